/*
 * Builds JSON POST bodies for the pack endpoints (init, app config, game info and event reports)
 * and sends them through BaseHttp.okhttpRequestPost with the caller's callback. Each request fills
 * an org.json JSONObject inside one try block, so a JSONException logs and skips the remaining
 * fields, but the request is still sent with whatever was added. The init call resolves its base
 * URL from a stored override or a default, while the other calls take theirs from ModoUtil.
 * Version strings come from getVersionNum, which pads the minor and patch parts to three digits.
 */
package com.lorriria.nw.global.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.PhoneUtils;
import com.lorriria.sdk.util.SPUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHttp {
    /**
     * SPUtil key whose stored non-empty value replaces the default base URL used by queryInitUrl.
     */
    public static final String SDK_URL_KEY = "SDK_URL_KEY";
    private static final boolean isRequestTypePost = true;

    public static void queryInitUrl(Context context, String sysLanguage, String device, String lastGame, String userLanguage, BaseHttp.RequestCallback requestCallback) {
        String url = getPackUrl(context) + "pack/init";
        JSONObject args = new JSONObject();
        try {
            args.put("packageName", "com.lorriria.queencrown.multilingual");
            // Padded version string, for example 1002000 for 1.2.0; see getVersionNum.
            args.put("version", getVersionNum());
            args.put("mode", "aud-aos");
            args.put("language", "zh");
            args.put("platform", "android");
            args.put("sysLanguage", sysLanguage);
            args.put("userLanguage", userLanguage);
            args.put("channelLanguage", "zh");
            args.put("deviceId", device);
            args.put("lastTimeGameId", lastGame);
            args.put("simCountryCode", PhoneUtils.getSimCountryIso(context));
            args.put("networkCountryCode", PhoneUtils.getNetworkCountryIso(context));
            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            // In this request the device id appears both at the top level and inside
            // equipmentInfo.
            equipmentInfo.put("deviceId", device);
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));
            // Screen sizes are sent as strings rather than numbers.
            equipmentInfo.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));
            args.put("equipmentInfo", equipmentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole args object is serialized once as UTF-8 JSON, and BaseHttp receives the
        // finished body along with the callback.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), args.toString());
        BaseHttp.okhttpRequestPost(context, url, body, requestCallback);
    }

    private static String getPackUrl(Context context) {
        // Any non-empty stored value wins; because endpoint paths like pack/init are appended
        // directly, a stored base must end with a slash.
        if (!SPUtil.getInstance(context).getString(SDK_URL_KEY).equals("")) {
            return SPUtil.getInstance(context).getString(SDK_URL_KEY);
        } else {
            return "https://api.game.example/";
        }
    }

    public static String getVersionNum() {
        // Splits on a literal dot, escaped because split takes a regex: 1.2.0 gives 1, 2 and 0.
        String[] version = "1.2.0".split("\\.");
        // The major part is kept as is and the other two are padded, so 1.2.0 becomes 1 + 002 +
        // 000 = 1002000.
        return version[0] + getVersionCode(version[1]) + getVersionCode(version[2]);
    }

    /**
     * Left-pads a version part with zeros to three characters: 5 becomes 005 and 12 becomes 012.
     * Parts of three or more characters, or empty ones, are returned unchanged.
     */
    private static String getVersionCode(String subVersion) {
        String newSubVersion = subVersion;
        int length = subVersion.length();
        switch (length) {
            case 1:
                newSubVersion = "00" + subVersion;
                break;
            case 2:
                newSubVersion  = "0" + subVersion;
                break;
        }
        return newSubVersion;
    }

    public static void queryAppConfig(Context context, String sysLanguage,
                                      String deviceId, String lastGame,
                                      String userLanguage, String session, BaseHttp.RequestCallback requestCallback) {
        // Unlike queryInitUrl, the base comes from ModoUtil rather than from the SDK_URL_KEY
        // override.
        String url = ModoUtil.getBasePackUrl(context) + "pack/queryAppConfig";
        JSONObject args = new JSONObject();
        try {
            args.put("packageName", "com.lorriria.queencrown.multilingual");
            args.put("language", "zh");
            args.put("platform", "android");
            args.put("sysLanguage", sysLanguage);
            args.put("userLanguage", userLanguage);
            args.put("simCountryCode", PhoneUtils.getSimCountryIso(context));
            args.put("networkCountryCode", PhoneUtils.getNetworkCountryIso(context));
            args.put("version", getVersionNum());
            // Store country, time zone, native support version and the first-start flag are sent
            // only in this request.
            args.put("storeCountryCode", PhoneUtils.getGooglePlayStoreCountry(context));
            args.put("deviceId", deviceId);
            args.put("lastTimeGameId", lastGame);
            args.put("session0", session);
            args.put("timeZone", DeviceUtil.getTimeZone());
            args.put("egretNativeSupportVersion", "1.1.2");
            args.put("is_first_start", FirstStartUtil.getFirstStart(context));
            JSONObject equipmentInfo = new JSONObject();
            equipmentInfo.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentInfo.put("equipmentBrand", DeviceUtil.getPhoneBrand());
            // Here equipmentInfo carries no deviceId; it is sent only at the top level.
            equipmentInfo.put("os", "android");
            equipmentInfo.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentInfo.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentInfo.put("ram", DeviceUtil.getDeviceRam(context));
            equipmentInfo.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentInfo.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));
            equipmentInfo.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));
            args.put("equipmentInfo", equipmentInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), args.toString());
        BaseHttp.okhttpRequestPost(context, url, body, requestCallback);
    }

    public static void queryGameInfo(Context context, Userinfo userinfo, String session, BaseHttp.RequestCallback requestCallback) {
        String url = ModoUtil.getBasePackUrl(context) + "pack/queryGameInfo";
        JSONObject args = new JSONObject();
        try {
            // fastjson serializes the user info to a string, so userData is nested as a JSON
            // string value, not as an object.
            args.put("userData", JSON.toJSONString(userinfo));
            args.put("packageName", "com.lorriria.queencrown.multilingual");
            args.put("appToken", ModoUtil.getAppToken());
            args.put("session0", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), args.toString());
        BaseHttp.okhttpRequestPost(context, url, body, requestCallback);
    }

    public static void reportEventObject(Context context, String event, String session, Map<String, Object> map, BaseHttp.RequestCallback requestCallback) {
        String url = ModoUtil.getBasePackUrl(context) + "pack/report";
        JSONObject args = new JSONObject();
        try {
            args.put("packageName", "com.lorriria.queencrown.multilingual");
            args.put("session0", session);
            args.put("event", event);
            // Map entries are added after the fixed keys, so a map key such as event or session0
            // overwrites the fixed value.
            setMapValue(args, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), args.toString());
        BaseHttp.okhttpRequestPost(context, url, body, requestCallback);
    }

    /**
     * Map遍历赋值
     * @param args JSONObject
     * @param map Map
     * @return JSONObject
     */
    public static JSONObject setMapValue(JSONObject args, Map<String, Object> map) {
        // Writes into args in place and returns the same object. A JSONException, such as one for
        // a non-finite double, stops the loop and leaves earlier entries in place. With org.json,
        // a null value removes that key instead of storing null.
        try {
            for (String key : map.keySet()) {
                args.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return args;
    }
}
