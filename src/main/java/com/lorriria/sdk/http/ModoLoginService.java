/*
 * Declares the Retrofit endpoints for login and registration, configuration, device and role
 * reporting, payment orders, Facebook binding, logs and event reports. Each method only describes
 * a request: the Retrofit instance that implements it returns a Call that sends nothing until the
 * caller enqueues or executes it. Many endpoints come in pairs, where the RN variant takes a bean
 * in place of loose values. Answers are read into ModoBaseJson, with or without a typed payload,
 * or into dedicated models such as TokenCheckModel, GooglePayModel and OrderInitModel.
 */
package com.lorriria.sdk.http;

import com.lorriria.driverlibrary.bean.AccountBean;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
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
import com.lorriria.sdk.bean.OrderInitBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.bean.RoleBean;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.bean.VersionBean;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * SDK server requests (base: ModoUtil.getBaseUrl). Separate parameters go as form fields, beans and
 * prepared bodies as the JSON body; the user token of the RN requests goes in the "token" header.
 */
public interface ModoLoginService {

    /**
     * The answer has no typed payload, so only the base fields of ModoBaseJson can be read.
     */
    @FormUrlEncoded
    @POST("user/sendSms")
    Call<ModoBaseJson> sendSms(@Field("platform") String platform, @Field("version") String version,
                               @Field("phone") String phone, @Field("appId") String appId);

    // the password arrives URL-encoded already
    @FormUrlEncoded
    @POST("user/loginByPhone")
    Call<ModoBaseJson<ModoUserinfo>> loginByPhone(@Field("platform") String platform, @Field("version") String version,
                                                  @Field("appId") String appId, @Field("account") String account,
                                                  @Field("sms") String sms, @Field(value = "password", encoded = true) String password,
                                                  @Field("clid") int clid);

    /**
     * Unlike loginByPhone, the password uses normal form encoding, so pass it raw. An already
     * encoded value would be encoded twice.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<ModoBaseJson<ModoUserinfo>> registerByAccount(@Field("platform") String platform, @Field("version") String version,
                                                       @Field("appId") String appId, @Field("password") String pass,
                                                       @Field("account") String account, @Field("clid") int clid, @Field("sms") String sms);

    /**
     * Takes the same seven fields in the same order as registerByAccount; only the path differs.
     */
    @FormUrlEncoded
    @POST("user/loginByAccount")
    Call<ModoBaseJson<ModoUserinfo>> loginByAccount(@Field("platform") String platform, @Field("version") String version,
                                                    @Field("appId") String appId, @Field("password") String pass,
                                                    @Field("account") String account, @Field("clid") int clid, @Field("sms") String sms);

    /**
     * A guest is identified by the uuid field, and no account or password is sent.
     */
    @FormUrlEncoded
    @POST("user/anonymous")
    Call<ModoBaseJson<ModoUserinfo>> anonymous(@Field("platform") String platform, @Field("version") String version,
                                               @Field("appId") String appId, @Field("clid") int clid, @Field("uuid") String uuid);

    /**
     * Sends its values as URL query parameters, which Retrofit percent-encodes. A null value drops
     * that parameter.
     */
    @GET("config/query")
    Call<ModoConfigBean> queryConfig(@Query("platform") String platform, @Query("appId") String appId, @Query("version") String version,
                                     @Query("area") String area, @Query("clid") int clid);

    /**
     * The whole ConfigBean goes as the JSON body, with no token header.
     */
    @POST("config/queryRN")
    Call<ModoConfigBean> queryConfigRN(@Body ConfigBean configBean);

    /**
     * Here the token travels as a form field, not as a header.
     */
    @FormUrlEncoded
    @POST("user/auth")
    Call<ModoBaseJson> auth(@Field("platform") String platform, @Field("version") String version, @Field("token") String token,
                            @Field("appId") String appId, @Field("messageContent") String messageContent);

    /**
     * Retrofit omits a form field whose value is null, so a missing unionId or iconUrl is simply
     * absent from the request.
     */
    @FormUrlEncoded
    @POST("user/wxLogin")
    Call<ModoBaseJson<ModoUserinfo>> wxLogin(@Field("platform") String platform, @Field("version") String version,
                                             @Field("appId") String appId, @Field("code") String code, @Field("openId") String openId,
                                             @Field("unionId") String unionId, @Field("nickName") String nickName,
                                             @Field("iconUrl") String iconUrl, @Field("clid") int clid);

