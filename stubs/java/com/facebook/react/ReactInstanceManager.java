// Stand-in for React Native (com.facebook.react), not the real library: the JS components are not in this project.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * One per application, as an RN app's ReactNativeHost keeps it. It holds the React context (where what
 * native emits is recorded), the root views showing a component, and the host activity's back handler.
 */
public class ReactInstanceManager {
    private static ReactInstanceManager sInstance;

    private final Context mApplicationContext;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    private ReactInstanceManager(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * The instance of the context's application.
     */
    public static synchronized ReactInstanceManager getInstance(Context context) {
        if (sInstance == null || sInstance.mApplicationContext != context.getApplicationContext()) {
            sInstance = new ReactInstanceManager(context);
        }
        return sInstance;
    }

    /**
     * Creates the React context at once (there is no JS bundle to load).
     */
    public void createReactContextInBackground() {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = new ReactApplicationContext(mApplicationContext);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mDefaultBackButtonImpl = null;
        }
    }

    /**
     * JS gets "hardwareBackPress"; with no JS back handler it asks for the default back behaviour,
     * as RN's BackHandler does when no listener takes the press.
     */
    public void onBackPressed() {
        createReactContextInBackground();
        mCurrentReactContext.emit("hardwareBackPress", null);
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Results go to the native modules' activity listeners; no module of this project registers one.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void attachRootView(ReactRootView rootView) {
        createReactContextInBackground();
        mAttachedRootViews.add(rootView);
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    /**
     * The root views now running a component, oldest first.
     */
    public List<ReactRootView> getAttachedRootViews() {
        return new ArrayList<>(mAttachedRootViews);
    }
}
