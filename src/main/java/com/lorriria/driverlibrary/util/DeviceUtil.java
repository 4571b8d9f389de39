/*
 * Static, read-only queries for build, CPU, memory, network, screen and time-zone values. Nothing
 * is cached, and each call reads the system again.
 */
package com.lorriria.driverlibrary.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.format.Formatter;

import java.util.TimeZone;

public class DeviceUtil {

    public static String getPhoneBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCpu() {
        // The first ABI is the most preferred one, such as arm64-v8a; Build.HARDWARE is used only
        // when the array is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
    }

    // 总内存，如 "3.71 GB"
    public static String getDeviceRam(Context context) {
        // totalMem is in bytes, and formatFileSize turns it into locale text in units of 1000 on
        // Android 8 and later.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    // 可用内存（MB）
    public static long getAvailMemory(Context context) {
        // Integer division truncates, so 1,572,864,000 bytes gives 1500 MB.
        return getMemoryInfo(context).availMem / (1024 * 1024);
    }

    public static long getCanUseMemory(Context context) {
        // Returns the same value as getAvailMemory.
        return getAvailMemory(context);
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    // "WIFI"、"MOBILE"、"ETHERNET"、"OTHER" 或 "NONE"
    public static String getDeviceNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // Null capabilities, as when nothing is connected, map to NONE; the catch also maps
            // any exception to NONE.
            if (nc == null) {
                return "NONE";
            }
            // Checks run in order, so a network that has both Wi-Fi and cellular transport reports
            // WIFI.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WIFI";
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "MOBILE";
            }
            return nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ETHERNET" : "OTHER";
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getTimeZone() {
        // Returns a zone id such as Asia/Shanghai, not an offset.
        return TimeZone.getDefault().getID();
    }
}
