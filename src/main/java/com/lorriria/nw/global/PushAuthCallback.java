/*
 * Tells the bridge the push-permission screen has ended, always with code "-1" whatever result
 * string arrives, then drops the saved notice bean; both steps are skipped when the bridge is
 * null.
 */
package com.lorriria.nw.global;

import com.lorriria.sdk.activity.ModoReactPushAuthActivity;

class PushAuthCallback implements ModoReactPushAuthActivity.PushAuthListener {
    final ModoJConnectCallback outer;

    PushAuthCallback(ModoJConnectCallback outer) {
        this.outer = outer;
    }

    public void onCallback(String result) {
        if (this.outer.mainActivity.mJConnectN != null) {
            this.outer.mainActivity.mJConnectN.modoShowNotifyAuthCallback(this.outer.mainActivity.mNoticeConnnectionBean, "-1");
            this.outer.mainActivity.mNoticeConnnectionBean = null;
        }

    }
}
