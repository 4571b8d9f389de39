/*
 * Holds the SDK's process-wide state in static fields and wraps the server calls made through
 * ModoLoginHttp: init, device activation, login, role reports, order creation, purchase
 * verification and account queries. init, loginByAppId and getBasePackUrl store the application
 * context. Calls such as postDeviceActive, addRole and googlePayBillSuccess read that context, and
 * some return silently while it is null, so one of the storing calls must run first. Login stores
 * the token and user id that later order and auth requests read. Plain callbacks go through
 * onMain, which delivers each answer on the main thread; pay and authen use emit to turn a
 * response into an RxJava stream.
 */
package com.lorriria.sdk.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.AutonymBean;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.util.Md5Util;
import com.lorriria.sdk.util.SPUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * SDK 入口：配置的保存与读取、登录、角色、支付、账号相关的请求（经 ModoLoginHttp 发往服务器）
 */
public class ModoUtil {

    private static final String TAG = "ModoUtil";
    private static final String SDK_URL_KEY = "SDK_URL_KEY";
    private static final String DEFAULT_URL = "https://api.game.example/";
    private static final String CONVERSATION_URL = "https://support.example/";

    /**
     * Main-looper handler that onMain uses to deliver every answer on the UI thread.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static final Gson mGson = new Gson();

    private static Context mContext;
    /**
     * Set once when the class loads, so there is one value per process; getSession0 exposes it.
     */
    private static final String mSession0 = UUID.randomUUID().toString();
    private static String mAppId = "";
    private static int mClid;
    private static int mPushType;
    private static String mArea = "";
    private static String mToken = "";
    private static String mUserId = "";
    private static String mSdkLanguage = "";
    private static String mRnLang = "";
    private static String mUserAgreementUrl = "";
    private static String mUserInitAgreementUrl = "";
    private static String mAppToken = "";
    private static String mAppConfig = "";
    private static String mQueryAppBean = "";
    private static String mGameInfo = "";
    private static String mGameVersion = "";
    private static String mGoogleVersion = "";
    private static boolean mForceUpdate;
    private static boolean mWeakUpdate;
    private static Integer mSdkclId;
    private static Integer mGameId;
    private static ModoMainActivity.ModoLoginCallback mSwitchCallback;

    /* ---------------- 服务器地址 ---------------- */

    /**
     * 地址取自应用设置 SDK_URL_KEY，未设置时用默认地址（与 InitHttp.getPackUrl 相同的规则）
     */
    public static String getBasePackUrl(Context context) {
        // Side effect: stores the application context, so this call also sets up mContext for
        // later requests. An empty or unset setting falls back to DEFAULT_URL.
        mContext = context.getApplicationContext();
        String url = SPUtil.getInstance(mContext).getString(SDK_URL_KEY);
        return TextUtils.isEmpty(url) ? DEFAULT_URL : url;
    }

    public static String getBaseUrl() {
        // Before any context is stored there is no settings store to read, so the default is
        // returned.
        return mContext == null ? DEFAULT_URL : getBasePackUrl(mContext);
    }

    /**
     * 备用地址与主地址同为 SDK_URL_KEY 的设置：重建 Retrofit，下次请求重新读取地址
     */
    public static void setUseStandbyBaseUrl() {
        ModoLoginHttp.getInstance().reSetRetrofit();
    }

    /* ---------------- 配置 ---------------- */

