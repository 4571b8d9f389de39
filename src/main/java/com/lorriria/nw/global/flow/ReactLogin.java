/*
 * Adapts the SDK's React login screen to a host activity given at construction. Main-thread
 * messages go to the parent handler first, then to FlowMgr with the same activity and React
 * instance. Closing goes through ShowReact instead of ending an activity.
 */
package com.lorriria.nw.global.flow;

import android.app.Activity;
import android.os.Message;
import android.view.MotionEvent;

import com.facebook.react.ReactInstanceManager;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactLoginActivity;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class ReactLogin extends ModoReactLoginActivity {

    public ReactLogin(Activity activity, ReactInstanceManager reactInstanceManager, ModoMainActivity.ModoLoginCallback modoLoginCallback) {
        mActivity = activity;
        mReactInstanceManager = reactInstanceManager;
        mModoLoginCallback = modoLoginCallback;
    }

    @Override
    public void onEvenMainThread(Message msg) {
        super.onEvenMainThread(msg);
        FlowMgr.getInstance().handleReactMessage(mActivity, mReactInstanceManager, msg);
    }

    @Override
    public void finish() {
        // Dismisses only when the inherited mClose flag is set; otherwise finish() does nothing.
        if (mClose) {
            ShowReact.dismiss();
        }
    }

    @Override
    public  boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.activityOnTouch("com.facebook.react", ev);
        return super.dispatchTouchEvent(ev);
    }
}
