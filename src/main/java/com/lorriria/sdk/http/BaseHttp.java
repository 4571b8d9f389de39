/*
 * Lazily builds one OkHttpClient with a 15 s connect timeout and 20 s read and write timeouts. The
 * same instance goes to every caller.
 */
package com.lorriria.sdk.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that the SDK's Retrofit services share.
 */
public class BaseHttp {

    private static OkHttpClient mOkHttpClient;

    /**
     * Synchronized so that two threads making the first call at once cannot each build a client.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }
}