    /**
     * The prebuilt RequestBody is sent as it is, so the caller chooses its media type and content.
     */
    @POST("user/fbLogin")
    Call<ModoBaseJson<ModoUserinfo>> fbLogin(@Body RequestBody body);

    /**
     * Starts with appId rather than platform, so the argument order differs from the other login
     * calls. Swapping two String arguments would still compile.
     */
    @FormUrlEncoded
    @POST("user/googleLogin")
    Call<ModoBaseJson<ModoUserinfo>> googleLogin(@Field("appId") String appId, @Field("platform") String platform,
                                                 @Field("version") String version, @Field("googleId") String googleId,
                                                 @Field("googleName") String googleName, @Field("googleNickName") String googleNickName,
                                                 @Field("googleCode") String googleCode, @Field("clid") int clid);

    /**
     * pushType is a primitive int and is therefore always sent, while any null String field is
     * dropped.
     */
    @FormUrlEncoded
    @POST("device/post")
    Call<ModoBaseJson> postDevice(@Field("deviceId") String deviceId, @Field("platform") String platform,
                                  @Field("version") String version, @Field("appId") String appId, @Field("pushType") int pushType,
                                  @Field("area") String area, @Field("serviceName") String serviceName);

    /**
     * Retrofit leaves out a header whose value is null, so a call made with no token goes without
     * one.
     */
    @POST("device/postRN")
    Call<ModoBaseJson> postDeviceRN(@Body DeviceBean deviceBean, @Header("token") String token);

    @FormUrlEncoded
    @POST("role/add")
    Call<ModoBaseJson> addRole(@Field("roleId") String roleId, @Field("appId") String appId, @Field("version") String version,
                               @Field("roleLevel") int roleLevel, @Field("serverId") String serverId,
                               @Field("roleName") String roleName, @Field("platform") String platform);

    /**
     * Mixes the JSON body with roleName as a URL query parameter, and sends no token header.
     */
    @POST("role/addRN")
    Call<ModoBaseJson> addRoleRN(@Body RoleBean roleBean, @Query("roleName") String roleName);

    @FormUrlEncoded
    @POST("device/active")
    Call<ModoBaseJson> deviceActive(@Field("appId") String appId, @Field("platform") String platform, @Field("version") String version,
                                    @Field("pushType") int pushType, @Field("phoneFactory") String phoneFactory);

    @POST("device/activeRN")
    Call<ModoBaseJson> deviceActiveRN(@Body DeviceBean deviceBean, @Header("token") String token);

    /**
     * Only appId and platform are sent; the typed payload comes back as GoogleInitModel.
     */
    @FormUrlEncoded
    @POST("pay/googleInit")
    Call<ModoBaseJson<GoogleInitModel>> googleInit(@Field("appId") String appId, @Field("platform") String platform);

    @POST("pay/googleInitRN")
    Call<ModoBaseJson<GoogleInitModel>> googleInitRN(@Body ConfigBean configBean);

    /**
     * appId and orderId go in the query string, while the prebuilt body carries the rest.
     */
    @POST("pay/googlePay")
    Call<GooglePayModel> googlePaySuccess(@Query("appId") String appId, @Query("orderId") String orderId, @Body RequestBody body);

    @POST("pay/googlePayRN")
    Call<GooglePayModel> googlePaySuccessRN(@Body GooglePlayBean googlePlayBean, @Header("token") String token);

    /**
     * Reads the answer into GooglePayModel, the same model the googlePay calls use.
     */
    @POST("pay/paySuccess")
    Call<GooglePayModel> paySuccess(@Body RequestBody body);

