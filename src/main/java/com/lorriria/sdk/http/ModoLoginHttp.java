/*
 * Turns SDK actions (login, registration, config, device and role reports, orders, Google Play and
 * Facebook calls, logs and events) into asynchronous Retrofit requests on ModoLoginService, with
 * the answer going to the caller's Callback. Each public method gets the shared service through
 * getService, which on first use builds one Retrofit from ModoUtil.getBaseUrl and BaseHttp's
 * OkHttp client, and then enqueues the call. Most requests add the fixed platform string and the
 * literal version "v1.2.0", and many read app id, clid, area or token from ModoUtil at call time.
 * After reSetRetrofit, the next request rebuilds both cached objects, so a new base URL takes
 * effect.
 */
package com.lorriria.sdk.http;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.lorriria.driverlibrary.bean.AccountBean;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.AddRoleLoginBean;
import com.lorriria.sdk.bean.CommonBean;
import com.lorriria.sdk.bean.ConfigBean;
import com.lorriria.sdk.bean.DeviceBean;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GoogleOrderInitBean;
import com.lorriria.sdk.bean.GoogleOrderModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.GooglePayUploadOrderBean;
import com.lorriria.sdk.bean.GooglePlayBean;
import com.lorriria.sdk.bean.LoginAppIdBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderBean;
import com.lorriria.sdk.bean.OrderInitBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.bean.RoleBean;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.bean.VersionBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.BASE64Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ModoLoginHttp {

    /**
     * Platform value sent with most requests; a few methods use their own literal instead, such as
     * the lowercase "android" in recordFbBind.
     */
    public static final String mPlatform = "Android";

    /**
     * Created on the first getInstance call and returned to every caller after that; the private
     * constructor stops other code from creating more.
     */
    private static ModoLoginHttp mInstance;

    private ModoLoginHttp() {

    }

    public static ModoLoginHttp getInstance() {
        if (mInstance == null) {
            mInstance = new ModoLoginHttp();
        }
        return mInstance;
    }

    /**
     * Cached service and Retrofit; null in either field means the next getService or getRetrofit
     * call builds it again.
     */
    private ModoLoginService mModoLoginService;
    private Retrofit mRetrofit;

    /**
     * Reads the base URL only when no Retrofit is cached, so a changed ModoUtil.getBaseUrl has no
     * effect until reSetRetrofit clears the cache.
     */
    private Retrofit getRetrofit(Context context) {
        if (mRetrofit == null) {
            mRetrofit = setRetrofit(context, ModoUtil.getBaseUrl());
        }
        return mRetrofit;
    }


    /**
     * Always builds and stores a new Retrofit, even when one is cached, but leaves
     * mModoLoginService alone: a service that already exists keeps the old base URL until
     * reSetRetrofit clears it.
     */
    public Retrofit setRetrofit(Context context, String url) {
        mRetrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseHttp.getOkHttpClient(context)).build();
        return mRetrofit;
    }

    /*获取对应Service，创建对应请求*/
    private ModoLoginService getService(Context context) {
        // The service is created from whatever Retrofit is current at first need and is then
        // reused for every request.
        if (mModoLoginService == null) {
            mModoLoginService = getRetrofit(context).create(ModoLoginService.class);
        }
        return mModoLoginService;
    }

    /**
     * 重置Retrofit与Service，下次请求时重新创建
     */
    public void reSetRetrofit() {
        // Clearing the service as well as the Retrofit makes getService create a new service from
        // the new Retrofit; clearing only mRetrofit would leave the old service in use.
        mModoLoginService = null;
        mRetrofit = null;
    }

    /**
     * 发送短信验证码
     */
    public void sendSms(Context context, String phone, Callback<ModoBaseJson> callback) {
        // The app id comes from ModoUtil here, not from a parameter, so it must already be set
        // when this is called.
        getService(context).sendSms(mPlatform, "v1.2.0", phone, ModoUtil.getAppid()).enqueue(callback);
    }

    /**
     * 通过手机号登陆
     */
    public void loginByPhone(Context context, String appId, String account, String sms, String password, Callback<ModoBaseJson<ModoUserinfo>> callback) {

        // URL-encodes the password before it is sent, for example "a b&c" becomes "a+b%26c"; utf-8
        // is a charset every Java platform must support, so the catch does not run in practice,
        // and if it did the password would be sent unchanged.
        try {
            password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        getService(context).loginByPhone(mPlatform, "v1.2.0", appId, account, sms, password, ModoUtil.getClid()).enqueue(callback);
    }

    /**
     * 通过账号密码创建账号
     */
    public void registerByAccount(Context context, String appId, String password, String account, String sms, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // The password bytes, in the platform default charset, go through BASE64Encoder before
        // sending; a null password throws at getBytes before any request is made.
        BASE64Encoder encoder = new BASE64Encoder();
        String pass = encoder.encode(password.getBytes());
        getService(context).registerByAccount(mPlatform, "v1.2.0", appId, pass, account, ModoUtil.getClid(), sms).enqueue(callback);
    }

    /**
     * 通过账号密码登录
     */
    public void loginByAccount(Context context, String appId, String password, String account, String sms, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Same password encoding as registerByAccount, so a password is sent in the same form for
        // both registering and logging in.
        BASE64Encoder encoder = new BASE64Encoder();
        String pass = encoder.encode(password.getBytes());
        getService(context).loginByAccount(mPlatform, "v1.2.0", appId, pass, account, ModoUtil.getClid(), sms).enqueue(callback);
    }

    /**
     * 账号匿名登录
     */
    public void anonymous(Context context, String appId, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // The device id from ModoMainActivity is sent as the uuid field, so repeat anonymous
        // logins from one device send the same value as long as getDeviceId returns the same id.
        String uuid = ModoMainActivity.getDeviceId(context);
        getService(context).anonymous(mPlatform, "v1.2.0", appId, ModoUtil.getClid(), uuid).enqueue(callback);
    }

    /**
     * 获取初始化配置
     */
    public void queryConfig(Context context, String appId, Callback<ModoConfigBean> callback) {
        // Area and clid come from ModoUtil at call time, so they should be set before
        // configuration is queried.
        getService(context).queryConfig(mPlatform, appId, "v1.2.0", ModoUtil.getmArea(), ModoUtil.getClid()).enqueue(callback);
    }

    /*
     *获取初始化配置 (RN)
     *
     */
    public void queryConfigRN(Context context, String appId, Callback<ModoConfigBean> callback) {
        // Sends the same fields as queryConfig, packed into one ConfigBean for queryConfigRN
        // instead of passed as separate arguments.
        ConfigBean configBean = new ConfigBean();

        configBean.setAppId(appId);
        configBean.setArea(ModoUtil.getmArea());
        configBean.setPlatform(mPlatform);
        configBean.setClid(ModoUtil.getClid());
        configBean.setVersion("v1.2.0");
        getService(context).queryConfigRN(configBean).enqueue(callback);
    }


    /**
     * 获取认证转态
     */
    public void auth(Context context, String token, String appId, String messageContent, Callback<ModoBaseJson> callback) {
        // Passes the caller's token and message content through without changing them.
        getService(context).auth(mPlatform, "v1.2.0", token, appId, messageContent).enqueue(callback);
    }

    /**
     * 微信登录
     */
    public void wxLogin(Context context, String appId, String code, String openId, String unionId, String nickName, String iconUrl, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Every WeChat field is passed through unchanged; only platform, version and clid are
        // added here.
        getService(context).wxLogin(mPlatform, "v1.2.0", appId, code, openId, unionId, nickName, iconUrl, ModoUtil.getClid()).enqueue(callback);
    }

    /**
     * facebook登录
     */
    public void fbLogin(Context context, String appId, String nickName, String accessToken, String facebookUserId, final Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // Builds the JSON body by hand; with Android's JSONObject, putting a null value removes
        // that key, so a null nickName or accessToken is left out of the body instead of sent as
        // null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", facebookUserId);
            jsonObject.put("appId", appId);
            jsonObject.put("clid", ModoUtil.getClid());
            jsonObject.put("nickName", nickName);
            jsonObject.put("platform", mPlatform);
            jsonObject.put("pkVersion", "v1.2.0");
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("phoneModel", CommonUtil.getPhoneModel());
            jsonObject.put("osVersion", CommonUtil.getSystemVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as a UTF-8 JSON body through fbLogin.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        getService(context).fbLogin(body).enqueue(callback);
    }

    /**
     * google登录
     */
    public void googleLogin(Context context, String appId, String googleId, String googleName, String googleNickName, String googleCode, Callback<ModoBaseJson<ModoUserinfo>> callback) {
        // The order of arguments differs from the other login calls (appId before platform) and
        // must match the ModoLoginService.googleLogin signature.
        getService(context).googleLogin(appId, mPlatform, "v1.2.0", googleId, googleName, googleNickName, googleCode, ModoUtil.getClid()).enqueue(callback);
    }

    /**
     * 推送设备id
     */
    public void postDevice(Context context, String deviceId, String appId, int pushType, String area, String serviceName, Callback<ModoBaseJson> callback) {
        // Area and service name come from the caller, not from ModoUtil as in the config calls.
        getService(context).postDevice(deviceId, mPlatform, "v1.2.0", appId, pushType, area, serviceName).enqueue(callback);
    }

    /**
     * 推送设备id
     */
    public void postDeviceRN(Context context, String deviceId, String token, int pushType, String area, String serviceName, Callback<ModoBaseJson> callback) {
        // The version literal is passed twice to DeviceBean, and the caller's token goes to
        // postDeviceRN beside the bean.
        getService(context).postDeviceRN(new DeviceBean(deviceId, mPlatform, "v1.2.0", "v1.2.0", pushType, area, serviceName), token).enqueue(callback);
    }

    /**
     * 上传角色信息
     */
    public void addRole(Context context, String roleId, String appId, int roleLevel, String serverId, String roleName, Callback<ModoBaseJson> callback) {
        // Local literal equal to mPlatform.
        String platform = "Android";
        getService(context).addRole(roleId, appId, "v1.2.0", roleLevel, serverId, roleName, platform).enqueue(callback);
    }

    /**
     * 上传角色信息
     */
    public void addRoleRN(Context context, String roleId, String appId, int roleLevel, String serverId, String roleName, Callback<ModoBaseJson> callback) {
        String platform = "Android";
        // roleName is handed to addRoleRN as its own argument beside the RoleBean, not inside it.
        getService(context).addRoleRN(new RoleBean(roleId, appId, "v1.2.0", roleLevel, serverId, platform), roleName).enqueue(callback);
    }

    /**
     * 设备激活信息
     */
    public void deviceActive(Context context, String appId, int pushType, String phoneFactory, Callback<ModoBaseJson> callback) {
        // Push type and phone maker are passed through as given.
        getService(context).deviceActive(appId, mPlatform, "v1.2.0", pushType, phoneFactory).enqueue(callback);
    }

    /**
     * 设备激活信息
     */
    public void deviceActiveRN(Context context, String appId, int pushType, String phoneFactory, Callback<ModoBaseJson> callback) {

        Call<ModoBaseJson> call;
        // When Adjust has attribution data, the longer DeviceBean constructor adds it along with
        // the system language; otherwise those fields are left out. Either way, the session token
        // comes from ModoUtil.
        if (Adjust.getAttribution() != null) {
            call = getService(context).deviceActiveRN(new DeviceBean(appId, mPlatform, "v1.2.0", "v1.2.0", pushType, phoneFactory, null, Adjust.getAttribution(), CommonUtil.getSysLanguage(context)), ModoUtil.getToken());
        } else
            call = getService(context).deviceActiveRN(new DeviceBean(appId, mPlatform, "v1.2.0", "v1.2.0", pushType, phoneFactory, null), ModoUtil.getToken());
        // One enqueue for both branches.
        call.enqueue(callback);
    }

    /**
     * Google Play初始化
     */
    public void googleInit(Context context, String appId, Callback<ModoBaseJson<GoogleInitModel>> callback) {
        // Only the app id and platform are sent, with no version or clid.
        getService(context).googleInit(appId, mPlatform).enqueue(callback);
    }

    /**
     * Google Play初始化
     */
    public void googleInitRN(Context context, String appId, Callback<ModoBaseJson<GoogleInitModel>> callback) {
        // Builds the same ConfigBean as queryConfigRN, posted to googleInitRN.
        ConfigBean configBean = new ConfigBean();
        configBean.setAppId(appId);
        configBean.setArea(ModoUtil.getmArea());
        configBean.setPlatform(mPlatform);
        configBean.setClid(ModoUtil.getClid());
        configBean.setVersion("v1.2.0");
        getService(context).googleInitRN(configBean).enqueue(callback);
    }

    /**
     * 发送Google支付成功消息
     */
    public void googlePay(Context context, String appId, String orderId, String data, Callback<GooglePayModel> callback) {
        // data must already be JSON text; it is sent as the body unchanged, with appId and orderId
        // as separate arguments.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
        getService(context).googlePaySuccess(appId, orderId, body).enqueue(callback);
    }

    /**
     * 发送Google支付成功消息
     */
    public void googlePayRN(Context context, String token, String dataSignature, String signature, Callback<GooglePayModel> callback) {
        // The caller's token goes into GooglePlayBean, and the session token from ModoUtil is
        // passed separately.
        getService(context).googlePaySuccessRN(new GooglePlayBean(signature, dataSignature, token, "v1.2.0"), ModoUtil.getToken()).enqueue(callback);
    }


    /**
     * 订单支付成功
     */
    public void paySuccess(Context context, String orderId, Callback<GooglePayModel> callback) {
        // The orderId text becomes the whole request body unchanged, labeled as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), orderId);
        getService(context).paySuccess(body).enqueue(callback);
    }

    /**
     * 订单初始化
     */
    public void orderInit(Context context, String appId, String quantity, String productId, String productName,
                          String productDesc, Long amount, String currency, String extra, String roleLevel, String serverId,
                          String roleName, int payType, String cpOrderId, Long triTime, String thirdPartyOrderId, String roleId,
                          String couponCode, String notifyUrl, String md5Sign, String userId, Callback<OrderInitModel> callback) {
        // All order fields are passed straight through in the same order as
        // ModoLoginService.orderInit; no value is checked or changed here.
        getService(context).orderInit(appId, quantity, productId, productName,
                productDesc, amount, currency, extra, roleLevel, serverId,
                roleName, payType, cpOrderId, triTime, thirdPartyOrderId, roleId,
                couponCode, notifyUrl, md5Sign, userId).enqueue(callback);
    }

    /**
     * 订单初始化
     */
    public void orderInitRN(Context context, String appId, String productId,
                            String productName, String productDesc, String price, String currency,
                            String serverId, String roleId, String roleName, String token,
                            String notifyUrl, int payType, String cpOrderId, Long triTime,
                            String thirdPartyOrderId, String userId, String language,
                            String timeZone, String userIP, String uuid, Callback<OrderInitModel> callback) {
        // RN variant: the fields go into OrderInitBean and the caller's token is passed beside it.
        getService(context).orderInitRN(new OrderInitBean(appId, productId, productName, productDesc, price, currency, serverId,
                roleId, roleName, notifyUrl, payType, cpOrderId, triTime, thirdPartyOrderId, userId, language,
                timeZone, userIP, uuid), token).enqueue(callback);
    }


    /**
     * 支付Google支付配置
     */
    public void googleOrderInit(Context context, String appId, String url, String md5sign, Callback<GoogleOrderModel> callback) {
        // url and md5sign are passed through as the caller supplies them.
        getService(context).googleOrderInit(appId, url, md5sign).enqueue(callback);
    }

    /**
     * 支付Google支付配置
     */
    public void googleOrderInitRN(Context context, String appId, String token, String notifyUrl, Callback<GoogleOrderModel> callback) {
        // Sends only notifyUrl and the version in GoogleOrderInitBean, with the caller's token.
        getService(context).googleOrderInitRN(new GoogleOrderInitBean(notifyUrl, "v1.2.0"), token).enqueue(callback);
    }

    /**
     * Token验证
     */
    public void tokenCheck(Context context, String token, Integer userId, Callback<TokenCheckModel> callback) {
        // userId is a boxed Integer, so callers may pass null; app id and clid come from ModoUtil.
        getService(context).tokenCheck(token, ModoUtil.getAppid(), ModoUtil.getClid(), "v1.2.0", userId).enqueue(callback);
    }

    /**
     * Token验证
     */
    public void tokenCheckRN(Context context, String token, Integer userId, Callback<TokenCheckModel> callback) {
        // Same as tokenCheck plus the platform string, sent through tokenCheckRN.
        getService(context).tokenCheckRN(token, mPlatform, ModoUtil.getAppid(), ModoUtil.getClid(), "v1.2.0", userId).enqueue(callback);
    }

    /**
     * facebook绑定账号
     */
    public void fbBind(Context context, String accessToken, String facebookUserId, Callback<ModoBaseJson> callback) {
        // App id and token are read from ModoUtil when the call is made, so the user must already
        // be logged in for the bind to carry a token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("facebookUserId", facebookUserId);
            jsonObject.put("appId", ModoUtil.getAppid());
            jsonObject.put("token", ModoUtil.getToken());
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("phoneModel", CommonUtil.getPhoneModel());
            jsonObject.put("osVersion", CommonUtil.getSystemVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        getService(context).fbBind(body).enqueue(callback);
    }

    /**
     * facebook绑定上报
     */
    public void recordFbBind(Context context, String bindNAme, String bindMD5, String result, int bindType, Callback<ModoBaseJson> callback) {
        // bindNAme and bindMD5 go out as thirdAppId and thirdOpenId; thirdPlatform is fixed to
        // "Facebook" and recordType carries bindType.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", ModoUtil.getToken());
            jsonObject.put("appId", ModoUtil.getAppid());
            jsonObject.put("thirdAppId", bindNAme);
            jsonObject.put("thirdOpenId", bindMD5);
            jsonObject.put("result", result);
            jsonObject.put("platform", "android");
            jsonObject.put("thirdPlatform", "Facebook");
            jsonObject.put("recordType", bindType);
            jsonObject.put("phoneModel", CommonUtil.getPhoneModel());
            jsonObject.put("osVersion", CommonUtil.getSystemVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        getService(context).recordFbBind(body).enqueue(callback);
    }

    /**
     * 查询FB用户信息
     */
    public void queryFbBind(Context context, Callback<ModoBaseJson> callback) {
        // Only the app id and token from ModoUtil are sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", ModoUtil.getAppid());
            jsonObject.put("token", ModoUtil.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        getService(context).querryFbBind(body).enqueue(callback);
    }

    /**
     * 查询FB用户信息(RN)
     */
    public void queryFbBindRN(Context context, Callback<ModoBaseJson> callback) {
        // RN variant sends only the session token.
        getService(context).querryFbBindRN(ModoUtil.getToken()).enqueue(callback);
    }

    /**
     * 恢复账户
     */
    public void getAccount(Context context, Callback<ModoBaseJson> callback) {
        // Sends a newly built AccountBean with the session token from ModoUtil.
        getService(context).getAccount(new AccountBean(), ModoUtil.getToken()).enqueue(callback);
    }

    /**
     * 上报角色信息
     */
    public void addRoleLogin(Context context, String appId, String level, String roleName, String serverId, String serverName, String userId, Callback<ModoBaseJson> callback) {
        // All role fields are packed into AddRoleLoginBean, and the session token is passed beside
        // it.
        getService(context).addRoleLogin(new AddRoleLoginBean(appId, level, roleName, serverId, serverName, userId), ModoUtil.getToken()).enqueue(callback);
    }

    /**
     * 通过AppId登录
     */
    public void loginByAppId(Context context, String appId, String platform, long timestamp, String signs, String version, String token, Callback<TokenCheckModel> callback) {
        // Packs the login fields into LoginAppIdBean; the caller's token is passed separately.
        LoginAppIdBean loginAppIdBean = new LoginAppIdBean(appId, platform, timestamp, signs, version);
        Call<TokenCheckModel> call = getService(context).loginByAppId(loginAppIdBean, token);
        // call.request() builds the request object before sending, only so the body can be logged
        // under tag TAG; enqueue below still sends the call once.
        Log.d("TAG", "loginByAppId: " + call.request().body());
        call.enqueue(callback);
    }

    /**
     * 错误日志上报
     */
    public void uploadClientLog(Context context, String data, Callback<ModoBaseJson> callback) {

        // The data string is passed as is.
        getService(context).uploadClientLog(data).enqueue(callback);
    }

    /**
     * 错误日志上报 (rx): the same request; the answer reaches the observer as its own type argument,
     * read from the answer's JSON.
     */
    public <T> void uploadClientLog(Context context, String data, io.reactivex.Observer<T> observer) {
        // Hands the observer an empty Disposable, so disposing it does not cancel the HTTP call or
        // stop the later onNext and onComplete.
        observer.onSubscribe(io.reactivex.disposables.Disposables.empty());
        uploadClientLog(context, data, new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, retrofit2.Response<ModoBaseJson> response) {
                // A missing body, such as a 500 reply, becomes onError with a message such as
                // "uploadClientLog: HTTP 500", and onNext is not called.
                if (response.body() == null) {
                    observer.onError(new Exception("uploadClientLog: HTTP " + response.code()));
                    return;
                }
                // Gets the target type from the first generic interface of the observer's own
                // class: an anonymous new Observer<ModoBaseJson>(){} yields ModoBaseJson. A
                // lambda, a raw observer, or a class whose type argument comes from a superclass
                // yields Object, and Gson then returns a map or primitive instead.
                java.lang.reflect.Type type = Object.class;
                if (observer.getClass().getGenericInterfaces().length > 0
                        && observer.getClass().getGenericInterfaces()[0] instanceof java.lang.reflect.ParameterizedType) {
                    type = ((java.lang.reflect.ParameterizedType) observer.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // Converts by serializing the answer back to JSON and parsing it as the resolved
                // type; the cast to T is unchecked, so a type mismatch shows up only where the
                // observer uses the value.
                T result = gson.fromJson(gson.toJson(response.body()), type);
                observer.onNext(result);
                observer.onComplete();
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                // Network and conversion failures before a reply go to the observer unchanged.
                observer.onError(t);
            }
        });
    }

    /**
     * 上传logcat异常日志
     */
    public void uploadLogcat(Context context, String data, Callback<ModoBaseJson> callback) {

        // The logcat text is passed as is.
        getService(context).uploadLogcat(data).enqueue(callback);
    }

    /**
     * 检查消息开关
     */
    public void queryMessageSwitch(Context context, String version, Callback<ModoBaseJson> callback) {
        // The version is wrapped in VersionBean as the request body.
        VersionBean versionBean = new VersionBean(version);
        getService(context).queryMessageSwitch(versionBean).enqueue(callback);
    }

    /**
     * 上报通用结构
     */
    public void commonReport(Context context, CommonBean commonBean, Callback<ModoBaseJson> callback) {

        // The caller's CommonBean is sent without changes.
        getService(context).commonReport(commonBean).enqueue(callback);
    }

    /**
     * 上报埋点
     */
    public void reportEvent(Context context, ReportEventBean eventBean, Callback<ModoBaseJson> callback) {
        // isOutMap is "1" only when the event key is "network_request", otherwise "0"; comparing
        // from the literal side makes a null event key give "0" instead of throwing.
        String isOutMap = "0";
        if ("network_request".equals(eventBean.getEvent_key())) {
            isOutMap = "1";
        }
        getService(context).reportEvent(eventBean, isOutMap).enqueue(callback);
    }

    /**
     * 补单上报
     */
    public void uploadPayOrder(Context context, String channel, String signs, String token, String appId, ArrayList<OrderBean> order, Callback<UploadPayOrderModel> callback) {
        // The caller's token goes inside GooglePayUploadOrderBean along with the order list, while
        // the session token from ModoUtil is passed separately.
        getService(context).uploadPayOrde(new GooglePayUploadOrderBean(channel, signs, token, appId, order), ModoUtil.getToken()).enqueue(callback);
    }

}
