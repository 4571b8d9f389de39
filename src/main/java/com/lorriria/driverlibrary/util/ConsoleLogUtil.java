/*
 * Writes every log call to Logcat, and also keeps an in-app copy while setEnable(true) is on. The
 * copies go into one static list that is guarded by synchronizing on that list, so any thread can
 * log while the console reads it.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用内控制台的日志：开启后保存最近 MAX_LINES 行，由 ConsoleActivity 显示。
 */
public class ConsoleLogUtil {
    private static final String TAG = "ConsoleLog";
    private static final int MAX_LINES = 500;
    private static final List<String> sLines = new ArrayList<>();
    /**
     * volatile, so a change made on one thread is seen by loggers running on other threads.
     */
    private static volatile boolean sEnable;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void logI(String msg) {
        logI(msg, "normal", 0);
    }

    public static void logI(String msg, String category, int code) {
        Log.i(TAG, category + "(" + code + "): " + msg);
        add("I", msg, category, code);
    }

    public static void logE(String msg, String category, int code) {
        Log.e(TAG, category + "(" + code + "): " + msg);
        add("E", msg, category, code);
    }

    private static void add(String level, String msg, String category, int code) {
        if (!sEnable) {
            return;
        }
        // A new SimpleDateFormat is created per call because instances of that class are not
        // thread-safe to share.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date());
        synchronized (sLines) {
            sLines.add(time + " " + level + "/" + category + "(" + code + "): " + msg);
            // Drops the oldest line once the cap is passed, so the 501st add removes the first
            // line.
            if (sLines.size() > MAX_LINES) {
                sLines.remove(0);
            }
        }
    }

    public static List<String> getLines() {
        synchronized (sLines) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new ArrayList<>(sLines);
        }
    }
}
