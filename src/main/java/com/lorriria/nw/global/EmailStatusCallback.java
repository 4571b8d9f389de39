/*
 * Reports the bind-email page's outcome for one connection as a bare status through
 * modoStatusCallback, "1" on success and "0" on failure. BindEmailCallback instead passes the
 * result text on success.
 */
package com.lorriria.nw.global;

import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;

class EmailStatusCallback implements ModoReactBindEmailActivity.ModoEventCallback {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    EmailStatusCallback(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void success(String result) {
        // Success reports only "1", and the result string is dropped.
        this.outer.mainActivity.mJConnectN.modoStatusCallback(this.connectionBean, "1");
    }

    public void fail() {
        this.outer.mainActivity.mJConnectN.modoStatusCallback(this.connectionBean, "0");
    }
}
