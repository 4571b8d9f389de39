/*
 * Collects device helpers: dp-to-pixel conversion, an installed-app check, and several separate
 * country lookups. The country can come from the SIM, the network, a stored Play Store value, a
 * CDMA system property, the configured locale or the default locale. The lookups are not combined
 * here, and the three telephony-based ones return an empty string when no data is available.
 */
package com.lorriria.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class PhoneUtils {

    public static final String GP_COUNTRY_KEY = "GP_STORE_COUNTRY";

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断是否安装了某个应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flag 0 only asks whether the package is known. A missing package throws
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercased with Locale.ROOT so that locales such as Turkish do not alter the letters;
        // "us" becomes "US".
        return tm == null || tm.getSimCountryIso() == null ? "" : tm.getSimCountryIso().toUpperCase(Locale.ROOT);
    }

    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso().toUpperCase(Locale.ROOT);
    }

    /**
     * Google Play 商店国家，由 GoogleBillingManager 连接后缓存
     */
    public static String getGooglePlayStoreCountry(Context context) {
        // Reads whatever value was stored under GP_STORE_COUNTRY; nothing here fetches it.
        return SPUtil.getInstance(context).getString(GP_COUNTRY_KEY);
    }

    /**
     * CDMA 网络的国家（由系统属性中的 MCC 得出）
     */
    public static String getCDMACountryIso() {
        try {
            // SystemProperties is a hidden API, so it is reached by reflection, and any failure
            // returns an empty string.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String homeOperator = (String) get.invoke(null, "ro.cdma.home.operator.numeric");
            // The first three digits are the mobile country code, so "310004" gives 310, which
            // maps to "US".
            if (homeOperator == null || homeOperator.length() < 3) {
                return "";
            }
            // parseInt throws on non-digits, which the outer catch turns into an empty string.
            // Codes not listed also give an empty string.
            switch (Integer.parseInt(homeOperator.substring(0, 3))) {
                case 330: return "PR";
                case 310: case 311: case 312: case 316: return "US";
                case 283: return "AM";
                case 460: return "CN";
                case 455: return "MO";
                case 414: return "MM";
                case 619: return "SL";
                case 450: return "KR";
                case 634: return "SD";
                case 434: return "UZ";
                case 232: return "AT";
                case 204: return "NL";
                case 262: return "DE";
                case 247: return "LV";
                case 255: return "UA";
                default: return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConfigLanguage(Context context) {
        // Returns the country part of the first configured locale, e.g. "US" for en-US, or an
        // empty string when that locale has no region.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getDeviceCountryCode(Context context) {
        // Returns the country of the default locale, which is an empty string when that locale
        // carries no region.
        return Locale.getDefault().getCountry();
    }
}
