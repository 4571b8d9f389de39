// Stand-in for the Adjust SDK 4 (com.adjust.sdk), not the real library.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
