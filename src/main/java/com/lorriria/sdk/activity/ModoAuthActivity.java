package com.lorriria.sdk.activity;

/**
 * Real-name certification; only its result callback is used (ModoUtil.authen does the query).
 */
public class ModoAuthActivity {

    public interface ModoAuthCallback {
        void authSuc();

        void authFail();
    }
}
