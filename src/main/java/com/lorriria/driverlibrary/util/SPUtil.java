/*
 * A process-wide singleton over one SharedPreferences file that stores only string values.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与 com.lorriria.sdk.util.SPUtil 共用同一个文件 "modo_sp"（如 LANGUAGE_CACHE 由那边写、这边读）。
 */
public class SPUtil {
    private static SPUtil sInstance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        // Uses the application context, so the singleton does not keep an activity alive.
        mSp = context.getApplicationContext().getSharedPreferences("modo_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtil(context);
        }
        return sInstance;
    }

    // 没有该键时返回 ""
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously; a read right after it sees the new value from
        // memory, but a crash before the disk write can lose it.
        mSp.edit().putString(key, value).apply();
    }
}
