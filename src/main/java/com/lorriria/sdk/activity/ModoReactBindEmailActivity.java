/*
 * Starts the e-mail page as its own activity and returns its single answer through a static Result
 * slot, which the private open fills and answer empties. Two public overloads adapt an RxJava
 * Observer or a ModoEventCallback to that slot. A third overload opens no page; it pushes a game
 * event straight into the running React context. The page's what-17 events, or a back press, reach
 * answer, which finishes the screen and fires the stored result once.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.lorriria.driverlibrary.bean.EventBean;
import com.lorriria.sdk.rn.NativeToRNModule;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/**
 * React page binding ("bind") or unbinding ("cancleBind") the account e-mail.
 */
public class ModoReactBindEmailActivity extends ModoReactBaseActivity {
    /**
     * Only one pending answer is kept: opening again before the page answers replaces the earlier
     * result, and that earlier result then never fires.
     */
    private static Result sResult;

    public interface ModoEventCallback {
        void success(String result);

        void fail();
    }

    private interface Result {
        void on(EventBean eventBean);
    }

    /**
     * The page's answer goes to the observer; an empty eventCode means it closed without one.
     */
    public static void open(Context context, String type, Observer<EventBean> observer, boolean flag) {
        // The observer gets a no-op disposable, so disposing it neither stops the page nor
        // prevents the later onNext and onComplete.
        observer.onSubscribe(Disposables.empty());
        open(context, type, eventBean -> {
            observer.onNext(eventBean);
            observer.onComplete();
        });
    }

    public static void open(Context context, String type, ModoEventCallback callback) {
        open(context, type, eventBean -> {
            // A back press or close yields an EventBean without an eventCode, which becomes
            // fail(); any non-empty code counts as success, with eventParams as the result.
            if (TextUtils.isEmpty(eventBean.eventCode)) {
                callback.fail();
            } else {
                callback.success(eventBean.eventParams);
            }
        });
    }

    private static void open(Context context, String type, Result result) {
        sResult = result;
        Intent intent = new Intent(context, ModoReactBindEmailActivity.class);
        intent.putExtra("type", type);
        startActivity(context, intent);
    }

    /**
     * Hands a game event to the React page(s) as {"event": eventCode, "data": eventParams}; fails
     * when no React context runs yet.
     */
    public static void open(Context context, EventBean eventBean, Observer<Object> observer, boolean flag) {
        observer.onSubscribe(Disposables.empty());
        ReactContext reactContext = ReactInstanceManager.getInstance(context).getCurrentReactContext();
        // Without a running React context nothing is sent, and the observer gets onError instead
        // of onNext.
        if (reactContext == null) {
            observer.onError(new IllegalStateException("React is not running"));
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("event", eventBean.eventCode);
        map.putString("data", eventBean.eventParams);
        NativeToRNModule.sendMsg(reactContext, map);
        observer.onNext(eventBean);
        observer.onComplete();
    }

    @Override
    public String getMainComponentName() {
        return "bindEmail";
    }

    /**
     * Events (what 17): {"event":"bindEmail","eventCode":"...","eventParams":"..."} with the result,
     * {"event":"bindEmailClose"} without one.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17) {
            return;
        }
        JSONObject json = parseEvent(obj);
        String rnEvent = json.getString("event");
        if ("bindEmail".equals(rnEvent)) {
            EventBean eventBean = new EventBean();
            eventBean.eventCode = json.getString("eventCode");
            eventBean.eventParams = json.getString("eventParams");
            answer(eventBean);
        } else if ("bindEmailClose".equals(rnEvent)) {
            onReactBack();
        }
    }

    @Override
    protected void onReactBack() {
        answer(new EventBean());
    }

    private void answer(EventBean eventBean) {
        finish();
        // The slot is read and cleared before the call, so a later back press or a repeated event
        // finds it null and answers nothing more.
        Result result = sResult;
        sResult = null;
        if (result != null) {
            result.on(eventBean);
        }
    }
}