    /**
     * amount and triTime are boxed Long, so a null value leaves those fields out. payType is a
     * primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("pay/orderInit")
    Call<OrderInitModel> orderInit(@Field("appId") String appId, @Field("quantity") String quantity, @Field("productId") String productId,
                                   @Field("productName") String productName, @Field("productDesc") String productDesc,
                                   @Field("amount") Long amount, @Field("currency") String currency, @Field("extra") String extra,
                                   @Field("roleLevel") String roleLevel, @Field("serverId") String serverId,
                                   @Field("roleName") String roleName, @Field("payType") int payType,
                                   @Field("cpOrderId") String cpOrderId, @Field("triTime") Long triTime,
                                   @Field("thirdPartyOrderId") String thirdPartyOrderId, @Field("roleId") String roleId,
                                   @Field("couponCode") String couponCode, @Field("notifyUrl") String notifyUrl,
                                   @Field("md5Sign") String md5Sign, @Field("userId") String userId);

    @POST("pay/orderInitRN")
    Call<OrderInitModel> orderInitRN(@Body OrderInitBean orderInitBean, @Header("token") String token);

    @FormUrlEncoded
    @POST("pay/googleOrderInit")
    Call<GoogleOrderModel> googleOrderInit(@Field("appId") String appId, @Field("notifyUrl") String url, @Field("md5Sign") String md5sign);

    @POST("pay/googleOrderInitRN")
    Call<GoogleOrderModel> googleOrderInitRN(@Body GoogleOrderInitBean googleOrderInitBean, @Header("token") String token);

    /**
     * userId is a boxed Integer, so a null id drops the field, while clid is always sent.
     */
    @FormUrlEncoded
    @POST("user/tokenCheck")
    Call<TokenCheckModel> tokenCheck(@Field("token") String token, @Field("appId") String appId, @Field("clid") int clid,
                                     @Field("version") String version, @Field("userId") Integer userId);

    /**
     * Unlike the other RN calls, this one is form-encoded, with the token as a field and platform
     * added.
     */
    @FormUrlEncoded
    @POST("user/tokenCheckRN")
    Call<TokenCheckModel> tokenCheckRN(@Field("token") String token, @Field("platform") String platform, @Field("appId") String appId,
                                       @Field("clid") int clid, @Field("version") String version, @Field("userId") Integer userId);

    @POST("user/fbBind")
    Call<ModoBaseJson> fbBind(@Body RequestBody body);

    @POST("user/recordFbBind")
    Call<ModoBaseJson> recordFbBind(@Body RequestBody body);

    /**
     * Posts a prebuilt body, while the RN variant below is a GET whose only input is the token
     * header.
     */
    @POST("user/queryFbBind")
    Call<ModoBaseJson> querryFbBind(@Body RequestBody body);

    @GET("user/queryFbBindRN")
    Call<ModoBaseJson> querryFbBindRN(@Header("token") String token);

    @POST("user/getAccount")
    Call<ModoBaseJson> getAccount(@Body AccountBean accountBean, @Header("token") String token);

    @POST("role/addRoleLogin")
    Call<ModoBaseJson> addRoleLogin(@Body AddRoleLoginBean addRoleLoginBean, @Header("token") String token);

    /**
     * The answer is read into TokenCheckModel, the same type tokenCheck returns.
     */
    @POST("user/loginByAppId")
    Call<TokenCheckModel> loginByAppId(@Body LoginAppIdBean loginAppIdBean, @Header("token") String token);

    /**
     * The whole log is one string in the data field, so the caller must serialize any structured
     * data first.
     */
    @FormUrlEncoded
    @POST("log/clientLog")
    Call<ModoBaseJson> uploadClientLog(@Field("data") String data);

    /**
     * Uses the same single data field as uploadClientLog, on its own path.
     */
    @FormUrlEncoded
    @POST("log/logcat")
    Call<ModoBaseJson> uploadLogcat(@Field("data") String data);

    @POST("user/messageSwitch")
    Call<ModoBaseJson> queryMessageSwitch(@Body VersionBean versionBean);

    @POST("report/common")
    Call<ModoBaseJson> commonReport(@Body CommonBean commonBean);

    /**
     * isOutMap goes as a string query parameter next to the JSON body; a null value omits it.
     */
    @POST("report/event")
    Call<ModoBaseJson> reportEvent(@Body ReportEventBean reportEventBean, @Query("isOutMap") String isOutMap);

    /**
     * The answer is read into UploadPayOrderModel rather than ModoBaseJson.
     */
    @POST("pay/uploadPayOrder")
    Call<UploadPayOrderModel> uploadPayOrde(@Body GooglePayUploadOrderBean googlePayUploadOrderBean, @Header("token") String token);
}
