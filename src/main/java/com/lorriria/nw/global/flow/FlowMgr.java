package com.lorriria.nw.global.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.nw.global.MainActivity;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.rn.NativeToRNModule;

import java.io.File;

/**
 * React flow of the game activity: the shared ReactInstanceManager and the React pages shown over
 * the activity (login, privacy protocol, popups). The privacy protocol page, while shown, is the
 * priority popup.
 */
public class FlowMgr {
    private static FlowMgr sInstance;

    private ReactInstanceManager mReactInstanceManager;
    private Activity mHost;
    private ReactCacheProtocol mPriorityPop;

    public static synchronized FlowMgr getInstance() {
        if (sInstance == null) {
            sInstance = new FlowMgr();
        }
        return sInstance;
    }

    /**
     * The shared React host (its context made on first use); the activity takes React's default back press.
     */
    ReactInstanceManager host(Activity activity) {
        mReactInstanceManager = ReactInstanceManager.getInstance(activity);
        mReactInstanceManager.createReactContextInBackground();
        mHost = activity;
        mReactInstanceManager.onHostResume(activity, activity instanceof DefaultHardwareBackBtnHandler ? (DefaultHardwareBackBtnHandler) activity : null);
        return mReactInstanceManager;
    }

    public void initReactEmpty(Activity activity) {
        host(activity);
    }

    /**
     * Plays the downloaded opening video over the activity; onEnd (may be null) runs when it ends
     * or when there is none.
     */
    public void showSplashVideo(Activity activity, Runnable onEnd) {
        File video = new File(FileUtil.getDir(activity, true, "hzwDownload") + MainActivity.OPENINGVIDEO_NAME);
        if (!video.exists()) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        VideoView videoView = new VideoView(activity);
        content.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable end = () -> {
            content.removeView(videoView);
            if (onEnd != null) {
                onEnd.run();
            }
        };
        videoView.setOnCompletionListener(mp -> end.run());
        videoView.setOnErrorListener((mp, what, extra) -> {
            end.run();
            return true;
        });
        videoView.setVideoPath(video.getPath());
        videoView.start();
    }

    /**
     * The login page ends in modoLoginCallback.success(user). Its events come as EventBus what 17:
     * {"event":"login"} signs in as guest on this device, {"event":"login","data":{...user...}} hands
     * over a user the page signed in (see ModoReactLoginActivity).
     */
    public void showReactLogin(Activity activity, ModoMainActivity.ModoLoginCallback modoLoginCallback) {
        ReactInstanceManager reactInstanceManager = host(activity);
        ShowReact.show(activity, reactInstanceManager, true, true, new ReactLogin(activity, reactInstanceManager, modoLoginCallback), null);
    }

    /**
     * Shows the privacy protocol for region ("", "EU" or "California"). The page answers
     * listener.callback(activity, page, region, isAllow) or listener.finish(activity, page).
     * The user's answer arrives as EventBus what 17 with {"event":"cacheProtocolAgree","isAllow":true}
     * (or false); {"event":"cacheProtocolClose"} or the back key closes it without one.
     */
    public void showCacheProtocol(Activity activity, String region, ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener listener) {
        ReactInstanceManager reactInstanceManager = host(activity);
        ReactCacheProtocol page = new ReactCacheProtocol(activity, reactInstanceManager, region, listener);
        mPriorityPop = page;
        ShowReact.show(activity, reactInstanceManager, true, true, page, isShow -> {
            if (!isShow && mPriorityPop == page) {
                mPriorityPop = null;
            }
        });
    }

    public Object getPriorityPopCache() {
        return mPriorityPop;
    }

    /**
     * True while a React page is shown; no popup is shown over it.
     */
    public boolean getLock() {
        return DialogReact.isShowing();
    }

    /**
     * Shows account-centre page popType as a popup unless locked. Returns whether it is shown.
     */
    public boolean showPop(Activity activity, String popType, OpenCenterCallback openCenterCallback, boolean lock,
                           ModoMainActivity.ModoLoginCallback modoLoginCallback) {
        if (lock || TextUtils.isEmpty(popType)) {
            return false;
        }
        ReactInstanceManager reactInstanceManager = host(activity);
        ShowReact.show(activity, reactInstanceManager, true, true, new ReactPerson(activity, reactInstanceManager, popType, openCenterCallback), null);
        return true;
    }

    /**
     * Messages of the game for the React page shown (30 getSkpInfo, 32 goToSettings, 52 a notice
     * link opened) go to its React context.
     */
    public void handleReactMessage(Activity activity, ReactInstanceManager reactInstanceManager, Message msg) {
        String event = msg.what == 30 ? "getSkpInfo" : msg.what == 32 ? "goToSettings" : msg.what == 52 ? "noticeUrlOpened" : null;
        if (event == null) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("event", event);
        map.putString("data", msg.obj instanceof ConnectionBean ? ((ConnectionBean) msg.obj).jsonData : String.valueOf(msg.obj));
        NativeToRNModule.sendMsg(reactInstanceManager.getCurrentReactContext(), map);
    }

    public void onHostDestroy(Activity activity) {
        DialogReact.dismiss();
        mPriorityPop = null;
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * A shown React page takes the back press; React hands it back to the host's default
     * (invokeDefaultOnBackPressed), after which the page closes.
     */
    public boolean onBackPressed() {
        if (!DialogReact.isShowing()) {
            return false;
        }
        host(mHost).onBackPressed();
        return true;
    }
}
