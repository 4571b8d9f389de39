// Stand-in for SafeDK (AppLovin's build-time instrumentation, com.safedk.android), not the real
// library: the instrumented start calls log their line.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
