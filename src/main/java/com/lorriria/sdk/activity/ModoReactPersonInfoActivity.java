/*
 * Hosts the React Native "personalCenter" screen and connects it to the rest of the app through
 * EventBus Message objects. A static open call stores the page type and close callback in static
 * fields. getLanchBundle later reads them and adds the saved user's token to build the launch
 * options. Requests from the JS side arrive as event 17 with a JSON payload whose "event" string
 * selects the native action, and many of those actions just post a numbered Message for another
 * handler. Replies such as 39, 9 and 16 come back through onEvenMainThread and are forwarded to JS
 * with NativeToRNModule.sendMsg.
 */
package com.lorriria.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.RNBean;
import com.lorriria.sdk.bean.UpdateTaskBean;
import com.lorriria.sdk.callback.OpenCenterCallback;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.rn.NativeToRNModule;
import com.lorriria.sdk.util.SPUtil;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModoReactPersonInfoActivity extends ModoReactBaseActivity {

    /**
     * Static so the value set in open() is still there when the new instance builds its bundle; a
     * later open() overwrites it for every instance.
     */
    protected static  String mToPageType;

    private boolean isGetData;
    protected static OpenCenterCallback mOpenCenterCallback;

    /**
     * Set when a 38 request is posted and cleared when the 39 reply arrives, so repeated
     * "failOrder" events while a query is pending post only one request.
     */
    private volatile boolean isGettingData;

    public static void open(Context context) {
        // With a null callback this resolves to the two-argument overload, so the page type
        // defaults to "userAccountCenter" and onDestroy has no callback to notify.
        open(context, null);
    }

    public static void open(Context context, String tpye, OpenCenterCallback openCenterCallback) {
        mOpenCenterCallback = openCenterCallback;
        mToPageType = tpye;

        // Both static fields must be set before the start, because the instance reads them only
        // when it builds its launch bundle.
        ModoReactPersonInfoActivity.safedk_ModoReactPersonInfoActivity_startActivity_9fa480c77c1dc394949487b6b27c8ca3(context, new Intent(context, ModoReactPersonInfoActivity.class));
    }

    public static void open(Context context, OpenCenterCallback openCenterCallback) {
        open(context, "userAccountCenter", openCenterCallback);
    }


    @Override
    public Bundle getLanchBundle() {
        Bundle bundle = super.getLanchBundle();
        // When no user JSON is stored, only toPageType is added and the JS side starts without a
        // token.
        String user = SPUtil.getInstance(mActivity).getString("local_user");
        bundle.putString("toPageType", mToPageType);
        if (!TextUtils.isEmpty(user)){
            ModoUserinfo userinfo = JSON.parseObject(user, ModoUserinfo.class);
            bundle.putString("token", userinfo.getToken());
        }
        return bundle;
    }

    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (17 == event) {//我的
            // The payload must be a JSON object with a string "event"; event names that match no
            // case fall through the switch and do nothing.
            String rnEvent = new JsonParser().parse(obj.toString()).getAsJsonObject().get("event").getAsString();
            switch (rnEvent) {
                case "logout": {//登出
                    // The flag is stored before finishing, and message 6 is still posted after
                    // finish() because finish only schedules the teardown.
                    SPUtil.getInstance(mActivity).putString("isSwitchAccount", "1");
                    finish();
                    Message message = Message.obtain();
                    message.what = 6;
                    EventBus.getDefault().post(message);
                    break;
                }
                case "requestPushAuth": {
                    requestPushAuth();
                    break;
                }
                case "strongUpGo":
                case "evaluationGo": {
                    ScoreActivity.rateNow(mActivity);
                    break;
                }
                case "wechatBind": {
                    wechatLogin("wechatBind");
                    break;
                }
                case "lineBind": {
                    lineLogin("lineBind");
                    break;
                }
                case "fbBind": {
                    fbLogin("fbBind");
                    break;
                }
                case "twitterBind": {
                    twitterLogin("twitterBind");
                    break;
                }
                case "showCustomerService": {
                    showCustomerService(obj);
                    break;
                }
                case "toSetting": {
                    toSetting(mActivity);
                    break;
                }
                case "toPushAuth": {
                    toPushAuth();
                    break;
                }
                case "modoPushRedDot": {
                    requestRedPoint();
                    break;
                }
                case "updateTaskData":{
                    updateTaskData(obj);
                    break;
                }
                case "failOrder": {//没单补单
                    isGetData = true;
                    queryInventoryAsync();
                    break;
                }
                case "orderRedelivery": {
                    consumeOrder();
                    break;
                }
                case "clearCache": {
                    // Cache clearing runs on a pool thread, off the main thread, and
                    // clearCacheData is reached only after clearAllCache returns.
                    ExecutorMgr.getInstance().runWithPool(() -> {
                        PreloadUtil.clearAllCache(mActivity);
                        clearCacheData("clearCache", true);
                    });
                    break;
                }
                case "personalCenterClose": {//关闭
                    finish();
                    break;
                }
                case "evaluationClose": {
                    finish();
                    break;
                }
            }
        } else if (39 == event) {
            // The guard is cleared before forwarding, so a later "failOrder" can start a new
            // query.
            isGettingData = false;
            inquireOk(obj);
        } else if (9 == event) {
            // Success and failure both use the event name "orderRedelivery", so the JS side tells
            // them apart only by "status".
            WritableMap rnData = Arguments.createMap();
            rnData.putString("event", "orderRedelivery");
            rnData.putString("status", "success");
            NativeToRNModule.sendMsg(mReactInstanceManager.getCurrentReactContext(), rnData);
        } else if (16 == event) {
            WritableMap rnData = Arguments.createMap();
            rnData.putString("event", "orderRedelivery");
            // On failure the status is the localized bill_fail text rather than a fixed code.
            rnData.putString("status", mActivity.getResources().getString(R.string.bill_fail));
            NativeToRNModule.sendMsg(mReactInstanceManager.getCurrentReactContext(), rnData);
        } else if (100009 == event) {
            wechatLoginSuccess(obj.toString());
        } else if (100010 == event) {
            wechatLoginFailure(obj.toString());
        }
    }

    private void updateTaskData(Object obj) {
        // obj must be a String holding the RN envelope; only its data part is posted on as message
        // 48.
        RNBean<UpdateTaskBean> bean = new Gson().fromJson((String)obj, new TypeToken<RNBean<UpdateTaskBean>>(){}.getType());
        UpdateTaskBean taskData = bean.data;
        Message message = Message.obtain();
        message.what = 48;
        message.obj = taskData;
        EventBus.getDefault().post(message);
    }

    private void requestRedPoint() {
        Message message = Message.obtain();
        message.what = 40;
        EventBus.getDefault().post(message);
    }

    private void inquireOk(Object obj) {
        // obj must be a List of PurchaseBean; any exception inside the loop, such as missing
        // account identifiers, skips the remaining purchases and only prints the trace.
        List<PurchaseBean> purchases = (List<PurchaseBean>) obj;
        try {
            for (PurchaseBean purchase : purchases) {
                // Each purchase gets its own one-element array and its own "failOrder" message, so
                // three purchases lead to three sendMsg calls.
                WritableArray rnData = Arguments.createArray();
                WritableMap rnItem = Arguments.createMap();
                rnItem.putString("cp_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());

                if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                    rnItem.putString("timestamp", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                } else {
                    // The fallback converts the purchase time from milliseconds to seconds:
                    // 1234567 gives "1234".
                    rnItem.putString("timestamp", String.valueOf(purchase.getPurchaseTime()/1000L));
                }

                // With a currency, the currency, amount and name are sent; without one, only the
                // sku goes out as order_name, with no currency or amount.
                if (!TextUtils.isEmpty(purchase.getCurrency())) {
                    rnItem.putString("currency", purchase.getCurrency());
                    rnItem.putString("order_amount", purchase.getOrder_amount());
                    rnItem.putString("order_name", purchase.getOrder_name());
                } else {
                    rnItem.putString("order_name", purchase.getSku());
                }

                rnData.pushMap(rnItem);


                WritableMap rnNativeData = Arguments.createMap();
                rnNativeData.putString("event", "failOrder");
                rnNativeData.putArray("data", rnData);
                NativeToRNModule.sendMsg(mReactInstanceManager.getCurrentReactContext(), rnNativeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consumeOrder() {
        // Posts message 37: MainActivity verifies and consumes every owned purchase, answered by 9 or 16.
        Message msg = Message.obtain();
        msg.what = 37;
        EventBus.getDefault().post(msg);
    }

    private void queryInventoryAsync() {
        if (!isGettingData) {
            Message msg = Message.obtain();
            msg.what = 38;
            EventBus.getDefault().post(msg);
            isGettingData = true;
        }
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            private RNGestureHandlerEnabledRootView gestureHandlerEnabledRootView;

            @Override
            protected ReactRootView createRootView() {
                // The reference is kept so onCreate can reach the root view's parent.
                gestureHandlerEnabledRootView = new RNGestureHandlerEnabledRootView(ModoReactPersonInfoActivity.this);
                return gestureHandlerEnabledRootView;
            }

            @Override
            protected Bundle getLaunchOptions() {
                // The static page type and stored token are read here, when React asks for launch
                // options.
                return getLanchBundle();
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // gestureHandlerEnabledRootView is set only after super.onCreate has built the
                // root view; the next line makes a tap on the view's parent container finish the
                // screen.
                overridePendingTransition(R.anim.modo_left_to_right_ani, 0);
                ((ViewGroup) (gestureHandlerEnabledRootView.getParent())).setOnClickListener(v -> finish());
            }
        };
    }

    @Override
    public String getMainComponentName() {
        // Must match the component name registered on the JS side, or the bundle has nothing to
        // render.
        return "personalCenter";
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // From API 21 through 25 inclusive the override is dropped and the default configuration
        // is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // 对于 5.0 到 7.1.1 不应用覆盖配置。
        } else {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including logout and the close events, gets this exit animation after
        // super.finish.
        overridePendingTransition(0, R.anim.modo_right_to_left_ani);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is static and never cleared, so each destroyed instance calls close on it.
        if (mOpenCenterCallback != null) {
            mOpenCenterCallback.close();
        }
    }
    /**
     * Logs the call and returns without starting anything when the intent is null; otherwise it
     * passes the intent to ad-click detection for "com.facebook.react" and then starts it.
     */
    public static void safedk_ModoReactPersonInfoActivity_startActivity_9fa480c77c1dc394949487b6b27c8ca3(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lorriria/sdk/activity/ModoReactPersonInfoActivity;->startActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        {
            BrandSafetyUtils.detectAdClick(intent, "com.facebook.react");
        }
        startActivity(context, intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch is reported before normal dispatch, and the dispatch result is returned
        // unchanged.
        DetectTouchUtils.activityOnTouch("com.facebook.react", motionEvent);

        return super.dispatchTouchEvent(motionEvent);
    }
}
