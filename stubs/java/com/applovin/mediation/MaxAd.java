// Stand-in for the AppLovin MAX SDK (com.applovin.mediation), not the real library: a loaded ad of the
// stand-in network (no revenue).
package com.applovin.mediation;

public class MaxAd {
    private static int count;
    private final String adUnitId;
    private final String creativeId = "standin-" + (++count);

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public double getRevenue() {
        return 0;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=stand-in, creativeId=" + creativeId + "}";
    }
}
