/*
 * Shows the React rating dialog and reports one outcome through a static callback. Go opens the
 * store page with ScoreActivity.rateNow and answers 1. If that throws, it answers -1 with the
 * exception message. Close or back answers 0, and answer finishes the page and clears the callback
 * before calling it.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

/**
 * React rating dialog ("evaluation" page).
 */
public class ScoreDialogActivity extends ModoReactBaseActivity {
    private static ScoreCallback sCallback;

    /**
     * theme -1: failed, msg says why; 1: went to rate; 0: closed.
     */
    public interface ScoreCallback {
        void onResult(int theme, String msg);
    }

    public static void open(Context context, String appName, ScoreCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, ScoreDialogActivity.class);
        intent.putExtra("appName", appName);
        startActivity(context, intent);
    }

    @Override
    public String getMainComponentName() {
        return "evaluation";
    }

    /**
     * Events (what 17): {"event":"evaluationGo"} opens the store page, {"event":"evaluationClose"}.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        if ("evaluationGo".equals(rnEvent)) {
            try {
                // A failure that rateNow does not handle itself, such as no app for the web link,
                // lands in the catch below instead of answering 1.
                ScoreActivity.rateNow(this);
                answer(1, "");
            } catch (RuntimeException e) {
                // String.valueOf turns a null message into the text "null", so msg is never null
                // here.
                answer(-1, String.valueOf(e.getMessage()));
            }
        } else if ("evaluationClose".equals(rnEvent)) {
            answer(0, "");
        }
    }

    @Override
    protected void onReactBack() {
        answer(0, "");
    }

    private void answer(int theme, String msg) {
        finish();
        ScoreCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(theme, msg);
        }
    }
}
