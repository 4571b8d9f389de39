/*
 * Posts, or replaces, a single notification whose number drives the launcher badge, and cancels it
 * to clear the badge. On Android 8.0 and later the notification needs a channel that allows
 * badges, so that channel is created before each post.
 */
package com.lorriria.sdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 桌面角标：通过一条带数量的静默通知显示，数量为 0 时移除
 */
public class FCMBadgeUtil {

    private static final String CHANNEL_ID = "modo_badge";
    /**
     * The fixed ID means each call replaces the previous badge notification rather than stacking a
     * new one.
     */
    private static final int BADGE_NOTIFICATION_ID = 0x0BAD;

    public static void applyBadgeCount(Context context, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A negative count is treated like zero and clears the badge.
        if (count <= 0) {
            manager.cancel(BADGE_NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not duplicate it. IMPORTANCE_MIN keeps the
            // channel quiet, and setShowBadge(true) lets the launcher show the count.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSilent(true);
        manager.notify(BADGE_NOTIFICATION_ID, builder.build());
    }
}
