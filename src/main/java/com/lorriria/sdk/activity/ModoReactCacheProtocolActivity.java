package com.lorriria.sdk.activity;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * The React privacy (cache) protocol page of the first launch, for a region ("", "EU" or "California").
 */
public class ModoReactCacheProtocolActivity extends ModoReactBaseActivity {
    protected ModoRNCacheProtocolListener mListener;
    protected String mRegion = "";

    public interface ModoRNCacheProtocolListener {
        /**
         * The user answered: code holds the region, page is the protocol page answering.
         */
        void callback(Context context, Object page, String code, boolean isAllow);

        /**
         * The page was closed without an answer.
         */
        void finish(Context context, Object page);
    }

    @Override
    public String getMainComponentName() {
        return "cacheProtocol";
    }

    @Override
    public Bundle getLanchBundle() {
        Bundle bundle = super.getLanchBundle();
        bundle.putString("region", mRegion);
        return bundle;
    }

    /**
     * Events (what 17): {"event":"cacheProtocolAgree","isAllow":true} when the user answers (isAllow
     * is the consent), {"event":"cacheProtocolClose"} when the page closes without an answer.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17 || mListener == null) {
            return;
        }
        JSONObject json = parseEvent(obj);
        String rnEvent = json.getString("event");
        if ("cacheProtocolAgree".equals(rnEvent)) {
            mListener.callback(mActivity, this, mRegion, json.getBooleanValue("isAllow"));
        } else if ("cacheProtocolClose".equals(rnEvent)) {
            mListener.finish(mActivity, this);
        }
    }

    @Override
    protected void onReactBack() {
        if (mListener != null) {
            mListener.finish(mActivity, this);
        } else {
            finish();
        }
    }
}
