// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads), not the real library: there is no ad
// network, so a load reports no fill (code 204) unless a test has called setNextFill(true) for the next
// load. A filled ad, when shown, is displayed, rewards the user and is hidden. Events arrive on the main
// thread, as in the real SDK.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static boolean nextFill;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    /** Test-only: whether the next load is filled. */
    public static void setNextFill(boolean fill) {
        nextFill = fill;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        boolean fill = nextFill;
        nextFill = false;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (fill) {
                loaded = new MaxAd(adUnitId);
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
            }
        });
    }

    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(-24, "Attempting to show ad that is not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }
}
