/*
 * Sends analytics events to the server through ModoLoginHttp, using one process-wide instance
 * tagged with the session id it was first created with. Every public event method goes through
 * report or setTrack, which build a parameter map and pass it to send. send and commonReport drop
 * everything until setCanReport(true) has been called, because mCanReport starts false. Server
 * responses are only logged and never reach the caller.
 */
package com.lorriria.sdk.birepost;

import android.content.Context;
import android.util.Log;

import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.CommonBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏事件埋点上报，只有服务器配置开启上报（setCanReport(true)）时才发送
 */
public class BiReport {

    private static final String TAG = "report";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static BiReport instance;

    private final Context mContext;
    private final String mSession0;
    private boolean mCanReport;

    /**
     * Keeps the application context, so the instance does not hold on to an Activity.
     */
    private BiReport(Context context, String session0) {
        mContext = context.getApplicationContext();
        mSession0 = session0;
    }

    /**
     * Only the first call's context and session0 are used; later calls return the existing
     * instance and ignore their arguments, so a different session id passed later has no effect.
     * Synchronized so that two first calls cannot build two instances.
     */
    public static synchronized BiReport getInstance(Context context, String session0) {
        if (instance == null) {
            instance = new BiReport(context, session0);
        }
        return instance;
    }

    public void setCanReport(boolean canReport) {
        mCanReport = canReport;
    }

    /**
     * 启动通用上报：会话、应用、设备信息
     */
    public void commonReport(Context context) {
        // The flag is checked here as well as in send, because this path calls ModoLoginHttp
        // directly instead of going through send.
        if (!mCanReport) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phoneModel", DeviceUtil.getPhoneBrandModel());
        params.put("osVersion", DeviceUtil.getBuildVersion());
        params.put("sysLanguage", CommonUtil.getSysLanguage(context));
        params.put("netType", DeviceUtil.getDeviceNetworkType(context));
        CommonBean bean = new CommonBean(mSession0, ModoUtil.getAppid(), ModoMainActivity.getDeviceId(context), "Android", "v1.2.0", params);
        ModoLoginHttp.getInstance().commonReport(context, bean, logCallback("common"));
    }

    public void accountCenterClick(Context context) {
        report(context, "account_center_click", null, null);
    }

    public void gp_ALIcreate(Context context, String value) {
        report(context, "gp_ALI_create", "_value", value);
    }

    public void gp_ALIshow(Context context, String value) {
        report(context, "gp_ALI_show", "_value", value);
    }

    public void gp_ALIclick(Context context, String value) {
        report(context, "gp_ALI_click", "_value", value);
    }

    /**
     * 激励视频各阶段（加载成功、失败、开始播放、资源失败）
     */
    public void reportWatchAdType(Context context, String type) {
        report(context, "watch_ad", "_type", type);
    }

    public void uploadLogOnError(String log) {
        // Uses the stored application context, so it works when the caller has no Context to hand.
        report(mContext, "log_on_error", "_msg", log);
    }

    /**
     * Unlike report, this always sends both _action and _msg, even when either value is null.
     */
    public void setTrack(Context context, String event, String action, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("_action", action);
        params.put("_msg", msg);
        send(context, event, params);
    }

    public void shareClick(Context context, String url) {
        report(context, "share_click", "_url", url);
    }

    public void clickSavePicture(Context context) {
        report(context, "click_save_picture", null, null);
    }

    /**
     * A null key sends an empty map, as account_center_click does. A non-null key with a null
     * value still adds the key, so shareClick(ctx, null) sends {_url=null}.
     */
    private void report(Context context, String event, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        if (key != null) {
            params.put(key, value);
        }
        send(context, event, params);
    }

    private void send(Context context, String event, Map<String, Object> params) {
        if (!mCanReport) {
            return;
        }
        ModoLoginHttp.getInstance().reportEvent(context, new ReportEventBean(event, mSession0, params), logCallback(event));
    }

    /**
     * Both branches only write to the log, tagged with the event name and session, for example
     * "key ->watch_ad HTTP 200,mSession0 = ..."; nothing is retried.
     */
    private Callback<ModoBaseJson> logCallback(String event) {
        return new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                Log.i(TAG, "key ->" + event + " HTTP " + response.code() + ",mSession0 = " + mSession0);
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                Log.e(TAG, "key ->" + event + " fail,msg ->" + t + ",mSession0 = " + mSession0);
            }
        };
    }
}
