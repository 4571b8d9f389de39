/*
 * Shows the agreement React page and reports one answer to whoever opened it, through a static
 * callback. open stores the callback and starts the page, and the launch bundle adds the agreement
 * URL. An agree event answers 1; a close event or the back action answers 0. answer finishes the
 * page and clears the callback before calling it.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.sdk.contents.ModoUtil;

/**
 * React page showing the app agreement.
 */
public class ModoReactPolicyActivity extends ModoReactBaseActivity {
    /**
     * Shared by every instance, so a second open before an answer replaces the first caller's
     * callback, and the first caller never hears back.
     */
    private static PolicyCallback sCallback;

    /**
     * type 1: agreed; 0: closed without agreeing.
     */
    public interface PolicyCallback {
        void onResult(Integer type);
    }

    public static void open(Context context, PolicyCallback callback) {
        sCallback = callback;
        startActivity(context, new Intent(context, ModoReactPolicyActivity.class));
    }

    @Override
    public String getMainComponentName() {
        return "policy";
    }

    @Override
    public Bundle getLanchBundle() {
        Bundle bundle = super.getLanchBundle();
        bundle.putString("url", ModoUtil.getUserAgreementUrl());
        return bundle;
    }

    /**
     * Events (what 17): {"event":"policyAgree"}, {"event":"policyClose"}.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        // Only what 17 carries page events; any other code is ignored.
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        if ("policyAgree".equals(rnEvent)) {
            answer(1);
        } else if ("policyClose".equals(rnEvent)) {
            answer(0);
        }
    }

    @Override
    protected void onReactBack() {
        answer(0);
    }

    private void answer(int type) {
        finish();
        // The field is read and cleared before the call, so a second answer (for example back
        // after agree) finds null and reports nothing.
        PolicyCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(type);
        }
    }
}
