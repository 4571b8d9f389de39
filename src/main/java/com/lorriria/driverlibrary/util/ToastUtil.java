/*
 * Shows short or long toasts. show checks its input, then runs the toast at once when already on
 * the main thread, or posts it through one shared main-looper Handler.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 任意线程都可调用，Toast 总在主线程显示。
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showMsg(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void errorToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        // A null context or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context, so a posted toast does not keep an activity alive.
        Context app = context.getApplicationContext();
        Runnable r = () -> Toast.makeText(app, msg, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
