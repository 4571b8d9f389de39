package com.lorriria.sdk.activity;

import android.content.Context;
import android.text.TextUtils;

import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.util.SPUtil;

import java.util.UUID;

/**
 * Login entry points shared by the SDK: the login result callback and the device id.
 */
public class ModoMainActivity {
    private static final String DEVICE_ID_KEY = "modo_device_id";

    public interface ModoLoginCallback {
        void success(ModoUserinfo modoUserinfo);

        void fail();

        void initFail();

        void loginInitFail();

        void showUmp();
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for this install.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = SPUtil.getInstance(context).getString(DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtil.getInstance(context).putString(DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }
}
