// Stand-in for the Adjust 4.x attribution SDK (attribution service, not rebuilt here): the SDK is never
// started by the app, so it has no ids; events are only logged.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public final class Adjust {
    private Adjust() {
    }

    public static String getAdid() {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        onDeviceIdsRead.onGoogleAdIdRead(null);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event.eventToken + " " + event.callbackParameters);
    }
}
