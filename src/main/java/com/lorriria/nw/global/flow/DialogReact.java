/*
 * Holds at most one React page at a time in static fields, so every call works on the same page,
 * root view and dialog. show builds a gesture-enabled root view for the page's main component,
 * registers the page with EventBus, then either opens a full-screen translucent dialog or adds the
 * view to the activity's content, and reports true to the callback. dismiss undoes these steps in
 * reverse and reports false. isShowing is true exactly while sPage is set.
 */
package com.lorriria.nw.global.flow;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.lorriria.sdk.activity.ModoReactBaseActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one React page (a ModoReactBaseActivity built with new) over a host activity, in a dialog
 * or straight in the activity's content. The page gets EventBus messages while it is shown.
 */
public class DialogReact {
    private static Dialog sDialog;
    private static ReactRootView sRootView;
    private static ModoReactBaseActivity sPage;
    private static OnShowCallback sOnShowCallback;

    /**
     * 显示销毁监听
     */
    public interface OnShowCallback {
        void onShowChange(boolean isShow);
    }

    /**
     * A page already shown is dismissed first.
     */
    public static void show(Activity activity, ReactInstanceManager reactInstanceManager, boolean isChangeFullscreen,
                            boolean isShowDialog, ModoReactBaseActivity page, OnShowCallback onShowCallback) {
        // The fields are static, so the previous page must have its EventBus registration, React
        // application and view released before they are overwritten.
        dismiss();
        sPage = page;
        sOnShowCallback = onShowCallback;
        sRootView = new RNGestureHandlerEnabledRootView(activity);
        sRootView.startReactApplication(reactInstanceManager, page.getMainComponentName(), page.getLanchBundle());
        // EventBus rejects registering the same subscriber twice, so a page object shown again is
        // registered only once.
        if (!EventBus.getDefault().isRegistered(page)) {
            EventBus.getDefault().register(page);
        }
        if (isShowDialog) {
            // The translucent theme keeps the host visible behind the React page.
            sDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            // Back and outside touches cannot close the dialog directly; the key listener below is
            // the only route for back.
            sDialog.setCancelable(false);
            sDialog.setContentView(sRootView);
            if (isChangeFullscreen) {
                sDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The dialog has the key focus, so its back key goes to the React page as the host's would.
            sDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP && FlowMgr.getInstance().onBackPressed());
            sDialog.show();
        } else {
            // Without a dialog the root view sits over the activity content; dismiss removes it
            // from this parent.
            activity.addContentView(sRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (onShowCallback != null) {
            onShowCallback.onShowChange(true);
        }
    }

    /**
     * No dialog, no layout change and no callback; the React host comes from FlowMgr.host.
     */
    public static void showReactImmediately(Activity activity, ModoReactBaseActivity page) {
        show(activity, FlowMgr.getInstance().host(activity), false, false, page, null);
    }

    public static void dismiss() {
        if (sPage == null) {
            return;
        }
        // The page stops receiving EventBus messages before its React application is unmounted.
        EventBus.getDefault().unregister(sPage);
        sRootView.unmountReactApplication();
        // A set sDialog marks dialog mode; otherwise the root view is detached only if it still
        // has a parent.
        if (sDialog != null) {
            sDialog.dismiss();
        } else if (sRootView.getParent() != null) {
            ((ViewGroup) sRootView.getParent()).removeView(sRootView);
        }
        // The callback is read before the fields are cleared, so a callback that calls show again
        // finds nothing showing and starts a new page.
        OnShowCallback onShowCallback = sOnShowCallback;
        sDialog = null;
        sRootView = null;
        sPage = null;
        sOnShowCallback = null;
        if (onShowCallback != null) {
            onShowCallback.onShowChange(false);
        }
    }

    static boolean isShowing() {
        return sPage != null;
    }
}
