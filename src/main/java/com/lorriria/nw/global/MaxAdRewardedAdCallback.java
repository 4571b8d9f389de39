/*
 * Declares the callbacks a rewarded ad reports through: load outcome, display failure with message
 * and code, display, click, and dismissal split by whether the ad was fully watched.
 */
package com.lorriria.nw.global;

/**
 * Rewarded ad events, as MaxAd reports them.
 */
public interface MaxAdRewardedAdCallback {
    void onRewardedAdLoaded();

    void onRewardedAdFailedToLoad(int reason);

    void onRewardedAdFailedToDisplay(String message, String code);

    void onRewardedAdFailedToShow(int reason);

    void onRewardedAdDisplayed();

    void onRewardedAdClicked();

    void onRewardedAdDismissedFullyWatchedAd();

    void onRewardedAdDismissedPartialWatchedAd();
}
