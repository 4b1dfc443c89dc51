/*
 * Defines two shared string constants naming registration-complete and token-sent states.
 */
package in.android.ilios.sharekhan.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
