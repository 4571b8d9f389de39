/*
 * Packs the app, device, network and error details into one flat JSON object and serializes it to
 * a string. It then sends the string through ModoLoginHttp.uploadClientLog. The upload is
 * asynchronous and its outcome is only logged, so callers receive no result.
 */
package com.lorriria.sdk.postLog;

import android.content.Context;
import android.util.Log;

import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.http.ModoLoginHttp;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 引擎错误日志上报
 */
public class PostLogUtil {

    public static void postLog(Context context, String appId, String url, String platform, String netType, String version,
                               String osVersion, String sysLang, String deviceName, String ram, String otherMessage,
                               String deviceId, String msg) {
        // Every value goes under its own key. A null argument is left out, because JSONObject.put
        // with a null value removes that key.
        JSONObject log = new JSONObject();
        try {
            log.put("appId", appId);
            log.put("url", url);
            log.put("platform", platform);
            log.put("netType", netType);
            log.put("version", version);
            log.put("osVersion", osVersion);
            log.put("sysLang", sysLang);
            log.put("deviceName", deviceName);
            log.put("ram", ram);
            log.put("otherMessage", otherMessage);
            log.put("deviceId", deviceId);
            log.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModoLoginHttp.getInstance().uploadClientLog(context, log.toString(), new Callback<ModoBaseJson>() {
            @Override
            public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                // onResponse also receives error statuses, so only the status code is logged and
                // the body is not read.
                Log.i("PostLogUtil", "postLog: HTTP " + response.code());
            }

            @Override
            public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                Log.e("PostLogUtil", "postLog: " + t);
            }
        });
    }
}
