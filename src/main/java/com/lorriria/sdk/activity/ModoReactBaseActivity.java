package com.lorriria.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.linecorp.linesdk.LineSignIn;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.rn.NativeToRNModule;
import com.tencent.mm.opensdk.WeChatSignIn;
import com.twitter.sdk.android.TwitterSignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the React screens. A screen runs either as its own activity (mActivity is itself) or is
 * built with new and shown over a host activity (mActivity is the host, see nw.global.flow).
 * What the React page sends arrives as EventBus messages (what 17 carries its {"event": ...} JSON);
 * what native sends back goes to the React context through NativeToRNModule.
 */
public abstract class ModoReactBaseActivity extends ReactActivity {
    private static final int REQUEST_PUSH_AUTH = 0x5101;

    protected Activity mActivity;
    protected ReactInstanceManager mReactInstanceManager;

    @Override
    public abstract String getMainComponentName();

    protected abstract void onEvenMainThread(int event, Object obj);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        mReactInstanceManager = getReactInstanceManager();
        AppManager.addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                return getLanchBundle();
            }
        };
    }

    /**
     * Initial props of the React page.
     */
    public Bundle getLanchBundle() {
        Bundle bundle = new Bundle();
        // a page opened as an activity hands its intent's extras (type, message, popType …) to React
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        bundle.putString("appId", ModoUtil.getAppid());
        bundle.putString("language", ModoUtil.getRnLang());
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(Message msg) {
        if (msg.what == 55) {
            // 55: the host's default back press (React did not take it)
            onReactBack();
        } else if (msg.what == 41) {
            // 41: the red-dot count the app answers to 40
            sendToRN("modoPushRedDot", "success", String.valueOf(msg.obj));
        } else {
            onEvenMainThread(msg.what, msg.obj);
        }
    }

    /**
     * Back press that the React page left to native: the page closes.
     */
    protected void onReactBack() {
        finish();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        onReactBack();
    }

    /**
     * Sends {"event", "status"[, "data"]} to the React page.
     */
    protected void sendToRN(String event, String status, String data) {
        WritableMap map = Arguments.createMap();
        map.putString("event", event);
        map.putString("status", status);
        if (data != null) {
            map.putString("data", data);
        }
        NativeToRNModule.sendMsg(mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext(), map);
    }

    protected static JSONObject parseEvent(Object obj) {
        return JSON.parseObject(String.valueOf(obj));
    }

    protected void requestPushAuth() {
        if (FCMNoticeUtil.isPermissionOpen(mActivity)) {
            onPushAuthResult(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mActivity instanceof PermissionAwareActivity) {
            ((PermissionAwareActivity) mActivity).requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_PUSH_AUTH,
                    (requestCode, permissions, grantResults) -> {
                        if (requestCode != REQUEST_PUSH_AUTH) {
                            return false;
                        }
                        onPushAuthResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                        return true;
                    });
        } else {
            // Below Android 13 notifications are switched on in the system settings.
            toPushAuth();
            onPushAuthResult(false);
        }
    }

    protected void onPushAuthResult(boolean isOpen) {
        sendToRN("requestPushAuth", isOpen ? "1" : "0", null);
    }

    protected void toPushAuth() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        startActivity(mActivity, intent);
    }

    protected void toSetting(Activity activity) {
        startActivity(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * Signs in with WeChat; the answer comes back as message 100009 (the code) or 100010 ("cancel" or the error).
     */
    protected void wechatLogin(String bindType) {
        WeChatSignIn.INSTANCE.signIn(mActivity, (userId, code, error) -> {
            Message message = Message.obtain();
            message.what = error == null ? 100009 : 100010;
            message.obj = error == null ? code : error;
            EventBus.getDefault().post(message);
        });
    }

    protected void lineLogin(String bindType) {
        LineSignIn.INSTANCE.signIn(mActivity, (userId, accessToken, error) -> sendSignIn(bindType, userId, accessToken, error));
    }

    /**
     * There is no bind request for LINE or Twitter: the page gets the signed-in identity, or "cancel" or the error.
     */
    private void sendSignIn(String bindType, String userId, String accessToken, String error) {
        if (error != null) {
            sendToRN(bindType, "fail", error);
            return;
        }
        JSONObject identity = new JSONObject();
        identity.put("userId", userId);
        identity.put("accessToken", accessToken);
        sendToRN(bindType, "success", identity.toJSONString());
    }

    /**
     * Signs in with Facebook and binds that account to the user; the page gets the server's answer.
     */
    protected void fbLogin(String bindType) {
        LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                ModoLoginHttp.getInstance().fbBind(mActivity, accessToken.getToken(), accessToken.getUserId(), new Callback<ModoBaseJson>() {
                    @Override
                    public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                        ModoBaseJson body = response.body();
                        boolean bound = body != null && body.getStatus() == 0;
                        sendToRN(bindType, bound ? "success" : "fail", body == null ? String.valueOf(response.code()) : body.getMsg());
                    }

                    @Override
                    public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                        sendToRN(bindType, "fail", String.valueOf(t));
                    }
                });
            }

            @Override
            public void onCancel() {
                sendToRN(bindType, "fail", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                sendToRN(bindType, "fail", error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }

    protected void twitterLogin(String bindType) {
        TwitterSignIn.INSTANCE.signIn(mActivity, (userId, accessToken, error) -> sendSignIn(bindType, userId, accessToken, error));
    }

    /**
     * 100009 / 100010: the WeChat sign-in answer (code or message).
     */
    protected void wechatLoginSuccess(String code) {
        sendToRN("wechatBind", "success", code);
    }

    protected void wechatLoginFailure(String msg) {
        sendToRN("wechatBind", "fail", msg);
    }

    /**
     * Opens the customer-service chat with the event's "data" (or the whole event) as its parameter.
     */
    protected void showCustomerService(Object rnEvent) {
        JSONObject event = parseEvent(rnEvent);
        Object data = event.containsKey("data") ? event.get("data") : event;
        try {
            ModoUtil.showConversation(mActivity, URLEncoder.encode(JSON.toJSONString(data), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the page the cache was cleared; may be called from any thread.
     */
    protected void clearCacheData(String event, boolean isSuccess) {
        sendToRN(event, isSuccess ? "success" : "fail", null);
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
