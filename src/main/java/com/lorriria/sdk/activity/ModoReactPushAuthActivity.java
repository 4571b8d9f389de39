/*
 * Shows the notification prompt in React and reports both the user's choice and whether
 * notifications are on. Allow asks for the system permission, and onPushAuthResult answers "1".
 * Close or back answers "0" together with the permission state read at that moment. The listener
 * lives in a static field that answer clears before calling it, and the PushAuthListener overload
 * keeps only the result.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.lorriria.sdk.push.FCMNoticeUtil;

/**
 * React prompt asking to allow notifications.
 */
public class ModoReactPushAuthActivity extends ModoReactBaseActivity {
    private static PushAuthResultListener sListener;

    public interface PushAuthListener {
        void onCallback(String result);
    }

    /**
     * result: "1" the user allowed, "0" refused or closed; push: "1" when notifications are now on.
     */
    public interface PushAuthResultListener {
        void onResult(String result, String push);
    }

    public static void open(Context context, PushAuthListener listener) {
        open(context, (result, push) -> listener.onCallback(result));
    }

    public static void open(Context context, PushAuthResultListener listener) {
        sListener = listener;
        startActivity(context, new Intent(context, ModoReactPushAuthActivity.class));
    }

    @Override
    public String getMainComponentName() {
        return "pushAuth";
    }

    /**
     * Events (what 17): {"event":"pushAuthAllow"} asks the system permission, {"event":"pushAuthClose"}.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        if ("pushAuthAllow".equals(rnEvent)) {
            // No answer is sent here; this page answers only from onPushAuthResult or from back.
            requestPushAuth();
        } else if ("pushAuthClose".equals(rnEvent)) {
            onReactBack();
        }
    }

    @Override
    protected void onPushAuthResult(boolean isOpen) {
        answer("1", isOpen);
    }

    @Override
    protected void onReactBack() {
        // Even a refusal reports the current permission, so push can be "1" when permission was
        // already granted before the prompt.
        answer("0", FCMNoticeUtil.isPermissionOpen(this));
    }

    private void answer(String result, boolean isOpen) {
        finish();
        PushAuthResultListener listener = sListener;
        sListener = null;
        if (listener != null) {
            // For example, isOpen true with result "0" gives ("0", "1").
            listener.onResult(result, isOpen ? "1" : "0");
        }
    }
}
