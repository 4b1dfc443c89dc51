// Stand-in for play-services-gcm's token source (not served by any registry): there is no push host
// here, so no token is ever given.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    /**
     * Always throws here, unlike InstanceID, which returns a token and throws only on failure.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("No push host to give a token for " + scope);
    }
}
