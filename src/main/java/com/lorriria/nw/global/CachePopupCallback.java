/*
 * Answers a cache popup, using the connection bean the popup was opened for. Reload clears the
 * game cache, then reports choice 1 and reloads. Close reports choice 0.
 */
package com.lorriria.nw.global;

import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoReactPopupActivity;

class CachePopupCallback implements ModoReactPopupActivity.PopupCallBack {
    final ModoJConnectCallback outer;
    final ConnectionBean connectionBean;

    CachePopupCallback(ModoJConnectCallback outer, ConnectionBean connectionBean) {
        this.outer = outer;
        this.connectionBean = connectionBean;
    }

    public void reload() {
        // Clearing the cache runs on a pool thread. Reporting and reloading wait until it finishes
        // and then hop to the UI thread.
        ExecutorMgr.getInstance().runWithPool(() -> {
            if (this.outer.mainActivity.mJConnectN != null) {
                this.outer.mainActivity.mJConnectN.doClearGameCache();
            }

            this.outer.mainActivity.runOnUiThread(() -> {
                if (this.outer.mainActivity.mJConnectN != null) {
                    this.outer.mainActivity.mJConnectN.popupCallback(this.connectionBean, 1);
                }

                this.outer.mainActivity.clearCacheReload();
            });
        });
    }

    public void close() {
        if (this.outer.mainActivity.mJConnectN != null) {
            this.outer.mainActivity.mJConnectN.popupCallback(this.connectionBean, 0);
        }

    }
}
