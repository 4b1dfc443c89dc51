// Stand-in for the push host's listener base class (play-services-gcm, not served by any registry):
// the host calls onMessageReceived for each message.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Nothing calls onMessageReceived here, unlike GCM, which calls it once per message.
 */
public class GcmListenerService extends Service {
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
