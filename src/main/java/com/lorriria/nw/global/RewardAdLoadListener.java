/*
 * Relays the result of loading a rewarded MAX ad to the bridge on the UI thread, clears the
 * loading flag in both outcomes, and writes a client log line.
 */
package com.lorriria.nw.global;

import com.applovin.mediation.MaxError;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.nw.global.playvideo.MaxAd;

class RewardAdLoadListener implements MaxAd.LoadRewardAdListener {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    RewardAdLoadListener(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void onSuccess(com.applovin.mediation.MaxAd ad) {
        this.outer.mainActivity.runOnUiThread(() -> {
            this.outer.mainActivity.mIsLoadVideo = false;
            this.outer.mainActivity.mJConnectN.playVideoCallback(this.connectionBean, "1", null, null);
            // The ad getters are read only for the log; an exception here is printed and does not
            // undo the callback already sent.
            try {
                String log = "loadVideo onSuccess, googleId=" + this.outer.mainActivity.googleId + ", ad.getCreativeId=" + ad.getCreativeId() + ", ad.getNetworkName=" + ad.getNetworkName() + ", ad.getRevenue=" + ad.getRevenue() + ", ad.toString=" + ad.toString();
                this.outer.clientLog(log);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    public void onFail(MaxError error) {
        this.outer.mainActivity.runOnUiThread(() -> {
            this.outer.mainActivity.mIsLoadVideo = false;
            // Error codes -1009, -1001 and -1000 map to 1001, 204 maps to 1002, and anything else
            // maps to 1003. So a 204 error reaches the bridge as status "0", code "1002" and
            // detail "204:" plus the message.
            int errorCode = 1001;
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

            this.outer.mainActivity.mJConnectN.playVideoCallback(this.connectionBean, "0", String.valueOf(errorCode), error.getCode() + ":" + error.getMessage());
            // The log line carries only the message and googleId, without the numeric code that
            // the bridge receives.
            String log = "loadVideo onFail :" + error.getMessage() + ", googleId=" + this.outer.mainActivity.googleId;
            this.outer.clientLog(log);
        });
    }
}
