// Stand-in for the Adjust SDK 4 (com.adjust.sdk), not the real library: nothing is sent. Tracked events
// are kept in tracked. With no Adjust server there is no attribution (null), and the Google ad id is one
// made for this run, as the device's ad id service would give.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    public static final List<AdjustEvent> tracked = new ArrayList<>();
    private static final String GOOGLE_AD_ID = UUID.randomUUID().toString();

    public static void trackEvent(AdjustEvent event) {
        tracked.add(event);
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        listener.onGoogleAdIdRead(GOOGLE_AD_ID);
    }
}
