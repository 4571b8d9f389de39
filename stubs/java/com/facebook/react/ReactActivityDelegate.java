// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Runs the main component of a ReactActivity in a root view set as the activity's content.
 */
public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(mActivity);
    }

    /**
     * Taken from the per-application ReactInstanceManager.getInstance, not from the application's
     * ReactNativeHost as the real delegate does.
     */
    public ReactInstanceManager getReactInstanceManager() {
        return ReactInstanceManager.getInstance(mActivity);
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName != null) {
            mReactRootView = createRootView();
            mReactRootView.startReactApplication(getReactInstanceManager(), mMainComponentName, getLaunchOptions());
            mActivity.setContentView(mReactRootView);
        }
    }

    protected void onResume() {
        getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        getReactInstanceManager().onBackPressed();
        // Always true here; the real delegate returns false when the host has no React instance,
        // so the activity's own back handling runs.
        return true;
    }
}
