/*
 * Shows a React popup of a given type and turns its confirm or close into one result for the
 * caller. The three open overloads all end in the PopupResultCallback one, which stores the
 * callback in a static field and passes the type as the popType extra. Confirm answers 1, and when
 * the type is "cache" it first clears all cache on a pool thread. Close or back answers 0, and
 * answer hands the callback this activity as its context.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.preload.PreloadUtil;

/**
 * React popup of a type (e.g. "cache": clear the game cache and reload; "ump": ad consent).
 */
public class ModoReactPopupActivity extends ModoReactBaseActivity {
    private static PopupResultCallback sCallback;

    public interface PopupCallBack {
        void reload();

        void close();
    }

    /**
     * theme 1: confirmed (for "cache" the cache is already cleared); 0: closed. context is the popup.
     */
    public interface PopupResultCallback {
        void onResult(int theme, Context context);
    }

    public static void open(Context context, String popType, ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener listener) {
        // Adapts the cache protocol listener: theme 1 calls callback with the popup as both
        // context arguments, an empty string and true; any other theme calls finish.
        open(context, popType, (theme, page) -> {
            if (theme == 1) {
                listener.callback(page, page, "", true);
            } else {
                listener.finish(page, page);
            }
        });
    }

    public static void open(Context context, String popType, PopupCallBack callBack) {
        // Theme 1 maps to reload, and any other theme maps to close.
        open(context, popType, (theme, page) -> {
            if (theme == 1) {
                callBack.reload();
            } else {
                callBack.close();
            }
        });
    }

    public static void open(Context context, String popType, PopupResultCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, ModoReactPopupActivity.class);
        intent.putExtra("popType", popType);
        startActivity(context, intent);
    }

    @Override
    public String getMainComponentName() {
        return "popup";
    }

    /**
     * Events (what 17): {"event":"popupConfirm"} confirms, {"event":"popupClose"} closes.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        String rnEvent = parseEvent(obj).getString("event");
        if ("popupConfirm".equals(rnEvent)) {
            if ("cache".equals(getIntent().getStringExtra("popType"))) {
                // Clearing runs on a pool thread and the answer is posted back with runOnUiThread,
                // so the caller sees theme 1 on the main thread and only after the cache is gone.
                ExecutorMgr.getInstance().runWithPool(() -> {
                    PreloadUtil.clearAllCache(mActivity);
                    runOnUiThread(() -> answer(1));
                });
            } else {
                answer(1);
            }
        } else if ("popupClose".equals(rnEvent)) {
            answer(0);
        }
    }

    @Override
    protected void onReactBack() {
        answer(0);
    }

    private void answer(int theme) {
        finish();
        // Cleared before the call, so if back arrives while the cache is still clearing, it
        // answers 0 first and the later confirm finds the field empty.
        PopupResultCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(theme, this);
        }
    }
}
