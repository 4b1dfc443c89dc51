/*
 * Background service that asks for an instance-ID push token for the sender id stored in
 * resources. It records in default shared preferences whether a token came, then sends a local
 * broadcast to say registration has finished. IntentService runs onHandleIntent on a worker
 * thread, which keeps the blocking getToken call off the main thread.
 */
package in.android.ilios.sharekhan.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.IOException;

/**
 * Asks for this device's push token and tells HomeActivity, by a local broadcast, that the
 * registration is over; SENT_TOKEN_TO_SERVER says whether a token came.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts false, so an IOException from getToken leaves false stored.
        boolean tokenReceived = false;
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Blocks on the network until it returns a token or throws.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            AppUtil.LogMsg(TAG, "GCM Registration Token: " + token);
            tokenReceived = token != null;
        } catch (IOException e) {
            AppUtil.LogException(e);
        }
        // Written before the broadcast. apply() updates the in-memory preferences at once, so a
        // receiver that reads the flag sees the new value.
        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, tokenReceived).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
