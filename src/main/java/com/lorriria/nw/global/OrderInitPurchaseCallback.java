/*
 * Continues a purchase after order creation: success passes the three returned strings to the
 * Google pay helper for an async SKU lookup and purchase, and failure shows the message as a
 * toast.
 */
package com.lorriria.nw.global;

import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.sdk.contents.ModoUtil;

class OrderInitPurchaseCallback implements ModoUtil.OrderInitCallback {
    final ModoJConnectCallback outer;

    OrderInitPurchaseCallback(ModoJConnectCallback outer) {
        this.outer = outer;
    }

    public void success(String first, String second, String third) {
        if (this.outer.mainActivity.mGooglePayUtil != null) {
            this.outer.mainActivity.mGooglePayUtil.querySkuDetailsAndPurchaseAsync(first, second, third);
        }

    }

    public void failed(String message) {
        ToastUtil.showMsg(this.outer.mainActivity, message);
    }
}
