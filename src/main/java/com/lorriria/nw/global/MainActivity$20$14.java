package com.lorriria.nw.global;

import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;

class MainActivity$20$14 implements ModoReactBindEmailActivity.ModoEventCallback {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    MainActivity$20$14(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void success(String result) {
        // Same as MainActivity$20$12: success passes the result on, and failure reports "0".
        this.outer.mainActivity.mJConnectN.bindEmailCallback(this.connectionBean, "1", result);
    }

    public void fail() {
        this.outer.mainActivity.mJConnectN.modoStatusCallback(this.connectionBean, "0");
    }
}
