/*
 * A singleton that keeps the user's ad consent choice as "1" or "0" under UMP_CONSENT and passes
 * it to AppLovin's privacy settings. init reapplies a stored choice at startup. showUmp opens the
 * "ump" React popup, then saves and applies whatever the user picks.
 */
package com.lorriria.sdk.ump;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.util.SPUtil;

/**
 * 欧盟用户的广告同意（UMP）：是否需要由广告 SDK 的地区配置判断，表单为 React 弹窗 "ump"，
 * 选择保存在本地并交给广告 SDK
 */
public class AdmobUmp {

    private static final String CONSENT_KEY = "UMP_CONSENT";

    private static AdmobUmp instance;

    private final Context mContext;

    private AdmobUmp(Context context) {
        // Keeps only the application context, so the singleton never holds on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized AdmobUmp getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobUmp(context);
        }
        return instance;
    }

    /**
     * 启动时把已保存的选择交给广告 SDK
     */
    public void init(Activity activity) {
        String consent = SPUtil.getInstance(mContext).getString(CONSENT_KEY);
        // With nothing saved, consent is left unset rather than defaulting to false.
        if (!TextUtils.isEmpty(consent)) {
            AppLovinPrivacySettings.setHasUserConsent("1".equals(consent), mContext);
        }
    }

    /**
     * from 0：用户要求显示，总是显示；1：登录后，只在需要同意且尚未选择时显示
     */
    public void showUmp(Activity activity, int from) {
        if (from == 1) {
            // Only the APPLIES state counts as required; any other state skips the popup when
            // called after login.
            boolean required = AppLovinSdk.getInstance(activity).getConfiguration().getConsentDialogState()
                    == AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
            if (!required || !TextUtils.isEmpty(SPUtil.getInstance(mContext).getString(CONSENT_KEY))) {
                return;
            }
        }
        ModoReactPopupActivity.open(activity, "ump", (theme, context) -> {
            // Only theme 1 counts as consent; any other value the popup returns is saved as a
            // refusal.
            boolean consent = theme == 1;
            SPUtil.getInstance(mContext).putString(CONSENT_KEY, consent ? "1" : "0");
            AppLovinPrivacySettings.setHasUserConsent(consent, mContext);
        });
    }
}
