/*
 * Forwards the auth screen's outcome for one stored connection to the game bridge's
 * certificationResult, true on success and false on failure.
 */
package com.lorriria.nw.global;

import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoAuthActivity;

class CertificationCallback implements ModoAuthActivity.ModoAuthCallback {
    final ModoJConnectCallback outer;
    /**
     * Identifies which game request the result answers.
     */
    final ConnectionBean connectionBean;

    CertificationCallback(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    /**
     * The auth outcome is reported as true or false.
     */
    public void authSuc() {
        this.outer.mainActivity.mJConnectN.certificationResult(this.connectionBean, true);
    }

    public void authFail() {
        this.outer.mainActivity.mJConnectN.certificationResult(this.connectionBean, false);
    }
}
