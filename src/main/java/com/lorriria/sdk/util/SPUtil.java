/*
 * Wraps one SharedPreferences file, opened once from the application context, for string, boolean
 * and int values. Each write goes through apply, so the in-memory value changes at once and the
 * disk write follows asynchronously.
 */
package com.lorriria.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，与 driverlibrary 的 SPUtil 使用同一个文件
 */
public class SPUtil {

    private static final String SP_NAME = "modo_sp";

    private static SPUtil mInstance;

    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is a synchronized lazy singleton. The first context passed fixes the instance, and
     * later contexts are ignored until mInstance is cleared.
     */
    public static synchronized SPUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPUtil(context);
        }
        return mInstance;
    }

    public String getString(String key) {
        // An absent key gives "" rather than null.
        return mSp.getString(key, "");
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }
}
