/*
 * Static helpers for notch, locale, ids, camera, network address, screen and memory, built on
 * Android APIs and keeping no state. openCamera uses getFileProvider to find the FileProvider
 * authority, and its results come back to the activity's onActivityResult under REQUEST_CAMERA or
 * REQUEST_ALBUM.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.core.content.FileProvider;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class CommonUtil {
    /**
     * Request codes that the caller compares in onActivityResult to tell camera results from album
     * results.
     */
    public static final int REQUEST_CAMERA = 0x3001;
    public static final int REQUEST_ALBUM = 0x3002;

    // 是否刘海屏
    public static boolean hasNotchScreen(Activity activity) {
        // DisplayCutout needs API 28, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // Root insets are null until the decor view is attached, for example early in onCreate,
        // and that case also returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    // 系统语言：0 中文，1 其他
    public static int getLocale(Context context) {
        // Only the language part is compared, so zh_CN and zh_TW both give 0.
        return "zh".equals(getSysLocale(context).getLanguage()) ? 0 : 1;
    }

    // 系统语言代码，如 "en"、"zh_CN"
    public static String getSysLanguage(Context context) {
        Locale locale = getSysLocale(context);
        // Chinese keeps its country code to separate variants, so zh_CN stays as is while en_US
        // becomes en.
        return "zh".equals(locale.getLanguage()) ? locale.getLanguage() + "_" + locale.getCountry() : locale.getLanguage();
    }

    private static Locale getSysLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and "" is returned in that case.
        return id == null ? "" : id;
    }

    public static String getMyUUID() {
        // Returns a new random value on each call; nothing stores it, so two calls never match.
        return UUID.randomUUID().toString();
    }

    /**
     * mode 0 拍照存到 savePath，1 从相册选择
     */
    public static void openCamera(Activity activity, String savePath, int mode) {
        try {
            if (mode == 1) {
                // Album mode ignores savePath; the picked image comes back as a content Uri in the
                // result Intent.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                return;
            }
            File file = new File(savePath);
            // The parent folder must exist before the camera app writes the photo into it.
            FileUtil.createDirectoryIfNeeded(file.getParent());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file must lie under a path that the provider exposes. Otherwise getUriForFile
            // throws IllegalArgumentException, the catch below swallows it, and no camera opens.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getFileProvider(activity), file));
            // Gives the camera app write access to the content Uri it receives.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 应用清单里 FileProvider 的 authority
    private static String getFileProvider(Context context) throws PackageManager.NameNotFoundException {
        ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo info : providers) {
                // Matches the exact class name, so a subclass of FileProvider declared in the
                // manifest is not found here.
                if (FileProvider.class.getName().equals(info.name)) {
                    return info.authority;
                }
            }
        }
        // Falls back to the package name plus ".fileprovider" when no FileProvider entry is
        // declared; getUriForFile then fails if that authority does not exist.
        return context.getPackageName() + ".fileprovider";
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback IPv4 address in interface order and skips
                    // IPv6. It returns "" when there is none or when listing fails.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    // 可用高度
    public static int getScreenH(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    // 屏幕真实高度（含刘海、导航栏）
    public static int getRectSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include areas that getDisplayMetrics leaves out, so this value can be
        // larger than getScreenH.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenW(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    // 当前进程已用内存（字节）
    public static long getMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Java heap in use, which is allocated minus free; native memory is not counted.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    public static String formatMemory(Context context, long size) {
        // formatFileSize counts in units of 1000 on Android 8 and later, so 1,500,000 bytes shows
        // as 1.5 MB.
        return Formatter.formatFileSize(context, size);
    }
}
