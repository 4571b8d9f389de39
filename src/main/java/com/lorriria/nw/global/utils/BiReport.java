/*
 * Sends loading-progress and announcement events through InitHttp.reportEventObject, tagging each
 * event with the session string fixed when the shared instance was made. Each report method gets a
 * fresh parameter map from initReport, adds its own field such as the step or the link, and sends
 * it under a fixed event key. The request callback only logs success or failure with the key and
 * the session. Exceptions thrown while starting a request are caught and printed, so reporting
 * never reaches the caller as an error.
 */
package com.lorriria.nw.global.utils;

import android.content.Context;
import android.util.Log;

import com.lorriria.nw.global.http.BaseHttp;
import com.lorriria.nw.global.http.InitHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载进度数据上报
 */
public class BiReport {

    /**
     * Shared instance, filled by the first getInstance call and returned by every later one.
     */
    public static BiReport instance;

    /**
     * Session string sent with every event; only the constructor sets it.
     */
    private String mSession0 = "";

    public BiReport(String mSession0) {
        this.mSession0 = mSession0;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their argument.
     * Example: getInstance("a") followed by getInstance("b") makes every report carry "a".
     */
    public static BiReport getInstance(String mSession0) {
        if (instance == null) {
            synchronized (BiReport.class) {
                instance = new BiReport(mSession0);
            }
        }
        return instance;
    }

    /**
     * Starting point for every event's parameters. It returns a new empty map on each call, so
     * fields put by one report never appear in another. The context argument is not read.
     */
    public Map<String, Object> initReport(Context mContext) {
        return new HashMap<>();
    }

    /**
     * 第一个 loading 界面数据上报
     *
     * @param mContext
     * @param step
     */
    public void AppFirstLoadingReport(Context mContext, String step) {
        try {
            // Event key for the first loading screen; the caller's step goes into the "_step"
            // field.
            String key = "first_loading_bar";
            Map<String, Object> paramMap = initReport(mContext);
            paramMap.put("_step", step);
            // The key is captured by the callback, so both log lines name the event they belong
            // to.
            InitHttp.reportEventObject(mContext, key, mSession0, paramMap, new BaseHttp.RequestCallback() {
                @Override
                public void success(String object) {
                    Log.e("report", "key ->" + key + "success,msg ->" + object + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String message) {
                    Log.e("report", "key ->" + key + "fail,msg ->" + message + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void AppSecLoadingReport(Context mContext, String step) {
        try {
            // Second loading screen: same flow as the first, under its own key.
            String key = "sec_loading_bar";
            Map<String, Object> paramMap = initReport(mContext);
            paramMap.put("_step", step);
            InitHttp.reportEventObject(mContext, key, mSession0, paramMap, new BaseHttp.RequestCallback() {
                @Override
                public void success(String object) {
                    Log.e("report", "key ->" + key + "success,msg ->" + object + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String message) {
                    Log.e("report", "key ->" + key + "fail,msg ->" + message + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 第三个 loading 界面数据上报
     *
     * @param mContext
     * @param step
     */
    public void AppThirdLoadingReport(Context mContext, String step) {
        try {
            // Third loading screen: same flow, under its own key.
            String key = "third_loading_bar";
            Map<String, Object> paramMap = initReport(mContext);
            paramMap.put("_step", step);
            InitHttp.reportEventObject(mContext, key, mSession0, paramMap, new BaseHttp.RequestCallback() {
                @Override
                public void success(String object) {
                    Log.e("report", "key ->" + key + "success,msg ->" + object + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String message) {
                    Log.e("report", "key ->" + key + "fail,msg ->" + message + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告链接打开上报
     */
    public void SDKOpenLinkReport(Context mContext, String link) {
        // The opened link travels in the "_link" field; the sending goes through report().
        Map<String, Object> paramMap = initReport(mContext);
        paramMap.put("_link", link);
        report(mContext, "sdk_open_link", paramMap);
    }

    /**
     * 每日公告页面打开上报
     */
    public void SDKDailyOpenReport(Context mContext) {
        // Sends the base map with no extra fields.
        report(mContext, "sdk_daily_open", initReport(mContext));
    }

    /**
     * Sending path shared by the announcement events. HTTP failures arrive in fail(), while
     * exceptions thrown while starting the call are caught below.
     */
    private void report(Context mContext, String key, Map<String, Object> paramMap) {
        try {
            InitHttp.reportEventObject(mContext, key, mSession0, paramMap, new BaseHttp.RequestCallback() {
                @Override
                public void success(String object) {
                    Log.e("report", "key ->" + key + "success,msg ->" + object + ",mSession0 = " + mSession0);
                }

                @Override
                public void fail(String message) {
                    Log.e("report", "key ->" + key + "fail,msg ->" + message + ",mSession0 = " + mSession0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
