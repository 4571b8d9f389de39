/*
 * Bridges requests from the game engine (JConnectN) to the hosting MainActivity and answers them.
 * Each callback either records state on the activity, calls an SDK helper (login, payment, ads,
 * sharing, analytics, push, email binding), or opens a screen, and most then reply through the
 * matching mJConnectN callback with the ConnectionBean they were given. All shared state lives on
 * the activity; this class keeps only the reference to it. Some calls depend on earlier ones:
 * initEngine sets runModels, which the error-report helpers read; accountCreate and roleLogin
 * write preference keys that onJSError reads back; modoLoadGameVideo sets the file flags that
 * modoPlayGameVideo passes to the player.
 */
package com.lorriria.nw.global;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.UnZipUtil;
import com.lorriria.driverlibrary.bean.CdnBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.EventBean;
import com.lorriria.driverlibrary.bean.FirebaseBean;
import com.lorriria.driverlibrary.bean.ModoEnterFanPageBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PushRedDotBean;
import com.lorriria.driverlibrary.bean.Sdk2AdjustDataBean;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.nw.global.logcat.LogcatFileManager;
import com.lorriria.nw.global.utils.BitMapUtil;
import com.lorriria.nw.global.utils.CheckAPK;
import com.lorriria.nw.global.utils.StringToBitMap;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPolicyActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.activity.ScoreDialogActivity;
import com.lorriria.sdk.bean.AutonymBean;
import com.lorriria.sdk.bean.ConversationBean;
import com.lorriria.sdk.bean.ExtraBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.postLog.OtherMessageBean;
import com.lorriria.sdk.postLog.PostLogUtil;
import com.lorriria.sdk.push.FCMBadgeUtil;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.util.Md5Util;
import com.lorriria.sdk.util.PhoneUtils;
import com.lorriria.sdk.util.SPUtil;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class ModoJConnectCallback implements JConnectN.JConnectNCallback {

    /**
     * Every callback reads and writes its state through this activity. Being final, it stays the
     * same activity for the callback's whole life.
     */
    final MainActivity mainActivity;

    ModoJConnectCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Answers the engine's init request by handing back the same connection together with the
     * activity's mUrl.
     */
    @Override
    public void init(ConnectionBean connectionBean) {
        mainActivity.mJConnectN.initCallback(connectionBean, mainActivity.mUrl);
    }

    /**
     * The debug flag picks the log level only: error level in debug builds, info level otherwise.
     * Both use the "normal" tag and code 10001.
     */
    @Override
    public void onLog(String msg) {
        if (LogcatFileManager.ENABLE_DEBUG) {
            ConsoleLogUtil.logE(msg, "normal", 10001);
        } else {
            ConsoleLogUtil.logI(msg, "normal", 10001);
        }
    }

    /**
     * Login-state messages go to the console under tag "login" and code 10010. Only when debug is
     * off are they also written to LogUtil.
     */
    @Override
    public void onState(String msg) {
        if (LogcatFileManager.ENABLE_DEBUG) {
            ConsoleLogUtil.logE(msg, "login", 10010);
        } else {
            ConsoleLogUtil.logI(msg, "login", 10010);
            LogUtil.i("MainActivity", msg);
        }
    }

    /**
     * Reports each distinct error text once. Nothing is reported or remembered until
     * mInitBean.data carries a non-empty appId, so errors raised before init data loads are
     * dropped. The report sends device facts, the load snapshot from getOtherMessage and the
     * device id with the message.
     */
    @Override
    public void onError(String msg) {
        if (mainActivity.mInitBean == null || mainActivity.mInitBean.data == null || TextUtils.isEmpty(mainActivity.mInitBean.data.appId) || TextUtils.isEmpty(msg)) {
            return;
        }
        // The de-duplication list is created on first use and lives on the activity, so it spans
        // every instance of this callback for that activity.
        if (mainActivity.mEgretErrorList == null) {
            mainActivity.mEgretErrorList = new ArrayList<>();
        }
        if (!mainActivity.mEgretErrorList.contains(msg)) {
            mainActivity.mEgretErrorList.add(msg);
            PostLogUtil.postLog(mainActivity, mainActivity.mInitBean.data.appId, mainActivity.mInitBean.url, "Android",
                    DeviceUtil.getDeviceNetworkType(mainActivity), "v1.2.0", DeviceUtil.getBuildVersion(),
                    CommonUtil.getSysLanguage(mainActivity), DeviceUtil.getPhoneBrandModel(), DeviceUtil.getDeviceRam(mainActivity),
                    getOtherMessage(), mainActivity.getOrCreateDeviceId(), msg);
        }
        // Caps memory use. Once 50 distinct messages have been posted the list is cleared, so a
        // message seen earlier is posted again if it recurs. For example, the 50th new message is
        // sent, the size reaches 50, the list empties, and a repeat of the first message is then
        // sent again.
        if (mainActivity.mEgretErrorList.size() >= 50) {
            mainActivity.mEgretErrorList.clear();
        }
    }

    /**
     * Builds the JSON snapshot of the load state attached to each error report: permission,
     * preload path, load mode, zip and unzip results, run mode, loading state and both file lists.
     * Any exception, such as a missing field on the init data, yields an empty string so the
     * report is still sent.
     */
    private String getOtherMessage() {
        try {
            OtherMessageBean otherMessageBean = new OtherMessageBean(mainActivity.isHaveWriteExtPermisson, getPreloadPath(),
                    mainActivity.mInitBean.data.loadMode, mainActivity.mJConnectN.loadZip, mainActivity.mJConnectN.unzip, mainActivity.mJConnectN.runModels,
                    mainActivity.mJConnectN.mCloseLoading,
                    getPreLoadFiles(), getFilesInZip());
            // Gson leaves out null fields by default, so in html mode the null path and file lists
            // are absent from the JSON rather than written as null.
            Gson gson = new Gson();
            return gson.toJson(otherMessageBean);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the configured preload path only in zip run mode and only when the native config has
     * a non-empty path. Every other case returns null.
     */
    private String getPreloadPath() {
        if ("zip".equals(mainActivity.mJConnectN.runModels) && mainActivity.nativeAndroid != null
                && mainActivity.nativeAndroid.config != null && !TextUtils.isEmpty(mainActivity.nativeAndroid.config.preloadPath)) {
            return mainActivity.nativeAndroid.config.preloadPath;
        }
        return null;
    }

    /**
     * In zip run mode, lists the files under the preload path. Outside zip run mode it returns
     * null, which drops the field from the report.
     */
    private List<String> getPreLoadFiles() {
        if ("zip".equals(mainActivity.mJConnectN.runModels)) {
            List<String> files = new ArrayList<>();
            try {
                // The listing also needs the server-side loadMode to be "zip". Otherwise the
                // returned list is empty but not null.
                if ("zip".equals(mainActivity.mInitBean.data.loadMode) && mainActivity.nativeAndroid != null
                        && mainActivity.nativeAndroid.config != null && !TextUtils.isEmpty(mainActivity.nativeAndroid.config.preloadPath)) {
                    files.addAll(FileUtil.loopDir(mainActivity.nativeAndroid.config.preloadPath));
                }
            } catch (Exception e) {
                // A failed listing does not abort the report: the exception message is stored as
                // an entry in the list so it shows up in the uploaded JSON.
                e.printStackTrace();
                files.add(e.getMessage());
            }
            return files;
        } else {
            return null;
        }
    }

    /**
     * In zip run mode, reads the names of the unpacked files that UnZipUtil recorded as a JSON
     * array of strings. An empty string, a null result or an empty array leave the list empty.
     */
    private List<String> getFilesInZip() {
        if ("zip".equals(mainActivity.mJConnectN.runModels)) {
            List<String> files = new ArrayList<>();
            try {
                String json = UnZipUtil.getUnZipFiles(mainActivity);
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<String> type at
                    // runtime, so Gson builds a list of strings rather than raw objects.
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> list = gson.fromJson(json, type);
                    if (list != null && list.size() > 0) {
                        files.addAll(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // As in getPreLoadFiles, a failure is recorded as an entry in the list instead of
                // discarding the report.
                files.add(e.getMessage());
            }
            return files;
        } else {
            return null;
        }
    }

    @Override
    public void onJSError(String msg) {
        // Three known script error texts are matched exactly and ignored: no toast and no report.
        // Because the match is exact, any change in the text, including the script positions, lets
        // that error through again.
        if (TextUtils.equals("106TypeError: r.receivedPluginInfo is not a function\n    at Object.r.invokeCallback (egret://native/WebGame.js:1:102339)\n", msg)
                || TextUtils.equals("106TypeError: e.receivedPluginInfo is not a function\negret://native/WebGame.js:1:105022\n    at e.invokeCallback (egret://native/WebGame.js:1:105022)\n", msg)
                || TextUtils.equals("107TypeError: Cannot set property 'hi' of null\negret://native/WebGame.js:1:102438\n    at r.onEditTextChange (egret://native/WebGame.js:1:102438)\n", msg)) {
            return;
        }
        // Every other script error is shown to the user and then, after the identity fields are
        // refreshed, reported once through onError.
        ToastUtil.showMsg(mainActivity.mContext, msg);
        mainActivity.mAccountId = SPUtil.getInstance(mainActivity).getString("mAccountId");
        // Two different SPUtil classes are in use. "mAccountId" is read through
        // com.lorriria.sdk.util.SPUtil, matching accountCreate. The other four keys are read through
        // the driverlibrary SPUtil, matching roleLogin. Each key must keep the class it was
        // written with, or the read returns nothing.
        mainActivity.mOpenId = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("mOpenId");
        mainActivity.mRoleId = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("mRoleId");
        mainActivity.mChannelId = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("mChannelId");
        mainActivity.mGameId = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("mGameId");
        // If no game id was ever stored, the id from the init data is used. String.valueOf turns
        // it into text, so a missing stored id never stays empty once init data exists.
        if (TextUtils.isEmpty(mainActivity.mGameId) && mainActivity.mInitBean != null && mainActivity.mInitBean.data != null) {
            mainActivity.mGameId = String.valueOf(mainActivity.mInitBean.data.gameId);
        }
        onError(msg);
    }

    /**
     * Empty: the engine's account-login request gets no reply from this callback.
     */
    @Override
    public void accountLogin() {
    }

    @Override
    public void login(ConnectionBean connectionBean) {
        // The connection is stored before either path runs. On the first login modoLogin is called
        // directly. Later logins are posted as MODO_LOGIN after DELAY_LOGIN_TIME, so the handler
        // must keep handling that message code.
        mainActivity.mLoginConnnectionBean = connectionBean;
        if (mainActivity.isFirstLogin) {
            mainActivity.modoLogin(connectionBean);
        } else {
            // Message.obtain takes a message from the system pool instead of allocating one; the
            // connection travels as the message object for the handler to use.
            Message message = Message.obtain();
            message.what = mainActivity.MODO_LOGIN;
            message.obj = connectionBean;
            mainActivity.mHandler.sendMessageDelayed(message, mainActivity.DELAY_LOGIN_TIME);
        }
    }

    /**
     * Runs after every successful login. Only the first success after the activity was created
     * handles a pending notification.
     */
    @Override
    public void loginSuc() {
        LogUtil.i("MainActivity", "调用loginSuc");
        // Marks the cache type as 2 on each successful login.
        SPUtil.getInstance(mainActivity.mContext).putInt("TYPE_CACHE", 2);
        if (mainActivity.mIsOnCreate) {
            //首次登录
            mainActivity.mIsOnCreate = false;
            String toPageType = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("toPageType");
            String url = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("url");
            // A page target saved in preferences takes priority over the launching intent. It is
            // cleared right after use so a later first login does not open the same page again.
            if (!TextUtils.isEmpty(toPageType)) {
                FCMNoticeUtil.handleNotificationToPageType(mainActivity.mContext, toPageType, url);
                // An empty string counts as absent in the check above, so writing "" works as
                // removing the key.
                com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("toPageType", "");
                com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("url", "");
            } else {
                FCMNoticeUtil.handleNotificationOpen(mainActivity.mContext, mainActivity.getIntent());
            }
        }
    }

    /**
     * Login failures are only logged; the engine gets no reply from this callback.
     */
    @Override
    public void loginFail(String msg) {
        LogUtil.i("MainActivity", "mainactivity 登录失败:" + msg);

    }

    /**
     * Payment runs in two steps. First the order is reported through ModoUtil.pay with an observer
     * that ignores every outcome. Then the connection is stored and the purchase query starts.
     */
    @Override
    public void pay(ConnectionBean connectionBean, String orderId, String price, String itemId, String currencyType, String roleInfo, String serverId, String roleName,
                    String gameOrderId, String orderData, String orderName) {
        LogUtil.i("MainActivity", "游戏调用支付");
        //信息埋点
        ModoUtil.pay(mainActivity, mainActivity, orderName, itemId, price, orderId, roleInfo, serverId, orderData, roleName, currencyType,
                gameOrderId, ModoUtil.getToken(), "1.2.0", ModoUtil.getmArea(), "Android",
                (long) ModoUtil.getClid(), ModoUtil.getDeviceId(mainActivity), CommonUtil.getDeviceId(mainActivity), mainActivity.googleId,
                CommonUtil.getIPAddress(mainActivity), CommonUtil.getSystemVersion(), CommonUtil.getPhoneModel(), new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Object o) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
        // Stored before the purchase query starts, so the connection is already on the activity
        // when the query runs.
        mainActivity.mPayConnectionBean = connectionBean;
        //支付
        String appId = ModoUtil.getDeviceId(mainActivity);
        long womenTime = System.currentTimeMillis();
        // The token input is the package name, the device id and the current milliseconds joined
        // with no separators. The same millisecond value is passed as text to the query, so both
        // describe one moment.
        String str = "com.lorriria.queencrown.multilingual" + appId + womenTime;
        //游戏APP传递
        String inApp = Md5Util.encrypt(str).toUpperCase(Locale.ROOT);
        inApp = Md5Util.encrypt(inApp);
        mainActivity.mGooglePayUtil.queryAllPurchaseList("com.lorriria.queencrown.multilingual", inApp, appId, "" + womenTime);
    }

    @Override
    public void doJsReady(ConnectionBean connectionBean) {
        LogUtil.i("MainActivity", "调用doJsReady");
        // The fixed version text is split on dots and the middle and last parts go through
        // getVersionNum before the three pieces are joined and parsed as the numeric version code.
        String currVersionCode = "1.2.0";
        String[] versionNames = currVersionCode.split("\\.");
        String versionName = versionNames[0] + mainActivity.getVersionNum(versionNames[1]) + mainActivity.getVersionNum(versionNames[2]);
        // Kept if the joined text is not a valid int, because the parse failure is swallowed.
        int versionCode = 1001001;//默认值
        try {
            versionCode = Integer.parseInt(versionName);
        } catch (Exception e) {
        }
        String language = CommonUtil.getSysLanguage(mainActivity);
        String cacheLanguage = com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).getString("LANGUAGE_CACHE");
        String channelId = "20191205.01";
        //所有的native方法必须放进next
        List<String> next = Arrays.asList("share", "evaluate", "custService", "bindPhone", "androidBtnBack",
                "invite", "screenShot", "setLang", "setGameArea", "playVideo", "bindAccount", "appAgreement",
                "saveImageToLocal", "enterFanPage", "loadVideo", "clearResCache", "setVolume", "sdkOnEvent",
                "notifyAuth", "probe", "canModoPayCall", "bindEmail", "gameVideo", "modoCallRN");

        // Device facts for the engine. Screen height and width are sent as text, not numbers.
        ModoEquipmentInfoBean equipmentInfo = new ModoEquipmentInfoBean();
        equipmentInfo.setEquipmentModel(DeviceUtil.getPhoneModel());
        equipmentInfo.setEquipmentBrand(DeviceUtil.getPhoneBrand());
        equipmentInfo.setDeviceId(mainActivity.getOrCreateDeviceId());
        equipmentInfo.setOs("android");
        equipmentInfo.setOsVersion(DeviceUtil.getBuildVersion());
        equipmentInfo.setCpuType(DeviceUtil.getDeviceCpu());
        equipmentInfo.setRam(DeviceUtil.getDeviceRam(mainActivity));
        equipmentInfo.setScreenHeight(String.valueOf(DeviceUtil.deviceHeight(mainActivity)));
        equipmentInfo.setScreenWidth(String.valueOf(DeviceUtil.deviceWidth(mainActivity)));
        equipmentInfo.setNetWorkType(DeviceUtil.getDeviceNetworkType(mainActivity));

        // Three separate country codes are passed on: from the SIM card, from the mobile network
        // and from the Play Store.
        String sim = PhoneUtils.getSimCountryIso(mainActivity);
        String network = PhoneUtils.getNetworkCountryIso(mainActivity);
        String play = PhoneUtils.getGooglePlayStoreCountry(mainActivity.mContext);
        // The map returned by the engine's ready handler is handed to the push manager as extra
        // data.
        Map<String, Object> map = mainActivity.mJConnectN.doJsReadyCallback(connectionBean, "1.2.0", 62, versionCode,
                language, cacheLanguage, channelId, next, equipmentInfo, sim, network, play);

        FCMPushManager.getIntance().setExtraData(map);
    }

    /**
     * The progress values are not read here. Every progress event starts the delayed report, and
     * closeLoading stops it.
     */
    @Override
    public void runProgress(int progress, int limit, String state, String msg) {
        LogUtil.i("MainActivity", "调用runProgress");
        mainActivity.startReportDelay();
    }

    /**
     * Stops the delayed report begun during progress, records the loading outcome ("2.1" when
     * loading failed, "1" otherwise) when the report object exists, and then asks for the message
     * switch.
     */
    @Override
    public void closeLoading() {
        LogUtil.i("MainActivity", "调用closeLoading");
        mainActivity.shopReportDelay();
        if (mainActivity.mBiReport != null) {
            mainActivity.mBiReport.AppThirdLoadingReport(mainActivity, mainActivity.isLoadingFail ? "2.1" : "1");
        }
        mainActivity.queryMessageSwitch();
    }

    /**
     * The floating ball is handled and the current activity finished before restartApp starts the
     * app again.
     */
    @Override
    public void reloadGame() {
        mainActivity.showHideBall();
        mainActivity.finish();
        MainActivity.restartApp(mainActivity);
    }

    /**
     * Both exit requests lead to the same activity exit.
     */
    @Override
    public void exitGame() {
        LogUtil.i("MainActivity", "调用exitGame");
        mainActivity.exit();
    }

    @Override
    public void modoExitApp() {
        LogUtil.i("MainActivity", "调用modoExitApp");
        mainActivity.exit();
    }

    /**
     * Data is requested only after the permission check has run; otherwise the request is dropped
     * and not queued.
     */
    @Override
    public void requestSdk() {
        if (mainActivity.isCheckPermission) {
            mainActivity.requestData();
        }
    }


    /**
     * 预加载
     * zip 下载和解压都成功且 preloadPathSuffix 不为空时以 zip 方式运行，否则以 html 方式运行
     */
    @Override
    public void initEngine(NativeConfigBean nativeConfigBean, String config, String preloadPathSuffix) {
        // Without an engine the run mode is left as it was, but the engine init below still runs.
        if (mainActivity.mJConnectN != null) {
            String loadZip = mainActivity.mJConnectN.loadZip == null ? "" : mainActivity.mJConnectN.loadZip;
            String unzip = mainActivity.mJConnectN.unzip != null ? mainActivity.mJConnectN.unzip : "";
            // Reset to html on every call, so a zip mode from an earlier run does not carry over.
            // Null results count as empty text and fail the prefix test. For example, loadZip
            // "success" with unzip null stays html.
            mainActivity.mJConnectN.runModels = "html";
            if (loadZip.startsWith("success") && unzip.startsWith("success") && !TextUtils.isEmpty(preloadPathSuffix)) {
                mainActivity.mJConnectN.runModels = "zip";
            }
        }
        mainActivity.initEgret(nativeConfigBean, config, preloadPathSuffix);
    }

    /**
     * Adds package, version and device facts to the conversation JSON from the engine, then
     * URL-encodes the whole JSON before passing it on.
     */
    @Override
    public void showConversation(String json) {
        String conversation;
        try {
            ConversationBean conversationBean = new Gson().fromJson(json, ConversationBean.class);
            ExtraBean extraBean = new ExtraBean();
            extraBean.setPackageId("com.lorriria.queencrown.multilingual");
            extraBean.setPackageVersion("v1.2.0");
            extraBean.setDeviceId(ModoMainActivity.getDeviceId(mainActivity));
            extraBean.setDeviceName(DeviceUtil.getPhoneBrandModel());
            extraBean.setMemoryState(DeviceUtil.getDeviceRam(mainActivity));
            extraBean.setNetworkType(DeviceUtil.getDeviceNetworkType(mainActivity));
            extraBean.setPhoneSystemLang(CommonUtil.getSysLanguage(mainActivity));
            extraBean.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
            conversationBean.setExtra(extraBean);
            // URLEncoder produces form encoding, so spaces become "+" rather than "%20".
            conversation = URLEncoder.encode(new Gson().toJson(conversationBean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Only the encoding exception is caught here. UTF-8 is always supported by Java, so
            // this branch falls back to an empty conversation string.
            conversation = "";
        }
        ModoUtil.showConversation(mainActivity, conversation);
    }

    @Override
    public void accountCreate(String accountId) {
        LogUtil.i("MainActivity", "调用accountCreate");
        // Written through com.lorriria.sdk.util.SPUtil; onJSError reads it back with that same class.
        SPUtil.getInstance(mainActivity).putString("mAccountId", accountId);
    }

    /**
     * Role creation is only logged; the arguments are not stored.
     */
    @Override
    public void roleCreate(Long accountId, String channelIdx, String serverId, Long roleId) {
        LogUtil.i("MainActivity", "调用roleCreate");

    }

    @Override
    public void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String createTime,
                          Long serverId, String gameId, String channelId, String sdkOpenId, String serverIndex, String vipLevel) {
        // These four keys are written through the driverlibrary SPUtil; onJSError reads them back
        // through the same class.
        com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("mOpenId", sdkOpenId);
        com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("mRoleId", String.valueOf(roleId));
        com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("mChannelId", channelId);
        com.lorriria.driverlibrary.util.SPUtil.getInstance(mainActivity).putString("mGameId", gameId);

        // Role fields are joined into a query string that starts with "&". Text values are
        // URL-encoded so gameInfo reads them back whole; a null value becomes "null".
        ModoUtil.setmGameInfo("&roleId=" + roleId + "&roleName=" + Uri.encode(roleName) + "&roleServer=" + Uri.encode(roleServer)
                + "&roleLevel=" + roleLevel + "&createTime=" + Uri.encode(createTime) + "&serverId=" + serverId
                + "&sdkGameId=" + Uri.encode(gameId) + "&channelId=" + Uri.encode(channelId) + "&sdkOpenId=" + Uri.encode(sdkOpenId)
                + "&serverIndex=" + Uri.encode(serverIndex) + "&vipLevel=" + Uri.encode(vipLevel));
        // The role is registered with its id as text and its creation time.
        ModoUtil.addRole("" + roleId, createTime);
        // mModoUserinfo must be non-null here, because its user id, unionId and login type are
        // read directly.
        ModoUtil.addRoleLogin(mainActivity, mainActivity.getOrCreateDeviceId(), mainActivity.mModoUserinfo.getUserId(), roleName,
                mainActivity.mModoUserinfo.unionId, roleServer, mainActivity.mModoUserinfo.getLoginType());
    }

    @Override
    public void certification(ConnectionBean connectionBean) {
        // Runs identity verification with an empty extra argument. Success returns the server's
        // code, uuid and user id; any error returns "-1" with empty ids.
        ModoUtil.authen(mainActivity, mainActivity.mModoUserinfo, "", new Observer<AutonymBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(AutonymBean autonymBean) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.certificationCallback(connectionBean, autonymBean.getSdkCode(), autonymBean.getUuid(),
                            autonymBean.getUserId());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.certificationCallback(connectionBean, "-1", "", "");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only one rewarded-ad load runs at a time: a call made while a load is in progress returns at
     * once and gets no reply. The status argument is not read.
     */
    @Override
    public void loadVideo(ConnectionBean conn, int status) {
        if (mainActivity.mIsLoadVideo) {
            //加载中再次调用直接return
            return;
        }
        mainActivity.mIsLoadVideo = true;
        try {
            // The load runs on the shared thread pool. The surrounding try only catches failures
            // from handing the task to the pool, not errors thrown later inside the task.
            ExecutorMgr.getInstance().runWithPool(() -> mainActivity.mMaxAd.loadRewardedAd(new MaxAdRewardedAdCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    // The busy flag is cleared before the release check, so a later load can start
                    // even when this result is dropped.
                    mainActivity.mIsLoadVideo = false;
                    // Once Google ads are released, load results are no longer passed to the
                    // engine or reported.
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.loadVideoCallBack(conn, "1");
                    }
                    mainActivity.biReport.reportWatchAdType(mainActivity, Constants.LOADSUCCESS);

                }

                @Override
                public void onRewardedAdFailedToLoad(int reason) {
                    mainActivity.mIsLoadVideo = false;
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    // The failure reason code is embedded in the uploaded error text before the
                    // engine gets "0".
                    String logOnErrorString = "google(1003):loadVideo onRewardedAdFailedToLoad：（" + reason + "）" + Constants.VIDEO_OPEN_FAIL;
                    mainActivity.biReport.uploadLogOnError(logOnErrorString);
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.loadVideoCallBack(conn, "0");
                        // The load-failure report is sent only when the engine exists, while the
                        // load-success report above is sent either way.
                        mainActivity.biReport.reportWatchAdType(mainActivity, Constants.LOADFAIL);
                    }

                }

                @Override
                public void onRewardedAdFailedToDisplay(String message, String code) {

                }

                @Override
                public void onRewardedAdFailedToShow(int reason) {

                }

                @Override
                public void onRewardedAdDisplayed() {

                }

                @Override
                public void onRewardedAdClicked() {

                }

                @Override
                public void onRewardedAdDismissedFullyWatchedAd() {

                }

                @Override
                public void onRewardedAdDismissedPartialWatchedAd() {

                }
            }));

        } catch (Exception e) {
            // Clears the busy flag so the next request is not blocked, and answers "0" when
            // submitting the load fails.
            mainActivity.mIsLoadVideo = false;
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.loadVideoCallBack(conn, "0");
            }
        }
    }

    @Override
    public void playVideo(ConnectionBean conn, int status) {
        try {
            // Maps ad outcomes to engine replies: displayed is only reported, failure to display
            // answers "0" with code 1002, and the partial and full dismissals answer as commented
            // below. The load and show-failure callbacks do nothing.
            mainActivity.mMaxAd.playRewardedAd(new MaxAdRewardedAdCallback() {
                @Override
                public void onRewardedAdDisplayed() {
                    // The tracking event is recorded before the release check, so it is logged
                    // even after ads are released.
                    mainActivity.biReport.setTrack(mainActivity, "NW_sdkcallback", "observerShow", "");
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    mainActivity.biReport.reportWatchAdType(mainActivity, Constants.VIDEOSTART);

                }

                @Override
                public void onRewardedAdFailedToDisplay(String message, String code) {
                    mainActivity.biReport.setTrack(mainActivity, "NW_sdkcallback", "observerShow", message);
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.playVideoCallback(conn, "0", "1002", Constants.PARAMETER_ERROR);
                        mainActivity.biReport.reportWatchAdType(mainActivity, Constants.VIDEOSOURCEFAIL);
                    }

                    // The event name is the failure prefix with the number 1002 appended as text.
                    FirebaseAnalytics.getInstance(mainActivity).logEvent(Constants.FIREBASE_Fail + 1002, null);
                    String logOnErrorString = "google(" + 1002 + "):" + Constants.PARAMETER_ERROR;
                    mainActivity.biReport.uploadLogOnError(logOnErrorString);
                }

                @Override
                public void onRewardedAdClicked() {
                }

                @Override
                public void onRewardedAdDismissedPartialWatchedAd() {
                    mainActivity.biReport.setTrack(mainActivity, "NW_sdkcallback", "observerDismissed", "");
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    if (mainActivity.mJConnectN != null) {
                        // A partially watched ad answers "0" with code "1004".
                        mainActivity.mJConnectN.playVideoCallback(conn, "0", "1004", "punch_card");
                    }
                    FirebaseAnalytics.getInstance(mainActivity).logEvent(Constants.FIREBASE_Fail + 1004, null);
                }

                @Override
                public void onRewardedAdDismissedFullyWatchedAd() {
                    mainActivity.biReport.setTrack(mainActivity, "NW_sdkcallback", "observerDismissed", "");
                    if (mainActivity.mIsReleaseGoogle) {
                        return;
                    }
                    if (mainActivity.mJConnectN != null) {
                        // A fully watched, rewarded ad answers "1".
                        mainActivity.mJConnectN.playVideoCallback(conn, "1", null, null);
                    }
                }

                @Override
                public void onRewardedAdFailedToLoad(int reason) {

                }

                @Override
                public void onRewardedAdFailedToShow(int reason) {

                }

                @Override
                public void onRewardedAdLoaded() {
                }
            });
        } catch (Exception e) {
            // A failure to start playback answers "0" with code 1003 and the exception message
            // after "1003:".
            mainActivity.mJConnectN.playVideoCallback(conn, "0", "1003", "1003:" + e.getMessage());
        }
    }

    /**
     * Only records the share request on the activity. No reply is sent here, and the URL list and
     * thumbnail are not kept.
     */
    @Override
    public void moreShare(ConnectionBean conn, List url, int contentType, String shareContent, String titleText, String shareInfo, String shareThum) {
        mainActivity.mShareConnnectionBean = conn;
        mainActivity.mShareContent = shareContent;
        mainActivity.mContentType = contentType;
        mainActivity.mShareTitle = titleText;
        mainActivity.mShareDes = shareInfo;
    }

    /**
     * Content type 1 shares an image fetched from the URL, and type 2 shares the URL as text or a
     * link. Any other type only records the click and the connection.
     */
    @Override
    public void oneShare(ConnectionBean conn, String shareContent, int contentType, String shareUrl, String titleText, String shareInfo, String shareThum) {
        mainActivity.biReport.shareClick(mainActivity, shareUrl);
        mainActivity.mShareConnnectionBean = conn;
        if (contentType == 1) {
            if (mainActivity.mHandler != null) {
                // SHOW and DISMISS bracket the bitmap fetch. DISMISS is sent when the result
                // arrives, whether or not an image was produced.
                mainActivity.mHandler.sendEmptyMessage(mainActivity.SHOW);
            }
            // The fetch reports its result as a list of files; only the first entry is shared.
            new BitMapUtil().returnBitMap(mainActivity, shareUrl, files -> {
                if (mainActivity.mHandler != null) {
                    mainActivity.mHandler.sendEmptyMessage(mainActivity.DISMISS);
                }
                if (mainActivity.mJConnectN != null) {
                    if (TextUtils.equals(shareContent, "SYSTEM")) {
                        if (files.size() > 0 && files.get(0) != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(mainActivity, BuildConfig.FILEPROVIDER, files.get(0));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(files.get(0));
                            }
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            Intent chooser = Intent.createChooser(intent, null);
                            mainActivity.startActivity(chooser);
                            if (mainActivity.mShareConnnectionBean != null) {
                                // Success is reported as soon as the chooser opens, not after the
                                // user picks a target.
                                mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "success", "", "");
                            }
                        } else {
                            if (mainActivity.mShareConnnectionBean != null) {
                                mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1003", "BitMap is empty");
                            }
                            ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.share_tip));
                        }
                    } else {
                        if (files.size() > 0 && files.get(0) != null) {
                            // The image is decoded from the saved file into a bitmap for the
                            // Facebook photo share.
                            SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(files.get(0).getAbsolutePath())).build();
                            if (TextUtils.equals(shareContent, "FACEBOOK")) {
                                try {
                                    // When the photo dialog cannot be shown, no reply is sent.
                                    // Only an exception produces a fail reply with 1100.
                                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                                        mainActivity.shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                    }
                                } catch (Exception e) {
                                    mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1100", "exception2:" + e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                if (mainActivity.mShareConnnectionBean != null) {
                                    mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1002", "shareType is not FACEBOOK");
                                }
                                ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.share_tip));
                            }
                        } else {
                            if (mainActivity.mShareConnnectionBean != null) {
                                mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1003", "BitMap is empty");
                            }
                            ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.share_tip));
                        }
                    }
                }
            });
        } else if (contentType == 2) {
            // Text sharing starts the chooser through the wrapper that skips a null intent, using
            // the title as the chooser heading.
            if (shareContent.equals("SYSTEM")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                Intent chooser = Intent.createChooser(intent, titleText);
                safedk_MainActivity_startActivity_489af38a5382f009457318b1d13f5d5a(mainActivity, chooser);
                if (mainActivity.mShareConnnectionBean != null && mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "success", "", "");
                }
            } else {
                // Non-system link sharing builds Facebook link content from the URL. Only
                // "FACEBOOK" shows it; any other target answers fail with 1002 and a toast.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareUrl))
                        .build();
                if (shareContent.equals("FACEBOOK")) {
                    try {
                        mainActivity.shareDialog.show(linkContent);
                    } catch (Exception e) {
                        mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1100", "exception2:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    if (mainActivity.mShareConnnectionBean != null && mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.shareCallback(mainActivity.mShareConnnectionBean, "fail", "1002", "shareType is not FACEBOOK");
                    }
                    ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.share_tip));
                }
            }
        }
    }


    @Override
    public void modoScore(ConnectionBean conn) {
        // The rating screen reports a theme value. -1 means failure: the message is shown and "0"
        // is answered. Any other value answers "1", and an exception in the handler also answers
        // "0".
        ScoreDialogActivity.open(mainActivity.mContext, mainActivity.getResources().getString(R.string.app_name), (theme, msg) -> {
            try {
                if (theme == -1) {
                    ToastUtil.showMsg(mainActivity.mContext, msg);
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.modoScoreCallback(conn, "0");
                    }
                } else {
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.modoScoreCallback(conn, "1");
                    }
                }
            } catch (Exception e) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.modoScoreCallback(conn, "0");
                }
            }
        });
    }

    @Override
    public void showLoadingMsg(String context, String code) {
        // Shows the code text, not the context text, as the toast.
        ToastUtil.showMsg(mainActivity, code);
    }

    @Override
    public void modoVibrateLong(ConnectionBean conn) {
        // In an Android vibration pattern the first value is the delay before starting and the
        // second the vibration length, and -1 means no repeat. Here that is a 500 ms wait then
        // 3000 ms of vibration. The reply "1" is sent at once, without waiting.
        mainActivity.vibrator.vibrate(new long[]{500, 3000}, -1);
        if (mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.vibratorCallback(conn, "1");
        }
    }

    @Override
    public void modoVibrateShort(ConnectionBean conn) {
        // Same pattern form as the long vibration: a 100 ms wait then 500 ms of vibration,
        // answered at once with "1".
        mainActivity.vibrator.vibrate(new long[]{100, 500}, -1);
        if (mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.vibratorCallback(conn, "1");
        }
    }

    @Override
    public void modoBind(ConnectionBean conn) {
        // Opens the personal-info screen and answers "1" when its callback fires; no failure reply
        // exists here.
        ModoReactPersonInfoActivity.open(mainActivity, () -> {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.bindCallback(conn, "1");
            }
        });
    }

    @Override
    public void modoQueryBound(ConnectionBean conn) {
        // A cached "1" or "0" is answered directly without querying, so after the first answer the
        // server is not asked again while the key is set.
        String isBound = SPUtil.getInstance(mainActivity.mContext).getString("isFBBind");
        if (TextUtils.isEmpty(isBound)) {
            ModoUtil.queryBindRN(mainActivity.mContext, isBind -> {
                if (isBind) {
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.queryBindCallback(conn, "1");
                        // The cache is filled only when the engine exists, so an unanswered query
                        // is repeated next time.
                        SPUtil.getInstance(mainActivity.mContext).putString("isFBBind", "1");
                    }
                } else {
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.queryBindCallback(conn, "0");
                        SPUtil.getInstance(mainActivity.mContext).putString("isFBBind", "0");
                    }
                }
            });
        } else {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.queryBindCallback(conn, isBound);
            }
        }
    }

    @Override
    public void modoQueryAppAgreement(ConnectionBean conn) {
        // Answers "1" only when the policy was agreed and the engine exists, else "-1". Both
        // replies carry the agreement text.
        if (SPUtil.getInstance(mainActivity.mContext).getBoolean("isAgreePolicy") && mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.modoQueryCallback(conn, "1", mainActivity.getResources().getString(R.string.agree_text));
        } else {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.modoQueryCallback(conn, "-1", mainActivity.getResources().getString(R.string.agree_text));
            }
        }
    }

    @Override
    public void modoShowAppAgreement(ConnectionBean conn) {
        // Whatever type the policy screen reports is passed to the engine as text.
        ModoReactPolicyActivity.open(mainActivity, type -> {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.modoAgreeCallback(conn, String.valueOf(type));
            }
        });
    }

    @Override
    public void modoAgreeAppAgreement(ConnectionBean conn, Integer type) {
        // type must not be null, since comparing it to 1 unboxes it. Values other than 0 and 1
        // leave the stored choice unchanged, yet the reply is still "1".
        if (type == 1) {
            SPUtil.getInstance(mainActivity.mContext).putBoolean("isAgreePolicy", true);
        } else if (type == 0) {
            SPUtil.getInstance(mainActivity.mContext).putBoolean("isAgreePolicy", false);
        }
        if (mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.modoAgreeCallback(conn, "1");
        }
    }

    @Override
    public void modoSaveImgToLocal(ConnectionBean conn, String save_img_url) {
        mainActivity.biReport.clickSavePicture(mainActivity);
        // The image string is decoded into a bitmap first. A null bitmap skips the permission
        // request and answers "0".
        new StringToBitMap().stringtoBitmap(save_img_url, bitmap -> {
            if (bitmap != null) {
                PermissionHelper.requestPermission(mainActivity, mainActivity.mRequestData, bitmap, new PermissionHelper.OnCallback() {
                    @Override
                    public void onSuccess(String path) {
                        String toPath;
                        // An empty saved path counts as failure ("0"). A real path answers "1" and
                        // announces the file through FileUtil.fileNotification.
                        if (TextUtils.isEmpty(path)) {
                            toPath = mainActivity.getResources().getString(R.string.share_save_img_error);
                            if (mainActivity.mJConnectN != null) {
                                mainActivity.mJConnectN.modoSaveImgToLocalCallback(conn, "0", "");
                            }
                        } else {
                            toPath = mainActivity.getResources().getString(R.string.share_save_img) + path;
                            if (mainActivity.mJConnectN != null) {
                                mainActivity.mJConnectN.modoSaveImgToLocalCallback(conn, "1", "");
                            }
                            FileUtil.fileNotification(mainActivity, path);
                        }
                        // The toast is posted to the UI thread.
                        mainActivity.runOnUiThread(() -> ToastUtil.showMsg(mainActivity.mContext, toPath));
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.requisite_permission));
                        if (mainActivity.mJConnectN != null) {
                            mainActivity.mJConnectN.modoSaveImgToLocalCallback(conn, "0", "");
                        }
                    }

                    // A refusal answers "-1", so the engine can tell it apart from other failures
                    // ("0").
                    @Override
                    public void onRefuse() {
                        ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.requisite_permission));
                        if (mainActivity.mJConnectN != null) {
                            mainActivity.mJConnectN.modoSaveImgToLocalCallback(conn, "-1", "");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(mainActivity.mContext, mainActivity.getResources().getString(R.string.share_save_img_error));
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.modoSaveImgToLocalCallback(conn, "0", "");
                }
            }
        });
    }


    //游戏H5上报自定义事件
    @Override
    public void sdk2Firebase(ConnectionBean conn, FirebaseBean bean) {
        // Events without a code, or meant for another platform, are ignored without any reply.
        if (TextUtils.isEmpty(bean.evenCode) || !"Android".equals(bean.platform)) {
        } else if (bean.param instanceof LinkedTreeMap) {
            Bundle bundle = new Bundle();
            Iterator<Object> iterator = ((LinkedTreeMap) bean.param).keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (key instanceof String) {
                    Object value = ((LinkedTreeMap) bean.param).get(key);
                    if (value instanceof String) {
                        bundle.putString((String) key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt((String) key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble((String) key, (Double) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean((String) key, (Boolean) value);
                    }
                }
            }
            FirebaseAnalytics.getInstance(mainActivity.getApplicationContext()).logEvent(bean.evenCode, bundle);
        } else {
            // A parameter of any other shape still logs the event, just without parameters.
            FirebaseAnalytics.getInstance(mainActivity.getApplicationContext()).logEvent(bean.evenCode, null);
        }
    }

    @Override
    public void modoEnterFanPage(ConnectionBean conn, ModoEnterFanPageBean bean) {
        // Opens the page URL in whatever app handles it and answers "1" right after starting the
        // activity.
        Uri uri = Uri.parse(bean.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        safedk_MainActivity_startActivity_489af38a5382f009457318b1d13f5d5a(mainActivity, intent);
        if (mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.enterFanPageCallback(conn, "1");
        }
    }

    @Override
    public void sdk2Adjust(String bean) {
        // The raw event text is forwarded only when the Adjust helper exists; otherwise it is
        // dropped.
        if (mainActivity.mAdjustUtil != null) {
            mainActivity.mAdjustUtil.sdk2Adjust(bean);
        }
    }

    @Override
    public void sdk2AdjustData(Sdk2AdjustDataBean bean) {
        // Each bean field becomes an Adjust callback parameter. Numeric fields are joined with ""
        // to turn them into text, so a null boxed value becomes the text "null".
        AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
        adjustEvent.addCallbackParameter("game_id", bean.getGame_id());
        adjustEvent.addCallbackParameter("channel_id", bean.getChannel_id());
        adjustEvent.addCallbackParameter("openid", bean.getOpenid());
        adjustEvent.addCallbackParameter("token", bean.getToken());
        adjustEvent.addCallbackParameter("account_id", bean.getAccount_id() + "");
        adjustEvent.addCallbackParameter("role_id", bean.getRole_id());
        adjustEvent.addCallbackParameter("server_id", bean.getServer_id() + "");
        adjustEvent.addCallbackParameter("server_index", bean.getServer_index() + "");
        adjustEvent.addCallbackParameter("role_lvl", bean.getRole_lvl() + "");
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void roleLevelUp(String world, String player_name, Long player_level) {
        // Level changes are only logged.
        LogUtil.i("MainActivity", "调用roleLevelUp");
    }

    @Override
    public void clearCache(ConnectionBean conn) {
        // The cache popup reports a theme value, which is passed to the engine as text.
        ModoReactPopupActivity.open(mainActivity, "cache", (theme, context) -> {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.clearCacheCallback(conn, String.valueOf(theme));
            }
        });
    }

    @Override
    public void sdkOnEventInit(ConnectionBean connectionBean) {
        //需要添加推送需传payId参数
        FCMPushManager.getIntance().init(mainActivity.mContext, "modo_hzw");
    }

    @Override
    public void modoPushRedDot(ConnectionBean conn, PushRedDotBean bean) {
        // The bean is saved as JSON before the badge is updated.
        SPUtil.getInstance(mainActivity).putString("modoPushRedDot", new Gson().toJson(bean));
        //设置角标数量, 同时显示红点
        int badgeCount = FloatingView.get().setMsgCount(bean.redPoint);
        FCMBadgeUtil.applyBadgeCount(mainActivity, badgeCount);

        if (mainActivity.mJConnectN != null) {
            mainActivity.mJConnectN.pushRedDotCallback(conn, "1");
        }
    }

    @Override
    public void modoQueryAuthStatus(ConnectionBean conn) {
        if (mainActivity.mJConnectN != null) {
            // Answers "1" when notification permission is on and "0" otherwise; nothing is sent
            // when the engine is absent.
            boolean permissionOpen = FCMNoticeUtil.isPermissionOpen(mainActivity.mContext);
            mainActivity.mJConnectN.modoQueryAuthStatusCallback(conn, permissionOpen ? "1" : "0");
        }
    }

    @Override
    public void modoShowNotifyAuth(ConnectionBean conn) {
        // Only one pending request is kept. A second call before the screen returns overwrites the
        // connection, so that answer goes to the newer request, and the field is cleared after
        // answering.
        mainActivity.mNoticeConnnectionBean = conn;
        ModoReactPushAuthActivity.open(mainActivity, (result, push) -> {
            if (mainActivity.mNoticeConnnectionBean != null && mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.modoShowNotifyAuthCallback(mainActivity.mNoticeConnnectionBean, result, push);
            }
            mainActivity.mNoticeConnnectionBean = null;
        });
    }

    @Override
    public void cdnListLog(List<String> cdnList, List<CdnBean> cdnBeans) {
        try {
            // Null lists are replaced with empty ones so the log shows "[]" instead of "null".
            if (cdnList == null) {
                cdnList = new ArrayList<>();
            }
            if (cdnBeans == null) {
                cdnBeans = new ArrayList<>();
            }
            // Both lists go out in one log line through clientLog. Serialization errors are caught
            // so logging never breaks CDN handling.
            clientLog("cdnList: " + new Gson().toJson(cdnList) +
                    ", cdnProbeList:" + new Gson().toJson(cdnBeans));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cdnDownloadLog(String downloadUrl) {
        try {
            clientLog("cdnList download success url: " + downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forum(String gpOrderId, String issueType) {
        // Opens the community app when that package is installed; otherwise the store is opened
        // with the order id and issue type.
        if (CheckAPK.isAppInstalled(mainActivity.mContext, "com.modocommunity.android")) {
            //如果安装了，跳转到app首页
            CheckAPK.openLaunchAPk(mainActivity.mContext, "com.modocommunity.android");
        } else {
            //未安装则跳转商店
            CheckAPK.rateStoreApp(mainActivity.mContext, gpOrderId, issueType);
        }
    }

    /**
     * Decides where the opening video will come from and sets the activity flags that
     * modoPlayGameVideo later reads, so it must run before play. Bundled assets are checked first,
     * then storage, and otherwise a download starts.
     */
    @Override
    public void modoLoadGameVideo(ConnectionBean conn, ModoPlayGameVideoBean beanPath) {
        mainActivity.mPlayGameVideoConnectionBean = conn;
        mainActivity.beanPath = beanPath.path;
        //查找是否存在内置文件中
        mainActivity.isResExists = mainActivity.isAssetsFileExists("game" + mainActivity.beanPath);

        if (mainActivity.isResExists) {
            if (mainActivity.mJConnectN != null) {
                mainActivity.mJConnectN.modoLoadGameVideoCallback(conn, "1");
            }
        } else {
            //没有查到文件,获取内置卡文件夹的路径
            mainActivity.saveLoadpagePath = FileUtil.getDir(mainActivity, mainActivity.isHaveWriteExtPermisson, "hzwDownload");
            //无读取sd卡权限时调用失败
            if (TextUtils.isEmpty(mainActivity.saveLoadpagePath)) {
                // Without a usable storage directory the load fails at once with "0".
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.modoLoadGameVideoCallback(conn, "0");
                }
                return;
            }
            //截取视频文件名
            mainActivity.videoFileName = mainActivity.beanPath.substring(mainActivity.beanPath.lastIndexOf("/") + 1);
            // Directory and name are joined without a separator, so the directory text must
            // already end with one for the path to land inside it.
            File file = new File(mainActivity.saveLoadpagePath + mainActivity.videoFileName);
            if (file.exists()) {
                //文件存在
                mainActivity.isSdExists = true;
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.modoLoadGameVideoCallback(conn, "1");
                }
            } else {
                //文件不存在下载视频文件
                mainActivity.isSdExists = false;
                // No reply is sent in the download branch.
                String downLoadUrl = MainActivity.mGameDomain + mainActivity.beanPath;
                mainActivity.downLoadUtils(downLoadUrl, mainActivity.videoFileName, mainActivity.saveLoadpagePath, "openingVideo");
            }
        }
    }

    @Override
    public void modoPlayGameVideo(ConnectionBean conn, ModoPlayGameVideoBean beanPath) {
        mainActivity.mPlayGameVideoConnectionBean = conn;
        // Low usable memory, 1024 or less in DeviceUtil's units, skips the video and answers "1"
        // at once.
        if (DeviceUtil.getCanUseMemory(mainActivity) <= 1024) {
            mainActivity.mJConnectN.modoPlayGameVideoCallback(mainActivity.mPlayGameVideoConnectionBean, String.valueOf(1));
        } else {
            // A missing skip setting defaults to false and is written back into the shared config.
            if (mainActivity.mInitBean.data.nativeConfig.gameVideoSkip == null) {
                mainActivity.mInitBean.data.nativeConfig.gameVideoSkip = false;
            }

            // The flags and file name set by modoLoadGameVideo decide the source. videoFileName
            // must not be null, since equals is called on it; an empty name falls back to
            // "nw_open_video.mp4". The last argument is true when the default locale's language
            // starts with "ar".
            mainActivity.beanPath = beanPath.path;
            //跳转视频播放页面
            PlayGameVideoActivity.open(mainActivity, mainActivity.isResExists, mainActivity.isNetworkExists, mainActivity.isSdExists, mainActivity.mInitBean.data.nativeConfig.gameVideoSkip, mainActivity.beanPath, mainActivity.videoFileName.equals("") ? "nw_open_video.mp4" : mainActivity.videoFileName, mainActivity.saveLoadpagePath,
                    Locale.getDefault().getLanguage().startsWith("ar"));
        }
    }

    @Override
    public void modoBindEmail(ConnectionBean conn) {
        ModoReactBindEmailActivity.open(mainActivity.mContext, "bind", new Observer<EventBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EventBean eventBean) {
                // An empty event code answers "-99". The bind-email code becomes "1" with its
                // parameters, and any other code is passed through unchanged.
                if (TextUtils.isEmpty(eventBean.eventCode)) {
                    if (mainActivity.mJConnectN != null) {
                        mainActivity.mJConnectN.modoBindEmailCallback(conn, "-99", "");
                    }
                } else {
                    if (TextUtils.equals(Constants.BIND_EMAIL, eventBean.eventCode)) {
                        //绑定邮箱
                        if (mainActivity.mJConnectN != null) {
                            mainActivity.mJConnectN.modoBindEmailCallback(conn, "1", eventBean.eventParams);
                        }
                    } else {
                        if (mainActivity.mJConnectN != null) {
                            mainActivity.mJConnectN.modoBindEmailCallback(conn, eventBean.eventCode, eventBean.eventParams);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mainActivity.mJConnectN != null) {
                    // Errors answer "-1" with empty parameters.
                    mainActivity.mJConnectN.modoBindEmailCallback(conn, "-1", "");
                }
            }

            @Override
            public void onComplete() {

            }
        }, false);
    }

    @Override
    public void UnModoBindEmail(ConnectionBean conn) {
        // Unbinding opens the same screen in "cancleBind" mode and replies through the same email
        // callback. Codes are passed through without mapping to "1".
        ModoReactBindEmailActivity.open(mainActivity.mContext, "cancleBind", new Observer<EventBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(EventBean eventBean) {
                if (mainActivity.mJConnectN != null) {
                    if (TextUtils.isEmpty(eventBean.eventCode)) {
                        mainActivity.mJConnectN.modoBindEmailCallback(conn, "-99", "");
                    } else {
                        mainActivity.mJConnectN.modoBindEmailCallback(conn, eventBean.eventCode, eventBean.eventParams);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.modoBindEmailCallback(conn, "-1", "");
                }
            }

            @Override
            public void onComplete() {

            }
        }, false);
    }

    @Override
    public void modoCallRNEmail(ConnectionBean conn, EventBean eventBean) {
        // Opens the screen with the given event. Any emitted value answers "1" and an error
        // answers "0".
        ModoReactBindEmailActivity.open(mainActivity.mContext, eventBean, new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.callRNCallback(conn, "1", "");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mainActivity.mJConnectN != null) {
                    mainActivity.mJConnectN.callRNCallback(conn, "0", "");
                }
            }

            @Override
            public void onComplete() {

            }
        }, true);
    }

    @Override
    public void zipDownloadSuccess() {
        // Records a loading stage only when the report object exists.
        if (mainActivity.mBiReport != null) {
            mainActivity.mBiReport.AppSecLoadingReport(mainActivity, "下载游戏");
        }
    }

    @Override
    public void unZipSuccess() {
        if (mainActivity.mBiReport != null) {
            mainActivity.mBiReport.AppSecLoadingReport(mainActivity, "解压游戏");
        }
    }

    /**
     * Empty: Adjust parameters from the engine are accepted and not used.
     */
    @Override
    public void modoSetAdjustParam(ConnectionBean conn, String param) {
    }

    /**
     * Empty: playback errors from the engine are accepted and not handled.
     */
    @Override
    public void playVideoErr(ConnectionBean conn, Integer errCode, String errMsg) {
    }

    /**
     * Appends ",deviceId:" and the device id to the message and uploads it. The upload result is
     * ignored, so failures are silent.
     */
    final void clientLog(String msg) {
        String deviceId = ModoMainActivity.getDeviceId(mainActivity);
        ModoLoginHttp.getInstance().uploadClientLog(mainActivity, msg + "," + "deviceId:" + deviceId, new Observer<ResultBean<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultBean<Object> objectResultBean) {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    // SafeDK 插桩的 startActivity 包装，intent 为空时不启动
    public static void safedk_MainActivity_startActivity_489af38a5382f009457318b1d13f5d5a(MainActivity activity, Intent intent) {
        // The marker line is logged before the null check, so it is written even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lorriria/nw/global/MainActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
