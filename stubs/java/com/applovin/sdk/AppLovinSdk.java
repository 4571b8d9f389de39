// Stand-in for the AppLovin MAX SDK (com.applovin.sdk), not the real library: no ad network is reached;
// initializing makes the configuration and hands it to the listener at once.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    public String mediationProvider;
    private AppLovinSdkConfiguration configuration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        INSTANCE.configuration = new AppLovinSdkConfiguration();
        if (listener != null) {
            listener.onSdkInitialized(INSTANCE.configuration);
        }
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration == null ? new AppLovinSdkConfiguration() : configuration;
    }
}
