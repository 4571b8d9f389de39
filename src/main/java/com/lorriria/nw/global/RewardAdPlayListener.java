/*
 * Relays the outcome of showing a rewarded MAX ad to the bridge on the calling thread, with no
 * UI-thread hop, and logs it through the client log.
 */
package com.lorriria.nw.global;

import com.applovin.mediation.MaxError;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.nw.global.playvideo.MaxAd;

class RewardAdPlayListener implements MaxAd.PlayRewardAdListener {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    RewardAdPlayListener(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void onSuccess(boolean isRewarded, com.applovin.mediation.MaxAd ad) {
        // A finished ad reports "1" when the reward was earned and "-1" when it was not; the error
        // fields stay null.
        this.outer.mainActivity.mJConnectN.playVideoCallback(this.connectionBean, isRewarded ? "1" : "-1", null, null);

        try {
            String log = "playVideo onSuccess: isRewarded=" + isRewarded + ", googleId=" + this.outer.mainActivity.googleId + ", ad.getCreativeId=" + ad.getCreativeId() + ", ad.getNetworkName=" + ad.getNetworkName() + ", ad.getRevenue=" + ad.getRevenue() + ", ad.toString=" + ad.toString();
            this.outer.clientLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onFail(MaxError error) {
        int errorCode = 1001;
        // This uses the same mapping as loading: -1009, -1001 and -1000 give 1001, 204 gives 1002,
        // and any other code gives 1003.
        switch(error.getCode()) {
            case -1009:
                errorCode = 1001;
                break;
            case -1001:
            case -1000:
                errorCode = 1001;
                break;
            case 204:
                errorCode = 1002;
                break;
            default:
                errorCode = 1003;
        }

        // The detail appends the load-failure info after a label, as code + ":" + message + label
        // + info, so play failures carry more than load failures.
        this.outer.mainActivity.mJConnectN.playVideoCallback(this.connectionBean, "0", String.valueOf(errorCode), error.getCode() + ":" + error.getMessage() + "原因：" + error.getAdLoadFailureInfo());
        String log = "playVideo onFail: error=" + error.getCode() + ":" + error.getMessage() + ", googleId=" + this.outer.mainActivity.googleId + "原因：" + error.getAdLoadFailureInfo();
        this.outer.clientLog(log);
    }
}
