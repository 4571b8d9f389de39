/*
 * Wraps the SDK's React personal-info screen around a host activity, the React instance, a target
 * page type and a center callback, all stored in inherited fields. Main-thread messages reach the
 * parent handler and then FlowMgr, and finish() closes the React view through ShowReact.
 */
package com.lorriria.nw.global.flow;

import android.app.Activity;
import android.os.Message;
import android.view.MotionEvent;

import com.facebook.react.ReactInstanceManager;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

public class ReactPerson extends ModoReactPersonInfoActivity {
    public ReactPerson(Activity activity, ReactInstanceManager reactInstanceManager, String toPageType,
            OpenCenterCallback openCenterCallback) {
        mActivity = activity;
        mReactInstanceManager = reactInstanceManager;
        mToPageType = toPageType;
        mOpenCenterCallback = openCenterCallback;
    }

    @Override
    public void onEvenMainThread(Message msg) {
        super.onEvenMainThread(msg);
        FlowMgr.getInstance().handleReactMessage(mActivity, mReactInstanceManager, msg);
    }

    @Override
    public void finish() {
        // Unlike the login screen, this dismisses on every call, with no flag check.
        ShowReact.dismiss();
    }

    @Override
    public  boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.activityOnTouch("com.facebook.react", ev);
        return super.dispatchTouchEvent(ev);
    }
}
