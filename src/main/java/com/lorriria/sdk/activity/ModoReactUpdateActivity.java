package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.contents.ModoUtil;

/**
 * React update page: a forced update only leads to the store, an optional one may be closed.
 */
public class ModoReactUpdateActivity extends ModoReactBaseActivity {
    private static UpdateCallback sCallback;

    public interface UpdateCallback {
        void onContinue();
    }

    /**
     * Opens the page when the server asks for an update; callback runs when the user may go on.
     * Returns false, without opening, when no update is asked.
     */
    public static boolean open(Context context, ConnectionBean connectionBean, UpdateCallback callback) {
        if (!ModoUtil.isForceUpdate() && !ModoUtil.isWeakUpdate()) {
            return false;
        }
        sCallback = callback;
        Intent intent = new Intent(context, ModoReactUpdateActivity.class);
        intent.putExtra("isAgree", connectionBean.isAgree);
        startActivity(context, intent);
        return true;
    }

    @Override
    public String getMainComponentName() {
        return "update";
    }

    @Override
    public Bundle getLanchBundle() {
        Bundle bundle = super.getLanchBundle();
        bundle.putBoolean("isForce", ModoUtil.isForceUpdate());
        bundle.putString("version", ModoUtil.getGoogleVersion());
        bundle.putBoolean("isAgree", getIntent().getBooleanExtra("isAgree", false));
        return bundle;
    }

    /**
     * Events (what 17): {"event":"strongUpGo"} opens the store, {"event":"updateClose"} goes on
     * (optional update only).
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        if ("strongUpGo".equals(rnEvent)) {
            ScoreActivity.rateNow(this);
        } else if ("updateClose".equals(rnEvent)) {
            onReactBack();
        }
    }

    @Override
    protected void onReactBack() {
        if (ModoUtil.isForceUpdate()) {
            return;
        }
        finish();
        UpdateCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onContinue();
        }
    }
}