    public static String getAppid() {
        return mAppId;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static int getClid() {
        return mClid;
    }

    public static void setClid(int clid) {
        mClid = clid;
    }

    public static String getmArea() {
        return mArea;
    }

    public static String getToken() {
        return mToken;
    }

    /**
     * 登录页拿到用户后保存其 token，之后的请求都带上它
     */
    public static void setToken(String token) {
        mToken = token;
    }

    public static String getSession0() {
        return mSession0;
    }

    public static String getSdkLanguage() {
        return mSdkLanguage;
    }

    public static void setSdkLanguage(String sdkLanguage) {
        // Null is stored as an empty string, so readers never see null.
        mSdkLanguage = sdkLanguage == null ? "" : sdkLanguage;
    }

    public static String getRnLang() {
        return mRnLang;
    }

    public static void setRnLang(String rnLang) {
        mRnLang = rnLang;
    }

    public static String getUserAgreementUrl() {
        return mUserAgreementUrl;
    }

    public static void setUserAgreementUrl(String url) {
        mUserAgreementUrl = url;
    }

    public static void setUserInitAgreementUrl(String url) {
        mUserInitAgreementUrl = url;
    }

    public static String getAppToken() {
        return mAppToken;
    }

    public static void setAppToken(String appToken) {
        mAppToken = appToken;
    }

    public static void setAppConfig(String appConfig) {
        mAppConfig = appConfig;
    }

    public static void setQueryAppBean(String queryAppBean) {
        mQueryAppBean = queryAppBean;
    }

    /**
     * 官方包配置（JSON 字符串）：商店版本 googleVersion、强更 forceUpdate、弱更 weakUpdate、地区 area
     */
    public static void initGameConfig(String officialConfig) {
        // Null or empty input leaves every config field as it was.
        if (TextUtils.isEmpty(officialConfig)) {
            return;
        }
        try {
            // Only this constructor can throw, because the opt getters do not, so a malformed
            // string changes nothing. A missing key sets googleVersion to "" and the update flags
            // to false, but a missing area keeps the previous value.
            JSONObject config = new JSONObject(officialConfig);
            mGoogleVersion = config.optString("googleVersion");
            mForceUpdate = config.optBoolean("forceUpdate");
            mWeakUpdate = config.optBoolean("weakUpdate");
            mArea = config.optString("area", mArea);
        } catch (Exception e) {
            Log.e(TAG, "initGameConfig: " + e.getMessage());
        }
    }

    public static void setSdkclId(Integer sdkclId) {
        mSdkclId = sdkclId;
    }

    public static void setGameId(Integer gameId) {
        mGameId = gameId;
    }

    public static void setGameVersion(String gameVersion) {
        mGameVersion = gameVersion;
    }

    public static boolean isForceUpdate() {
        return mForceUpdate;
    }

    public static boolean isWeakUpdate() {
        return mWeakUpdate;
    }

    public static String getGoogleVersion() {
        return mGoogleVersion;
    }

    public static void setmGameInfo(String gameInfo) {
        mGameInfo = gameInfo;
    }

    public static void setSwitchCallback(ModoMainActivity.ModoLoginCallback callback) {
        mSwitchCallback = callback;
    }

    public static String getDeviceId(Context context) {
        return ModoMainActivity.getDeviceId(context);
    }

    public static String getDevice_token(Context context) {
        return SPUtil.getInstance(context).getString(FCMPushManager.TOKEN_KEY);
    }

    /* ---------------- 请求 ---------------- */

    /**
     * 初始化：保存 appId 与推送类型，向服务器查询 SDK 配置
     */
    public static void init(Context context, String appId, int pushType, ModoInitCallback callback) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mPushType = pushType;
        // onMain always passes a non-null error when body is null, so error.getMessage() in the
        // failure branch only runs when an error is present. A body with a non-zero status reports
        // its own msg instead.
        ModoLoginHttp.getInstance().queryConfigRN(mContext, appId, onMain((ModoConfigBean body, Throwable error) -> {
            if (body != null && body.status == 0) {
                // success receives the whole config body re-serialised as JSON.
                callback.success(mGson.toJson(body));
            } else {
                callback.failed(body != null ? body.msg : "init fail: " + error.getMessage());
            }
        }));
    }

    /**
     * 设备激活，每台设备只成功上报一次
     */
    public static void postDeviceActive(String deviceId) {
        // One flag per device id: device "abc" uses the key "DEVICE_ACTIVE_abc".
        String key = "DEVICE_ACTIVE_" + deviceId;
        // Nothing is sent before a context is stored, or once this device has already succeeded.
        if (mContext == null || SPUtil.getInstance(mContext).getBoolean(key)) {
            return;
        }
        ModoLoginHttp.getInstance().deviceActiveRN(mContext, mAppId, mPushType, Build.MANUFACTURER, onMain((ModoBaseJson body, Throwable error) -> {
            if (body != null && body.getStatus() == 0) {
                // The flag is written only on status 0, so a failed or rejected report is sent
                // again on the next call.
                SPUtil.getInstance(mContext).putBoolean(key, true);
            }
        }));
    }

