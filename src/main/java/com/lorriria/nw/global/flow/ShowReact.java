/*
 * Static entry point for showing, immediately drawing and hiding the React screen; each call
 * forwards to DialogReact when CURRENT_MODE is 1.
 */
package com.lorriria.nw.global.flow;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.lorriria.sdk.activity.ModoReactBaseActivity;

public class ShowReact {
    /**
     * Fixed display mode; all three methods act only when it equals 1, so any other value would
     * turn every call into a no-op.
     */
    public final static int CURRENT_MODE = 1;

    /** 弹出React界面
     * @param mActivity Activity
     * @param mReactInstanceManager ReactInstanceManager
     * @param isChangeFullscreen 是否更改悬浮大小
     * @param isShowDialog 是否显示dialog
     * @param mModoReactBaseActivity ModoReactBaseActivity
     * @param onShowCallback 显示销毁监听
     */
    public static void show(Activity mActivity,
                                  ReactInstanceManager mReactInstanceManager,
                                  boolean isChangeFullscreen,
                                  boolean isShowDialog,
                                  ModoReactBaseActivity mModoReactBaseActivity,
                                  DialogReact.OnShowCallback onShowCallback) {
        if (CURRENT_MODE == 1) {
            // Arguments pass through unchanged; the callback is DialogReact's own OnShowCallback
            // type, so show and dismiss notifications come from DialogReact.
            DialogReact.show(mActivity, mReactInstanceManager, isChangeFullscreen, isShowDialog, mModoReactBaseActivity, onShowCallback);
        }
    }

    /** 不弹dialog直接绘制页面
     * @param mActivity Activity
     * @param mModoReactBaseActivity ModoReactBaseActivity
     */
    public static void showReactImmediately(Activity mActivity, ModoReactBaseActivity mModoReactBaseActivity) {
        if (CURRENT_MODE == 1) {
            DialogReact.showReactImmediately(mActivity, mModoReactBaseActivity);
        }
    }

    /** 隐藏React界面
     *
     */
    public static void dismiss() {
        if (CURRENT_MODE == 1) {
            // Takes no screen argument, so it relies on DialogReact's own state; ReactLogin and
            // ReactPerson call it from finish().
            DialogReact.dismiss();
        }
    }


}
