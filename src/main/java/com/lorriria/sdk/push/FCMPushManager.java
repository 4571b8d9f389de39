/*
 * Keeps the app's FCM push token in a lazily created singleton. init creates the notification
 * channel on Android 8.0 and later and asks Firebase for the token asynchronously. On success the
 * token is kept in memory, saved in SPUtil under FCM_TOKEN and announced as EventBus message 35.
 * Until that callback runs, getPushToken returns an empty string. The extra data map is only
 * stored and handed back.
 */
package com.lorriria.sdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorriria.sdk.util.SPUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * FCM 推送：建立通知渠道、获取推送 token（获取后发送消息 35，obj 为 token）
 */
public class FCMPushManager {

    public static final String TOKEN_KEY = "FCM_TOKEN";

    private static FCMPushManager mInstance;

    private String mPushToken = "";
    private Map<String, Object> mExtraData;

    public static synchronized FCMPushManager getIntance() {
        if (mInstance == null) {
            mInstance = new FCMPushManager();
        }
        return mInstance;
    }

    public void init(Context context, String channel) {
        Context appContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel string serves as both the channel ID and its visible name, at default
            // importance.
            manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The listener runs later on the main thread, so the token is not yet available when init
        // returns.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure or a null result, the in-memory and saved tokens stay unchanged and no
            // message is posted.
            if (!task.isSuccessful() || task.getResult() == null) {
                Log.e("FCMPushManager", "getToken fail: " + task.getException());
                return;
            }
            mPushToken = task.getResult();
            SPUtil.getInstance(appContext).putString(TOKEN_KEY, mPushToken);
            Message message = Message.obtain();
            message.what = 35;
            message.obj = mPushToken;
            EventBus.getDefault().post(message);
        });
    }

    public String getPushToken() {
        return mPushToken;
    }

    public void setExtraData(Map<String, Object> extraData) {
        mExtraData = extraData;
    }

    public Map<String, Object> getExtraData() {
        return mExtraData;
    }
}
