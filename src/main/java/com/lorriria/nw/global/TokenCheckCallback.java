/*
 * Finishes startup once the token check answers. On the UI thread it marks loading at 100. For a
 * status-0 body it copies the user fields into mUserinfo, initializes ModoUtil for the app id,
 * caches game settings, hands mInitBean to the bridge, registers the device, and finally answers
 * the pending login. A null body, a non-zero status or a transport failure reports "-4" to the
 * bridge instead.
 */
package com.lorriria.nw.global;

import android.util.Log;

import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.nw.global.logcat.LogcatFileManager;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.SPUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TokenCheckCallback implements Callback<TokenCheckModel> {
    final MainActivity mainActivity;

    TokenCheckCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void onResponse(Call<TokenCheckModel> call, Response<TokenCheckModel> response) {
        this.mainActivity.runOnUiThread(() -> {
            TokenCheckModel model = response.body();
            // Progress 100 is set and reported before the body is checked, so it also happens when
            // the check fails.
            this.mainActivity.mJConnectN.setLoadingAppInfo(100);
            this.mainActivity.appFirstLoadingReport("100");
            if (model != null && model.getStatus() == 0) {
                ModoUserinfo data = model.getData();
                Log.e("MainActivity", "loginByAppId ->" + model);
                this.mainActivity.mUserinfo.setUnionId(data.unionId);
                this.mainActivity.mUserinfo.setHeadImgUrl(data.getHeadImgUrl());
                this.mainActivity.mUserinfo.setSignature(data.getSignature());
                this.mainActivity.mUserinfo.setOpenId(data.getOpenId());
                this.mainActivity.mUserinfo.setIsNameAuth(data.getIsNameAuth());
                this.mainActivity.mUserinfo.setTimestamp(data.getTimestamp());
                this.mainActivity.mUserinfo.setToken(data.getToken());
                this.mainActivity.mUserinfo.setPlatform(data.getPlatform());
                if (LogcatFileManager.ENABLE_DEBUG) {
                    LogcatFileManager.getInstance(this.mainActivity).setOpenId(data.getOpenId());
                }

                if (this.mainActivity.mInitBean.data.appId != null) {
                    // An app id equal to this literal selects clid 40; any other non-null id
                    // selects 57.
                    if (this.mainActivity.mInitBean.data.appId.equals("APP_ID_PLACEHOLDER")) {
                        ModoUtil.setClid(40);
                    } else {
                        ModoUtil.setClid(57);
                    }

                    // The init result is only logged; the device-active post below runs right
                    // after this call returns, not from the callback.
                    ModoUtil.init(this.mainActivity.getApplicationContext(), this.mainActivity.mInitBean.data.appId, 2, new ModoUtil.ModoInitCallback() {
                        public void success(String message) {
                            LogUtil.i("TAG", message);
                        }

                        public void failed(String message) {
                            LogUtil.e("TAG", message);
                        }
                    });
                    ModoUtil.postDeviceActive(this.mainActivity.getOrCreateDeviceId());
                }

                // The app id comes from ModoUtil rather than mInitBean, and it is set even when
                // the init bean's appId was null.
                this.mainActivity.mUserinfo.setAppId(ModoUtil.getAppid());
                if (this.mainActivity.mInitBean != null) {
                    // The game id is written under two keys, but GAMEID_CACHE is reset to an empty
                    // string below along with AREA_CACHE, so only CUS_GAME_ID keeps it.
                    SPUtil.getInstance(this.mainActivity.mContext).putString("GAMEID_CACHE", String.valueOf(this.mainActivity.mInitBean.data.gameId));
                    SPUtil.getInstance(this.mainActivity.mContext).putString("CUS_GAME_ID", String.valueOf(this.mainActivity.mInitBean.data.gameId));
                    if (this.mainActivity.mInitBean.data.nativeConfig != null) {
                        this.mainActivity.isAndroidBtnBack = this.mainActivity.mInitBean.data.nativeConfig.androidBtnBack;
                    }

                    this.mainActivity.mUrl = this.mainActivity.mInitBean.url;
                    ModoUtil.setGameVersion(this.mainActivity.mInitBean.getData().gameVersion);
                    // The permission flag reaches the bridge before getSdkDataSuc delivers the
                    // init bean.
                    this.mainActivity.mJConnectN.setHaveWriteExtPermisson(this.mainActivity.isHaveWriteExtPermisson);
                    this.mainActivity.mJConnectN.getSdkDataSuc(this.mainActivity.mInitBean);
                    SPUtil.getInstance(this.mainActivity.mContext).putString("AREA_CACHE", "");
                    SPUtil.getInstance(this.mainActivity.mContext).putString("GAMEID_CACHE", "");
                }

                String device_token = ModoUtil.getDevice_token(this.mainActivity);
                String deviceId = ModoMainActivity.getDeviceId(this.mainActivity);
                // Registers the device with the new token and both device ids before the login
                // reply is sent.
                this.mainActivity.postDevice(ModoUtil.getAppid(), data.getToken(), ModoUtil.getClid(), deviceId, device_token);
                // The game's login request that waited for the token check is answered now.
                this.mainActivity.modoLogin(this.mainActivity.mLoginConnnectionBean);
            } else {
                this.mainActivity.mJConnectN.getSdkDataFail("-4");
            }

        });
    }

    /**
     * Unlike onResponse, this does not post to the UI thread itself and skips the progress-100
     * step.
     */
    public void onFailure(Call<TokenCheckModel> call, Throwable throwable) {
        this.mainActivity.mJConnectN.getSdkDataFail("-4");
    }
}
