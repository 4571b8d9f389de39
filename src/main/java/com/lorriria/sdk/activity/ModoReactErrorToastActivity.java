/*
 * Opens the error page as an activity, with the message and type extras passed as React props. The
 * caller's callback stays in a static slot until the page sends reloadApp, repair or
 * errorToastClose.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

/**
 * React error toast ("0") or dialog ("1") offering reload and repair.
 */
public class ModoReactErrorToastActivity extends ModoReactBaseActivity {
    private static ReactErrorToastCallback sCallback;

    public interface ReactErrorToastCallback {
        void reloadApp();

        void repair();
    }

    public static void open(Context context, String message, String type, ReactErrorToastCallback callback) {
        // A second open before the page answers replaces the earlier callback.
        sCallback = callback;
        Intent intent = new Intent(context, ModoReactErrorToastActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        startActivity(context, intent);
    }

    @Override
    public String getMainComponentName() {
        return "errorToast";
    }

    /**
     * Events (what 17): {"event":"reloadApp"}, {"event":"repair"}, {"event":"errorToastClose"}.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        // Each of the three events closes the page and clears the slot, but only reloadApp and
        // repair call back; errorToastClose just dismisses.
        if ("reloadApp".equals(rnEvent) || "repair".equals(rnEvent) || "errorToastClose".equals(rnEvent)) {
            finish();
            ReactErrorToastCallback callback = sCallback;
            sCallback = null;
            if (callback != null && "reloadApp".equals(rnEvent)) {
                callback.reloadApp();
            } else if (callback != null && "repair".equals(rnEvent)) {
                callback.repair();
            }
        }
    }
}
