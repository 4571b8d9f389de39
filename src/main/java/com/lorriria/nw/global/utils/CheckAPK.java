package com.lorriria.nw.global.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Looks for another app and opens it, or its Google Play page.
 */
public class CheckAPK {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openLaunchAPk(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the store page of the community app; the order id and issue type travel in the
     * install referrer. Without a store app the web page is opened.
     */
    public static void rateStoreApp(Context context, String gpOrderId, String issueType) {
        String query = "id=com.modocommunity.android&referrer="
                + Uri.encode("gpOrderId=" + gpOrderId + "&issueType=" + issueType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + query));
            context.startActivity(intent);
        }
    }
}
