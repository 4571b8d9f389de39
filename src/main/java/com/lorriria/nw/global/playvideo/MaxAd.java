/*
 * Wraps one MaxRewardedAd, created lazily with this object as its listener; loads and shows always
 * run on the activity's UI thread. Each load or play call stores one receiver (callback or
 * listener) and clears the other kind, so only the latest caller of that kind gets events. show
 * resets mRewarded, onUserRewarded sets it, and onAdHidden reads it to report a full or partial
 * watch.
 */
package com.lorriria.nw.global.playvideo;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lorriria.nw.global.MaxAdRewardedAdCallback;

/**
 * AppLovin MAX rewarded video: loads and shows the ad and hands its events to the caller, either
 * as MaxAdRewardedAdCallback or as the two listeners.
 */
public class MaxAd implements MaxRewardedAdListener {
    private static final String AD_UNIT_ID = "YOUR_MAX_REWARDED_AD_UNIT_ID";

    public interface LoadRewardAdListener {
        void onSuccess(com.applovin.mediation.MaxAd ad);

        void onFail(MaxError error);
    }

    public interface PlayRewardAdListener {
        void onSuccess(boolean isRewarded, com.applovin.mediation.MaxAd ad);

        void onFail(MaxError error);
    }

    private final Activity mActivity;
    private MaxRewardedAd mRewardedAd;
    private MaxAdRewardedAdCallback mLoadCallback;
    /**
     * Load and play receivers are kept apart, so a play call does not replace whoever awaits a
     * load.
     */
    private MaxAdRewardedAdCallback mPlayCallback;
    private LoadRewardAdListener mLoadListener;
    private PlayRewardAdListener mPlayListener;
    private boolean mRewarded;

    public MaxAd(Activity activity) {
        mActivity = activity;
    }

    public void loadRewardedAd(MaxAdRewardedAdCallback callback) {
        mLoadCallback = callback;
        mLoadListener = null;
        // getRewardedAd runs inside the UI-thread task, so the ad object is also created on that
        // thread.
        mActivity.runOnUiThread(() -> getRewardedAd().loadAd());
    }

    public void loadRewardedAd(LoadRewardAdListener listener) {
        mLoadCallback = null;
        mLoadListener = listener;
        mActivity.runOnUiThread(() -> getRewardedAd().loadAd());
    }

    public void playRewardedAd(MaxAdRewardedAdCallback callback) {
        mPlayCallback = callback;
        mPlayListener = null;
        show();
    }

    public void playRewardedAd(PlayRewardAdListener listener) {
        mPlayCallback = null;
        mPlayListener = listener;
        show();
    }

    // An ad that is not ready is still shown: MAX answers it with onAdDisplayFailed.
    private void show() {
        // Cleared on each show so a reward from the previous play cannot count for this one.
        mRewarded = false;
        mActivity.runOnUiThread(() -> getRewardedAd().showAd());
    }

    private MaxRewardedAd getRewardedAd() {
        // Made once per MaxAd; later loads and shows reuse the same instance and listener.
        if (mRewardedAd == null) {
            mRewardedAd = MaxRewardedAd.getInstance(AD_UNIT_ID, mActivity);
            mRewardedAd.setListener(this);
        }
        return mRewardedAd;
    }

    @Override
    public void onAdLoaded(com.applovin.mediation.MaxAd ad) {
        if (mLoadCallback != null) {
            // The callback style gets no ad object; the listener gets the loaded ad.
            mLoadCallback.onRewardedAdLoaded();
        }
        if (mLoadListener != null) {
            mLoadListener.onSuccess(ad);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (mLoadCallback != null) {
            // The callback receives only the MAX error code, the listener the whole error.
            mLoadCallback.onRewardedAdFailedToLoad(error.getCode());
        }
        if (mLoadListener != null) {
            mLoadListener.onFail(error);
        }
    }

    @Override
    public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
        // Display and click events reach only the callback style; listeners hear nothing until the
        // ad is hidden or fails.
        if (mPlayCallback != null) {
            mPlayCallback.onRewardedAdDisplayed();
        }
    }

    @Override
    public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, MaxError error) {
        if (mPlayCallback != null) {
            // Message comes first, then the code as a string.
            mPlayCallback.onRewardedAdFailedToDisplay(error.getMessage(), String.valueOf(error.getCode()));
        }
        if (mPlayListener != null) {
            mPlayListener.onFail(error);
        }
    }

    @Override
    public void onAdHidden(com.applovin.mediation.MaxAd ad) {
        if (mPlayCallback != null) {
            // Example: if onUserRewarded fired before the ad closed, the callback gets fully
            // watched and the listener onSuccess(true, ad); otherwise partially watched and
            // onSuccess(false, ad), which RewardAdPlayListener reports as "-1".
            if (mRewarded) {
                mPlayCallback.onRewardedAdDismissedFullyWatchedAd();
            } else {
                mPlayCallback.onRewardedAdDismissedPartialWatchedAd();
            }
        }
        if (mPlayListener != null) {
            mPlayListener.onSuccess(mRewarded, ad);
        }
    }

    @Override
    public void onAdClicked(com.applovin.mediation.MaxAd ad) {
        if (mPlayCallback != null) {
            mPlayCallback.onRewardedAdClicked();
        }
    }

    @Override
    public void onUserRewarded(com.applovin.mediation.MaxAd ad, MaxReward reward) {
        // Only sets the flag; nothing is reported until onAdHidden.
        mRewarded = true;
    }
}
