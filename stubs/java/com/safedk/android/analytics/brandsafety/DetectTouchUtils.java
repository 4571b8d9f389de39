// Stand-in for SafeDK (com.safedk.android), not the real library: touch detection has no ad network
// to report to, so it does nothing.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}
