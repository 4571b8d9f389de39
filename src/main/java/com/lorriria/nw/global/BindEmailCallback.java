/*
 * Answers the game's bind-email request for one connection. On success the page's result text goes
 * on through bindEmailCallback with status "1". On failure only status "0" is sent, through
 * modoStatusCallback. Both paths reach the game bridge through the outer callback's activity.
 */
package com.lorriria.nw.global;

import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;

class BindEmailCallback implements ModoReactBindEmailActivity.ModoEventCallback {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    BindEmailCallback(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void success(String result) {
        // Success returns the result text through bindEmailCallback with status "1".
        this.outer.mainActivity.mJConnectN.bindEmailCallback(this.connectionBean, "1", result);
    }

    public void fail() {
        // Failure carries no detail, only status "0".
        this.outer.mainActivity.mJConnectN.modoStatusCallback(this.connectionBean, "0");
    }
}
