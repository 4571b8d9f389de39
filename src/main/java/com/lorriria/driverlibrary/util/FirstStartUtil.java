/*
 * Detects the first launch by checking whether FIRST_START is empty in shared preferences, and
 * caches the answer in a static field for the rest of the process.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;

public class FirstStartUtil {
    private static final String KEY = "FIRST_START";
    private static Boolean sFirstStart;

    /**
     * 安装后第一次启动的整个进程里都返回 true
     */
    public static synchronized boolean getFirstStart(Context context) {
        if (sFirstStart == null) {
            SPUtil sp = SPUtil.getInstance(context);
            sFirstStart = sp.getString(KEY).isEmpty();
            // The flag is written right after it is read, so every later process sees it set and
            // gets false.
            sp.putString(KEY, "0");
        }
        return sFirstStart;
    }
}
