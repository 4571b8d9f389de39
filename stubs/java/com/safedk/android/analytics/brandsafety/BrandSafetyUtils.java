// Stand-in for SafeDK (com.safedk.android), not the real library: ad-click detection has no ad network
// to report to, so it does nothing.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
    }
}
