// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), not the real library: the app
// only declares a field of this type.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
