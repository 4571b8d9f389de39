/*
 * Reports whether the app may post notifications, and turns a tapped notification's extras into
 * one action. That action is the rating flow, a web page, or a page request posted on EventBus.
 * handleNotificationOpen reads and clears the extras, then handleNotificationToPageType picks the
 * action in a fixed order of priority.
 */
package com.lorriria.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ScoreActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知权限与点击通知后的跳转
 */
public class FCMNoticeUtil {

    public static boolean isPermissionOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 处理通知带来的 toPageType / url，处理后从 intent 中移除，只打开一次
     */
    public static void handleNotificationOpen(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String toPageType = intent.getStringExtra("toPageType");
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(toPageType) && TextUtils.isEmpty(url)) {
            return;
        }
        // The extras are removed before dispatch, so a later call with the same intent object
        // returns early at the empty check.
        intent.removeExtra("toPageType");
        intent.removeExtra("url");
        handleNotificationToPageType(context, toPageType, url);
    }

    /**
     * store：评分；带 url：网页；其他类型：个人中心对应页面（消息 33，obj 为页面类型）
     */
    public static void handleNotificationToPageType(Context context, String toPageType, String url) {
        // Order matters: "store" wins even when a url is present, and a url wins over any other
        // page type.
        if (TextUtils.equals(toPageType, "store")) {
            if (context instanceof Activity) {
                // Rating needs an Activity; with any other context a "store" request does nothing.
                ScoreActivity.rateNow((Activity) context);
            }
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, ModoConversationWebviewActivity.class);
            intent.putExtra("url", url);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(toPageType)) {
            // The page type string travels as the message payload, and subscribers on the default
            // EventBus decide what code 33 opens.
            Message message = Message.obtain();
            message.what = 33;
            message.obj = toPageType;
            EventBus.getDefault().post(message);
        }
    }
}