    /**
     * 用 appId 和登录页得到的 token 登录游戏，应答（token 校验结果）交给回调
     */
    public static void loginByAppId(Context context, String appId, int platform, int clid, String version,
                                    String deviceId, String token, ModoMainActivity.ModoLoginCallback callback) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        long timestamp = System.currentTimeMillis();
        // MD5 of the four values joined with no separator: appId "a1", platform 2, timestamp 1000
        // and version "1.0" hash the string "a1210001.0". The same timestamp is sent with the
        // request so the server can rebuild the string.
        String signs = Md5Util.encrypt(appId + platform + timestamp + version);
        ModoLoginHttp.getInstance().loginByAppId(context, appId, String.valueOf(platform), timestamp, signs, version, token,
                onMain((TokenCheckModel body, Throwable error) -> {
                    // A null body means a transport or HTTP failure, kept apart from a server
                    // rejection, which goes to loginInitFail below.
                    if (body == null) {
                        callback.initFail();
                    } else if (body.getStatus() != 0 || body.getData() == null) {
                        Log.e(TAG, "loginByAppId: " + body.getMsg());
                        callback.loginInitFail();
                    } else {
                        ModoUserinfo userinfo = body.getData();
                        mToken = userinfo.getToken();
                        // A switch is detected only when a previous user id exists and differs.
                        // The first login in a process never counts, because mUserId starts empty.
                        boolean switched = !TextUtils.isEmpty(mUserId) && !mUserId.equals(userinfo.getUserId());
                        mUserId = userinfo.getUserId();
                        // Callers rely on this order: the login callback runs first, then the
                        // switch callback (only on a switch), then showUmp.
                        callback.success(userinfo);
                        if (switched && mSwitchCallback != null) {
                            mSwitchCallback.success(userinfo);
                        }
                        callback.showUmp();
                    }
                }));
    }

    /**
     * 创建角色上报，等级、区服与角色名取自 setmGameInfo 保存的角色信息
     */
    public static void addRole(String roleId, String createTime) {
        if (mContext == null) {
            return;
        }
        int roleLevel = 0;
        try {
            // A missing level gives "", and that or any non-numeric text fails to parse, so the
            // level sent falls back to 0.
            roleLevel = Integer.parseInt(gameInfo("roleLevel"));
        } catch (NumberFormatException e) {
            Log.e(TAG, "addRole: roleLevel " + gameInfo("roleLevel"));
        }
        ModoLoginHttp.getInstance().addRoleRN(mContext, roleId, mAppId, roleLevel, gameInfo("serverId"), gameInfo("roleName"),
                onMain((ModoBaseJson body, Throwable error) -> Log.i(TAG, "addRole " + roleId + " created " + createTime + ": " + (body != null ? body.getMsg() : error))));
    }

    /**
     * 用户或角色登录上报
     */
    public static void addRoleLogin(Context context, String deviceId, String userId, String roleName, String unionId,
                                    String roleServer, String loginType) {
        // Unlike addRole, this sends the level as the raw string and does not check for a stored
        // context.
        ModoLoginHttp.getInstance().addRoleLogin(context, mAppId, gameInfo("roleLevel"), roleName, gameInfo("serverId"), roleServer, userId,
                onMain((ModoBaseJson body, Throwable error) -> Log.i(TAG, "addRoleLogin " + userId + ": " + (body != null ? body.getMsg() : error))));
    }

    private static String gameInfo(String key) {
        // mGameInfo is read as a URL query string. The "?" prefix makes Uri treat the whole value
        // as the query, so "roleLevel=5&serverId=s1" yields "5" for roleLevel. A missing key
        // returns "".
        String value = Uri.parse("?" + mGameInfo).getQueryParameter(key);
        return value == null ? "" : value;
    }

    /**
     * 下单：向服务器初始化订单（信息埋点），应答 OrderInitModel 交给 observer
     */
    public static void pay(Activity activity, Context context, String orderName, String itemId, String price, String orderId,
                           String roleInfo, String serverId, String orderData, String roleName, String currencyType,
                           String gameOrderId, String token, String version, String area, String platform, long clid,
                           String sdkDeviceId, String deviceId, String googleId, String ip, String sysVersion,
                           String phoneModel, Observer<Object> observer) {
        // The request starts when observer subscribes. emit pushes either the body or an error,
        // and the result reaches observer on the main thread.
        Observable.<OrderInitModel>create(emitter -> ModoLoginHttp.getInstance().orderInitRN(context, mAppId, itemId, orderName,
                        orderData, price, currencyType, serverId, roleInfo, roleName, token, "", 2, gameOrderId,
                        System.currentTimeMillis(), orderId, mUserId, CommonUtil.getSysLanguage(context),
                        DeviceUtil.getTimeZone(), ip, sdkDeviceId, emit(emitter)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 向服务器初始化订单，成功时交回 (商品 id, 下单时间秒数, 服务器订单号) 用于发起 Google 购买
     */
    public static void orderInit(Context context, String productId, String productName, String price, String currency,
                                 String serverId, String roleId, String roleName, String cpOrderId, OrderInitCallback callback) {
        // One timestamp serves as the request time and, divided by 1000, as the seconds value
        // handed back: 1234567 ms becomes "1234".
        long triTime = System.currentTimeMillis();
        ModoLoginHttp.getInstance().orderInitRN(context, mAppId, productId, productName, "", price, currency, serverId, roleId,
                roleName, mToken, "", 2, cpOrderId, triTime, "", mUserId, CommonUtil.getSysLanguage(context),
                DeviceUtil.getTimeZone(), CommonUtil.getIPAddress(context), getDeviceId(context),
                onMain((OrderInitModel body, Throwable error) -> {
                    // Success needs status 0 and map-shaped data, from which only orderId is read;
                    // any other answer goes to failed.
                    if (body != null && body.getStatus() == 0 && body.getData() instanceof Map) {
                        callback.success(productId, String.valueOf(triTime / 1000), String.valueOf(((Map<?, ?>) body.getData()).get("orderId")));
                    } else {
                        callback.failed(body != null ? body.getMsg() : String.valueOf(error.getMessage()));
                    }
                }));
    }

    /**
     * Google 支付结果交服务器验证
     */
    public static void googlePayBillSuccess(PurchaseBean bean, GooglePayBillCallback callback) {
        // Uses the stored context, so it must come after a call that sets it.
        ModoLoginHttp.getInstance().googlePayRN(mContext, bean.getPurchaseToken(), bean.getOriginalJson(), bean.getSignature(),
                onMain((GooglePayModel body, Throwable error) -> {
                    if (body != null && body.getStatus() == 0) {
                        // The same bean is handed back so that the caller can consume it once the
                        // server has accepted it.
                        callback.success(bean);
                    } else {
                        callback.failed(body != null ? body.getMsg() : String.valueOf(error.getMessage()));
                    }
                }));
    }

    /**
     * 上传未消耗的订单用于补单
     */
    public static void uploadGooglePayOrder(String gameId, String gameChannelId, String userUid, String token, ArrayList<OrderBean> orders) {
        // Only logs the outcome; the caller receives no result.
        ModoLoginHttp.getInstance().uploadPayOrder(mContext, gameId, gameChannelId, token, userUid, orders,
                onMain((UploadPayOrderModel body, Throwable error) -> Log.i(TAG, "uploadGooglePayOrder: " + (body != null ? body.getMsg() : error))));
    }

    /**
     * 查询账号状态：0 游客，1 需设置密码，2 已绑定（id 为展示的账号）
     */
    public static void getAccount(Context context, AccountCallback callback) {
        ModoLoginHttp.getInstance().getAccount(context, onMain((ModoBaseJson body, Throwable error) -> {
            // data is non-null only for status 0 with a map payload.
            Map<?, ?> data = body != null && body.getStatus() == 0 && body.getData() instanceof Map ? (Map<?, ?>) body.getData() : null;
            // The callback fires only when state is a number; on a failure or any other shape
            // nothing is called back. A missing id is passed as "".
            if (data != null && data.get("state") instanceof Number) {
                callback.onAccount(((Number) data.get("state")).intValue(), data.get("id") == null ? "" : String.valueOf(data.get("id")));
            }
        }));
    }

    /**
     * 查询是否绑定了 Facebook
     */
    public static void queryBindRN(Context context, BindCallback callback) {
        ModoLoginHttp.getInstance().queryFbBindRN(context, onMain((ModoBaseJson body, Throwable error) -> {
            // Always calls back: a failure, a non-zero status, or a missing or non-true isBind all
            // give false.
            Object data = body != null && body.getStatus() == 0 ? body.getData() : null;
            callback.onBind(data instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) data).get("isBind")));
        }));
    }

    /**
     * 实名认证查询
     */
    public static void authen(Context context, ModoUserinfo userinfo, String messageContent, Observer<AutonymBean> observer) {
        // A null userinfo falls back to the token stored by the last login.
        String token = userinfo != null ? userinfo.getToken() : mToken;
        Observable.<ModoBaseJson>create(emitter -> ModoLoginHttp.getInstance().auth(context, token, mAppId, messageContent, emit(emitter)))
                .map(body -> {
                    // Throwing inside map turns a server rejection into onError on the observer,
                    // the same as a transport error.
                    if (body.getStatus() != 0 || body.getData() == null) {
                        throw new IOException("authen: " + body.getMsg());
                    }
                    // The data payload is re-serialised to a JSON tree and read back as
                    // AutonymBean, so fields are matched by name.
                    return mGson.fromJson(mGson.toJsonTree(body.getData()), AutonymBean.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 打开客服会话页，data 为已 URL 编码的会话 JSON
     */
    public static void showConversation(Context context, String data) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.lorriria.sdk.activity.ModoConversationWebviewActivity");
        // data is appended as it is, so the caller must already have URL-encoded it.
        intent.putExtra("url", CONVERSATION_URL + "?data=" + data);
        // Android refuses to start an activity from a non-Activity context unless the new-task
        // flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /* ---------------- 应答处理 ---------------- */

    private interface Answer<T> {
        /** body 为 null 时 error 说明原因 */
        void on(T body, Throwable error);
    }

    /**
     * 应答在主线程交给 answer
     */
    private static <T> Callback<T> onMain(Answer<T> answer) {
        // Retrofit's callback; the answer is always posted to the main handler instead of running
        // on Retrofit's callback thread.
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                // A missing body, as with a non-2xx response, becomes an IOException naming the
                // HTTP code, so answer always receives exactly one of body or error.
                Throwable error = body == null ? new IOException("HTTP " + response.code()) : null;
                mMainHandler.post(() -> answer.on(body, error));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                mMainHandler.post(() -> answer.on(null, t));
            }
        };
    }

    /**
     * Bridges a Retrofit callback to an RxJava emitter: a body gives one onNext followed by
     * onComplete, and anything else gives one onError.
     */
    private static <T> Callback<T> emit(ObservableEmitter<T> emitter) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.body() != null) {
                    emitter.onNext(response.body());
                    emitter.onComplete();
                } else {
                    emitter.onError(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                emitter.onError(t);
            }
        };
    }

    /* ---------------- 回调接口 ---------------- */

    public interface ModoInitCallback {
        void success(String message);

        void failed(String message);
    }

    public interface OrderInitCallback {
        /**
         * As called by orderInit, profileId carries the order time in seconds and orderId carries
         * the server order number.
         */
        void success(String sku, String profileId, String orderId);

        void failed(String message);
    }

    public interface GooglePayBillCallback {
        void success(PurchaseBean bean);

        void failed(String msg);
    }

    public interface AccountCallback {
        void onAccount(int state, String id);
    }

    public interface BindCallback {
        void onBind(boolean isBind);
    }
}
