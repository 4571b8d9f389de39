/*
 * Handles the app-config reply along one of three paths. A success status with data dismisses any
 * maintenance dialog, spreads the returned settings into ModoUtil, preferences, reporting and the
 * code-push emitter, and then starts the RN login on the UI thread. Code "20000" shows a
 * maintenance dialog and repeats the same query a minute later while MainActivity's shared retry
 * count stays below 10. Any other reply, and a transport failure, switch ModoUtil to its standby
 * base URL and report failure to the bridge.
 */
package com.lorriria.nw.global;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.CodePushHelper;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.bean.InitQueryAppBean;
import com.lorriria.nw.global.http.BaseHttp;
import com.lorriria.nw.global.utils.SdkMaintenanceDialog;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.SPUtil;

class QueryAppConfigCallback implements BaseHttp.RequestCallback {
    final MainActivity mainActivity;
    final String lastRequestRegion;

    QueryAppConfigCallback(MainActivity mainActivity, String lastRequestRegion) {
        this.mainActivity = mainActivity;
        this.lastRequestRegion = lastRequestRegion;
    }

    public void success(String result) {
        Gson gson = new Gson();
        InitQueryAppBean bean = gson.fromJson(result, InitQueryAppBean.class);
        // Both conditions must hold; a success status with null data falls through to the code
        // checks below.
        if (bean.getStatus().equals("success") && bean.getData() != null) {
            if (this.mainActivity.sdkMaintenanceDialog != null) {
                this.mainActivity.sdkMaintenanceDialog.dismiss();
            }
            // Start the debug client when enabled by the server and not yet expired
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bean.getData().getAppConfig() != null) {
                InitQueryAppBean.AppConfig.NtDebugConfig ntDebugConfig = bean.getData().getAppConfig().getNtDebugConfig();

                // The expire time is multiplied by 1000, so it is read as seconds against the
                // millisecond clock: an expire time of 100 becomes 100000 ms, which is already
                // past.
                if (ntDebugConfig != null && ntDebugConfig.isOpenNtDebug() && ntDebugConfig.getDebugExpireTime() * 1000L > System.currentTimeMillis()) {

                    this.mainActivity.startChatClientService(ntDebugConfig.getLogDomain(), ntDebugConfig.getDebugKey());
                }
            }
            // Cài đặt ngôn ngữ RN
            ModoUtil.setRnLang(bean.getData().getRnLang());
            SPUtil.getInstance(mainActivity.mContext).putString("LANGUAGE_CACHE", bean.getData().getRnLang());
            ModoUtil.setUserAgreementUrl(bean.getData().getAgreementUrl());
            ModoUtil.setUserInitAgreementUrl(bean.getData().getAgreementUrl());
            ModoUtil.setAppToken(bean.getData().getAppToken());
            ModoUtil.setSdkLanguage(bean.getData().getCustomerLang());
            // The raw response text is stored whole, while the next call stores only the data part
            // re-serialized by Gson.
            ModoUtil.setAppConfig(result);
            ModoUtil.setQueryAppBean(gson.toJson(bean.getData()));
            // RN CODEPUSH SETTING
            if (bean.getData().getRnZipConfig() != null){
                CodePushHelper.emitter.emit("READY_FOR_RN_CODE_PUSH",bean.getData().getRnZipConfig());
            }
            if (bean.getData().getAppConfig() != null) {
                ModoUtil.initGameConfig(bean.getData().getAppConfig().getOfficialConfig());
            }

            if (bean.getData().getClId() != null) {
                ModoUtil.setSdkclId(bean.getData().getClId());
            }
            if (bean.getData().getGameId() != null) {
                ModoUtil.setGameId(bean.getData().getGameId());
            }
            //上报/日志
            if (bean.getData().getNativeReportForbidden() == 1) {
                this.mainActivity.biReport.setCanReport(false);
                Log.e("report", "上报未开启");
            } else {
                this.mainActivity.biReport.setCanReport(true);
                Log.e("report", "上报开启");
            }
            this.mainActivity.biReport.commonReport(this.mainActivity);

            this.mainActivity.runOnUiThread(() -> {
                this.mainActivity.loginRN(bean);
            });

        }else if (bean.getCode().equals("20000")){
            Log.i("EgretNative", "服务器维护中...1分钟后断线重连 -> 重连次数："+this.mainActivity.dialogShowTime +",第十次时结束");
            // The count is checked here but raised only when the delayed retry runs, so once it
            // reaches 10 a further 20000 reply schedules nothing.
            if (this.mainActivity.dialogShowTime < 10) {
                this.mainActivity.runOnUiThread(() -> {
                    // The dialog is created only once; later retries reuse it, and the success
                    // path dismisses it.
                    if (this.mainActivity.sdkMaintenanceDialog == null) {
                        this.mainActivity.sdkMaintenanceDialog = new SdkMaintenanceDialog(this.mainActivity);
                        this.mainActivity.sdkMaintenanceDialog.show();

                    }
                    // Retry the app config query after one minute
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The count rises before the query is queued, and the query runs on a
                            // pool thread with the region of the request that got this reply.
                            mainActivity.dialogShowTime++;
                            ExecutorMgr.getInstance().runWithPool(() -> {

                                mainActivity.queryAppConfig(lastRequestRegion);
                            });

                        }
                    }, 60000L);

                });
            }
        } else {
            // Switches to the standby base URL, then reports "-1-2" for a reply that was neither
            // usable data nor maintenance.
            ModoUtil.setUseStandbyBaseUrl();
            this.mainActivity.mJConnectN.getSdkDataFail("-1-2");
        }

    }

    public void fail(String message) {
        ModoUtil.setUseStandbyBaseUrl();
        // A transport failure reports the localized network-error text instead of a short code.
        this.mainActivity.mJConnectN.getSdkDataFailFull(this.mainActivity.getResources().getString(R.string.network_error));
    }
}
