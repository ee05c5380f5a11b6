// Stand-in for the Adjust 4.x attribution SDK's callback (attribution service, not rebuilt here).
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
