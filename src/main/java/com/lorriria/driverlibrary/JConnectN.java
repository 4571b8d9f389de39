/*
 * Bridges the game running in the Egret engine and the native app. Game messages arrive on
 * sendToNative and are parsed into a ConnectionBean on the calling thread. They are then
 * dispatched on the UI thread: commands below 200 go to JCNCallback, the rest to
 * JConnectNCallback. Replies go out through answer and send on sendToJS, echoing the request's cmd
 * and callbackId. Game data from getSdkDataSuc is kept in mInitBean, and init or SDK-data requests
 * that come earlier wait in mSdkDataRequests. When the data arrives, the engine is started either
 * at once or after a background zip download and unzip.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huang.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.bean.CdnBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.EventBean;
import com.lorriria.driverlibrary.bean.FirebaseBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.ModoEnterFanPageBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PushRedDotBean;
import com.lorriria.driverlibrary.bean.Sdk2AdjustDataBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 游戏（Egret 引擎里的 JS）与原生之间的桥。
 * 游戏在 "sendToNative" 上发 JSON {"cmd":int,"callbackId":..,"data":"..","jsonData":{..}}，按 cmd 交给 JCNCallback
 * （100-135）或 JConnectNCallback（200-250）的一个方法；参数：一个字符串取 data，一个 JSON 对象取 jsonData，
 * 其余取 jsonData 里与参数同名的键。每个应答在 "sendToJS" 上发回 JSON {"cmd","callbackId","callback":方法名,..}；
 * 原生主动发的消息：300 sdkOnEvent，301 modoOnEvent（返回键），302 调试消息。
 */
public class JConnectN {
    private static final String TAG = "JConnectN";
    private static final String FROM_JS = "sendToNative";
    private static final String TO_JS = "sendToJS";
    /**
     * SPUtil key holding the zipUrl whose unzipped files are on disk; preload compares against it
     * to skip a download.
     */
    private static final String PRELOAD_ZIP = "PRELOAD_ZIP";

    /**
     * Set true by command 207; this class never clears it.
     */
    public boolean mIsJsReady;
    /**
     * Outcome of the last preload's download: "success_cache" when cached files were reused,
     * otherwise "success" or "fail"; null before any preload.
     */
    public String loadZip;
    /**
     * Same values for unzipping, but null when no download succeeded, since unzipping is then
     * never tried.
     */
    public String unzip;
    public String runModels;
    /**
     * Set by closeLoadingView when the game sends 101 or 209.
     */
    public boolean mCloseLoading;

    private final Activity mActivity;
    private final MainView mMainView;
    private final Gson mGson = new Gson();
    /**
     * Either callback may be null; dispatch checks the one a command needs before using it.
     */
    private JCNCallback mJCNCallback;
    private JConnectNCallback mJConnectNCallback;
    private EgretNativeAndroid mNativeAndroid;
    private View mLoadingView;
    private boolean mInit;
    /**
     * Passed to FileUtil to pick the storage paths for the zip and unzipped game; true until
     * setHaveWriteExtPermisson says otherwise.
     */
    private boolean mHaveWriteExtPermisson = true;
    /**
     * Null until getSdkDataSuc; while null, init (200) and SDK-data (103) requests are queued
     * instead of answered.
     */
    private InitBean mInitBean;
    /**
     * Requests waiting for mInitBean; getSdkDataSuc answers them in arrival order and then empties
     * the list.
     */
    private final List<ConnectionBean> mSdkDataRequests = new ArrayList<>();

    public JConnectN(Activity activity, MainView mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public void setJCNCallback(JCNCallback callback) {
        mJCNCallback = callback;
    }

    public void setJConnectNCallback(JConnectNCallback callback) {
        mJConnectNCallback = callback;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setInit(boolean init) {
        mInit = init;
    }

    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        mHaveWriteExtPermisson = haveWriteExtPermisson;
    }

    public void startLoadingAppInfo() {
        // Posted to the UI thread so background callers can use it; progress starts again from 0.
        mActivity.runOnUiThread(() -> {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
            mMainView.setLoadingTv();
            mMainView.setLoadingProgress(0, 0);
        });
    }

    public void setLoadingAppInfo(int progress) {
        mActivity.runOnUiThread(() -> mMainView.setLoadingProgress(progress, 0));
    }

    // 启动失败：经 MainView 发 EventBus 4096，由 MainActivity 打开错误页
    public void getSdkDataFail(String code) {
        // Example: code "-1" shows the init_fail string followed directly by -1, with no
        // separator.
        mMainView.showNetFailDialog(mActivity.getString(R.string.init_fail) + code);
    }

    public void getSdkDataFailFull(String message) {
        // Shows message as given, without the init_fail prefix.
        mMainView.showNetFailDialog(message);
    }

    /**
     * 保存游戏数据（用于应答 init 与 SDK 数据请求）；loadMode 为 "zip" 时先下载解压游戏包，最后 initEngine。
     */
    public void getSdkDataSuc(InitBean bean) {
        // Must be set before the loop: initCallback and answerSdkData answer only when mInitBean
        // is set, and otherwise would re-queue into a list that is cleared below, losing the
        // request.
        mInitBean = bean;
        // Iterates over a copy because initCallback and answerSdkData can add to mSdkDataRequests.
        for (ConnectionBean cb : new ArrayList<>(mSdkDataRequests)) {
            // A queued 200 is answered by initCallback with bean.url; any other queued request
            // gets getSdkDataCallback.
            if (cb.cmd == 200) {
                initCallback(cb, bean.url);
            } else {
                answerSdkData(cb);
            }
        }
        // Cleared after answering, so a later getSdkDataSuc does not answer the same requests
        // twice.
        mSdkDataRequests.clear();
        NativeConfigBean config = bean.data.nativeConfig;
        if (config != null) {
            // With a nativeConfig, each debug message goes to the game as cmd 302 with no
            // callbackId; with none, the engine starts with a null config.
            mMainView.showDebug(config.showDebug, msg -> answer(null, "debugMessage", "cmd", 302, "msg", msg));
        }
        // Only loadMode "zip" preloads; any other value, null included, starts the engine at once
        // with no preload path.
        if ("zip".equals(bean.data.loadMode)) {
            // preload blocks on network and disk, so it runs on the pool; it ends with initEngine,
            // which posts back to the UI thread.
            ExecutorMgr.getInstance().runWithPool(() -> preload(bean));
        } else {
            initEngine(config, bean.url, null);
        }
    }

    private void answerSdkData(ConnectionBean cb) {
        // Example: a 103 that arrives before the data is queued and later answered by
        // getSdkDataSuc with the data's url and data.
        if (mInitBean == null) {
            mSdkDataRequests.add(cb);
        } else {
            answer(cb, "getSdkDataCallback", "url", mInitBean.url, "data", mInitBean.data);
        }
    }

    private void initEngine(NativeConfigBean config, String url, String preloadPath) {
        // Without a JConnectNCallback, the engine is not started.
        if (mJConnectNCallback != null) {
            mActivity.runOnUiThread(() -> mJConnectNCallback.initEngine(config, url, preloadPath));
        }
    }

    // 预加载：下载游戏包，解压到 preloadPath + 游戏地址目录（Egret 按此找预加载文件）
    private void preload(InitBean bean) {
        // Read once so the same callback gets every report of this preload; with none, nothing is
        // downloaded.
        JConnectNCallback cb = mJConnectNCallback;
        if (cb == null) {
            return;
        }
        String zipUrl = bean.data.zipUrl;
        String preloadPath = FileUtil.getEgretMainPath(mActivity, mHaveWriteExtPermisson);
        String outPath = FileUtil.getEgretPath(mActivity, mHaveWriteExtPermisson, bean.url);
        SPUtil sp = SPUtil.getInstance(mActivity);
        // Reuses the files only when the same non-empty zipUrl was unzipped before and outPath
        // still has files; a changed zipUrl forces a new download.
        if (!TextUtils.isEmpty(zipUrl) && zipUrl.equals(sp.getString(PRELOAD_ZIP)) && FileUtil.hasFilesIndirectory(outPath)) {
            loadZip = unzip = "success_cache";
            initEngine(bean.data.nativeConfig, bean.url, preloadPath);
            return;
        }
        // 依次从各 CDN 下载，记下每个地址的结果
        List<String> cdnList = bean.data.cdnList == null ? new ArrayList<>() : bean.data.cdnList;
        // An absolute http or https zipUrl is fetched as is, ignoring the CDN list.
        boolean absolute = zipUrl != null && zipUrl.startsWith("http");
        String zipPath = FileUtil.getZipPath(mActivity, mHaveWriteExtPermisson) + "game.zip";
        List<CdnBean> cdnBeans = new ArrayList<>();
        String from = null;
        // The empty string stands for one direct attempt with zipUrl; otherwise each CDN is tried
        // in order until one answers 2xx.
        for (String cdn : cdnList.isEmpty() || absolute ? Collections.singletonList("") : cdnList) {
            // Joins with one slash: cdn "a//" and zipUrl "/g.zip" give "a/g.zip".
            String url = cdn.isEmpty() ? zipUrl : cdn.replaceAll("/+$", "") + "/" + zipUrl.replaceAll("^/+", "");
            long start = System.currentTimeMillis();
            // Every attempt writes to the same zipPath, so a later attempt overwrites what an
            // earlier one left.
            int code = download(url, zipPath);
            cdnBeans.add(new CdnBean(url, code, System.currentTimeMillis() - start));
            // Integer division accepts 200-299; a failed call's -1 gives 0 and is rejected, and
            // 404 gives 4.
            if (code / 100 == 2) {
                from = url;
                break;
            }
        }
        // The log gets every attempt, failures included, before success is reported.
        cb.cdnListLog(cdnList, cdnBeans);
        loadZip = from != null ? "success" : "fail";
        // Stays null if no CDN succeeded, which keeps the preload path away from the engine start
        // below.
        unzip = null;
        if (from != null) {
            cb.zipDownloadSuccess();
            // The zip is deleted after unzipping, whether or not the unzip worked.
            unzip = UnZipUtil.unZip(mActivity, zipPath, outPath) ? "success" : "fail";
            FileUtil.deleteFileIfExists(zipPath);
            if ("success".equals(unzip)) {
                // The key is saved only after a successful unzip, so a failed unzip leads to a
                // fresh download on the next preload.
                sp.putString(PRELOAD_ZIP, zipUrl);
                cb.unZipSuccess();
                cb.cdnDownloadLog(from);
            }
        }
        // The engine starts even after a failed download or unzip; preloadPath is passed only when
        // files were unzipped this time.
        initEngine(bean.data.nativeConfig, bean.url, "success".equals(unzip) ? preloadPath : null);
    }

    // 下载到文件，返回 HTTP 状态码，失败为 -1
    private static int download(String url, String saveTo) {
        // execute() blocks, so this must run off the UI thread; try-with-resources closes the
        // response on every path.
        try (Response response = HttpHolder.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // The body is saved only for 2xx; other codes come back unwritten so the caller can
            // try the next CDN.
            if (response.isSuccessful()) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(saveTo)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            // Example: a 404 returns 404 without touching saveTo; an exception while reading or
            // writing returns -1 instead.
            return response.code();
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + url + " " + e);
            return -1;
        }
    }

    /**
     * Holder class: the OkHttpClient is built on the first download, and every later download
     * shares it.
     */
    private static class HttpHolder {
        static final OkHttpClient CLIENT = new OkHttpClient();
    }

    // 删除游戏缓存、游戏包与预加载目录
    public void doClearGameCache() {
        PreloadUtil.clearAllCache(mActivity);
        // Stored empty rather than removed; preload needs a non-empty zipUrl to match it, so the
        // next preload downloads again.
        SPUtil.getInstance(mActivity).putString(PRELOAD_ZIP, "");
    }

    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        // send drops every reply while mNativeAndroid is null, so this must run before the game
        // expects answers.
        mNativeAndroid = nativeAndroid;
        nativeAndroid.setExternalInterface(FROM_JS, this::onGameMessage);
        // Engine state and error hooks reach JConnectNCallback on the UI thread and are ignored
        // when no callback is set.
        nativeAndroid.setExternalInterface("@onState", msg -> onUi(() -> mJConnectNCallback.onState(msg)));
        nativeAndroid.setExternalInterface("@onError", msg -> onUi(() -> mJConnectNCallback.onError(msg)));
        nativeAndroid.setExternalInterface("@onJSError", msg -> onUi(() -> mJConnectNCallback.onJSError(msg)));
    }

    private void onUi(Runnable runnable) {
        if (mJConnectNCallback != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Parsing happens on the engine's calling thread; only dispatch is posted to the UI thread, so
     * handlers run there in arrival order.
     */
    private void onGameMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            ConnectionBean cb = new ConnectionBean();
            // A missing or non-numeric cmd becomes 0, which dispatch sends to the JCNCallback side
            // and then logs as unknown.
            cb.cmd = json.optInt("cmd");
            cb.callbackId = str(json, "callbackId");
            cb.data = str(json, "data");
            // jsonData is kept as text: an object becomes its JSON string and is parsed again in
            // dispatch or by bean.
            cb.jsonData = str(json, "jsonData");
            mActivity.runOnUiThread(() -> dispatch(cb));
        } catch (Exception e) {
            LogUtil.e(TAG, "bad message: " + message);
        }
    }

    private static String str(JSONObject json, String key) {
        // Absent keys and JSON null give Java null; other values become text, so 5 becomes "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    private static Long lng(JSONObject json, String key) {
        // The same for numbers: a missing or null key gives null rather than 0, and a non-numeric
        // string gives 0.
        return json.isNull(key) ? null : json.optLong(key);
    }

    private <T> T bean(ConnectionBean cb, Class<T> type) {
        // Missing jsonData is read as "{}", giving an instance with default field values rather
        // than null.
        return mGson.fromJson(cb.jsonData == null ? "{}" : cb.jsonData, type);
    }

    private void dispatch(ConnectionBean b) {
        JCNCallback j = mJCNCallback;
        JConnectNCallback c = mJConnectNCallback;
        // Commands below 200 need JCNCallback and the rest need JConnectNCallback; if the needed
        // one is unset, the message is logged and dropped while the other may stay null.
        if (b.cmd < 200 ? j == null : c == null) {
            LogUtil.e(TAG, "no callback for cmd " + b.cmd);
            return;
        }
        JSONObject p;
        try {
            // Null or unparsable jsonData gives an empty object, so the opt reads below return ""
            // or 0 instead of failing.
            p = new JSONObject(b.jsonData);
        } catch (Exception e) {
            p = new JSONObject();
        }
        // Exceptions from any handler are caught and logged, so one failing command does not stop
        // later messages.
        try {
            switch (b.cmd) {
                case 100: j.runPrograss(b); break;
                // The bridge hides its own loading view before the callback runs.
                case 101: closeLoadingView(); j.closeLoading(b); break;
                case 102: j.skipScene(b); break;
                // getSdkData runs first; then the game is answered at once, or queued until
                // getSdkDataSuc.
                case 103: j.getSdkData(b); answerSdkData(b); break;
                case 104: j.setBarShow(b); break;
                case 105: j.onNoticeUrlOpened(b); break;
                case 106: j.openNoticePageCallBack(b); break;
                case 107: j.onExit(b); break;
                case 108: j.getMessageCallback(b); break;
                case 109: j.modoShare(b); break;
                case 110: j.goToSettings(b); break;
                case 111: j.getSkpInfo(b); break;
                case 112: j.initGSDK(b); break;
                case 113: j.getFCMPushputToken(b); break;
                case 114: j.getFCMPushRecPermission(b); break;
                case 115: j.showNotifyAuthPage(b); break;
                case 116: j.showUpdate(b); break;
                case 117: j.showConversation(b); break;
                case 118: j.clickGamePlay(b); break;
                case 119: j.clickReStartApp(b); break;
                case 120: j.quitGame(b); break;
                case 121: j.startCamera(b); break;
                case 122: j.loadGamePlay(b); break;
                case 123: j.buyPointGoods(b); break;
                case 124: j.clickRedPoint(b); break;
                case 125: j.buyGoods(b); break;
                case 126: j.rewardGoods(b); break;
                case 127: j.playVideo(b); break;
                case 128: j.payServer(b); break;
                case 129: j.getVerInfo(b); break;
                case 130: j.recALICreate(b); break;
                case 131: j.recALIShow(b); break;
                case 132: j.recALIClick(b); break;
                case 133: j.showPop(b); break;
                case 134: j.abTestInfo(b); break;
                case 135: j.Gamelog(b); break;

                case 200: c.init(b); break;
                case 201: c.onLog(b.data); break;
                case 202: c.accountLogin(); break;
                case 203: c.login(b); break;
                case 204: c.loginSuc(); break;
                case 205: c.loginFail(b.data); break;
                case 206: c.pay(b, p.optString("orderId"), p.optString("price"), p.optString("itemId"), p.optString("currencyType"),
                        p.optString("roleInfo"), p.optString("serverId"), p.optString("roleName"), p.optString("gameOrderId"),
                        p.optString("orderData"), p.optString("orderName")); break;
                // Set before doJsReady, so the callback already sees mIsJsReady true.
                case 207: mIsJsReady = true; c.doJsReady(b); break;
                // Missing fields arrive as 0 or "".
                case 208: c.runProgress(p.optInt("progress"), p.optInt("limit"), p.optString("state"), p.optString("msg")); break;
                case 209: closeLoadingView(); c.closeLoading(); break;
                case 210: c.reloadGame(); break;
                case 211: c.exitGame(); break;
                case 212: c.modoExitApp(); break;
                case 213: c.requestSdk(); break;
                case 214: c.showConversation(b.jsonData); break;
                case 215: c.accountCreate(b.data); break;
                // Ids go through lng, so a missing id arrives as null instead of 0.
                case 216: c.roleCreate(lng(p, "accountId"), p.optString("channelIdx"), p.optString("serverId"), lng(p, "roleId")); break;
                case 217: c.roleLogin(lng(p, "roleId"), p.optString("roleName"), p.optString("roleServer"), lng(p, "roleLevel"),
                        p.optString("createTime"), lng(p, "serverId"), p.optString("gameId"), p.optString("channelId"),
                        p.optString("sdkOpenId"), p.optString("serverIndex"), p.optString("vipLevel")); break;
                case 218: c.certification(b); break;
                case 219: c.loadVideo(b, p.optInt("status")); break;
                case 220: c.playVideo(b, p.optInt("status")); break;
                // The url array becomes a list of strings; a missing array gives an empty list.
                case 221: c.moreShare(b, list(p.optJSONArray("url")), p.optInt("contentType"), p.optString("shareContent"),
                        p.optString("titleText"), p.optString("shareInfo"), p.optString("shareThum")); break;
                case 222: c.oneShare(b, p.optString("shareContent"), p.optInt("contentType"), p.optString("shareUrl"),
                        p.optString("titleText"), p.optString("shareInfo"), p.optString("shareThum")); break;
                case 223: c.modoScore(b); break;
                case 224: c.showLoadingMsg(p.optString("context"), p.optString("code")); break;
                case 225: c.modoVibrateLong(b); break;
                case 226: c.modoVibrateShort(b); break;
                case 227: c.modoBind(b); break;
                case 228: c.modoQueryBound(b); break;
                case 229: c.modoQueryAppAgreement(b); break;
                case 230: c.modoShowAppAgreement(b); break;
                case 231: c.modoAgreeAppAgreement(b, p.optInt("type")); break;
                // The raw data string is passed as the image url.
                case 232: c.modoSaveImgToLocal(b, b.data); break;
                case 233: c.sdk2Firebase(b, bean(b, FirebaseBean.class)); break;
                case 234: c.modoEnterFanPage(b, bean(b, ModoEnterFanPageBean.class)); break;
                case 235: c.sdk2Adjust(b.jsonData); break;
                case 236: c.sdk2AdjustData(bean(b, Sdk2AdjustDataBean.class)); break;
                case 237: c.roleLevelUp(p.optString("world"), p.optString("player_name"), lng(p, "player_level")); break;
                case 238: c.clearCache(b); break;
                case 239: c.sdkOnEventInit(b); break;
                case 240: c.modoPushRedDot(b, bean(b, PushRedDotBean.class)); break;
                case 241: c.modoQueryAuthStatus(b); break;
                case 242: c.modoShowNotifyAuth(b); break;
                case 243: c.forum(p.optString("gpOrderId"), p.optString("issueType")); break;
                case 244: c.modoLoadGameVideo(b, bean(b, ModoPlayGameVideoBean.class)); break;
                case 245: c.modoPlayGameVideo(b, bean(b, ModoPlayGameVideoBean.class)); break;
                case 246: c.modoBindEmail(b); break;
                case 247: c.UnModoBindEmail(b); break;
                case 248: c.modoCallRNEmail(b, bean(b, EventBean.class)); break;
                case 249: c.modoSetAdjustParam(b, b.data); break;
                case 250: c.playVideoErr(b, p.optInt("errCode"), p.optString("errMsg")); break;
                default: LogUtil.e(TAG, "unknown cmd " + b.cmd);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "cmd " + b.cmd + " failed: " + android.util.Log.getStackTraceString(e));
        }
    }

    private static List<String> list(JSONArray array) {
        List<String> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array simply yields the empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private void closeLoadingView() {
        // Called on the UI thread from dispatch, so touching the view here is allowed.
        mCloseLoading = true;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    // ---- 发给游戏 ----

    private void answer(ConnectionBean cb, String callback, Object... keyValues) {
        // LinkedHashMap keeps insertion order in the JSON: cmd and callbackId when there is a
        // request, then callback, then the pairs.
        Map<String, Object> map = new LinkedHashMap<>();
        // A null cb marks a message the native side starts: no callbackId is sent, and cmd, if
        // any, comes from the pairs.
        if (cb != null) {
            map.put("cmd", cb.cmd);
            map.put("callbackId", cb.callbackId);
        }
        map.put("callback", callback);
        // Reads key/value pairs; a trailing odd key is ignored, so with three values the loop
        // stops after i=0. A repeated key keeps its first position but takes the later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Gson serializes nested beans and maps inside the values as JSON objects.
        send(mGson.toJson(map));
    }

    /**
     * synchronized because answers come from the UI thread, the preload pool thread and the debug
     * sink, and must reach the engine one at a time.
     */
    private synchronized void send(String json) {
        if (mNativeAndroid == null) {
            LogUtil.e(TAG, "engine not started, dropped: " + json);
            return;
        }
        mNativeAndroid.callExternalInterface(TO_JS, json);
    }

    public void sdkOnEvent(String event, Map<String, Object> data) {
        // Unsolicited event: cmd 300 with no callbackId.
        answer(null, "sdkOnEvent", "cmd", 300, "event", event, "data", data);
    }

    // 返回键交给游戏
    public void modoOnEvent() {
        answer(null, "modoOnEvent", "cmd", 301, "event", "androidBtnBack");
    }

    public void modoExit() {
        if (mJConnectNCallback != null) {
            mJConnectNCallback.modoExitApp();
        }
    }

    public void loginSuccess(ConnectionBean cb, Userinfo userinfo) {
        // status is sent as the string "1", not a number.
        answer(cb, "loginSuccess", "status", "1", "userinfo", userinfo);
    }

    // 游戏数据未到时（引擎在登录前已启动）先记下，getSdkDataSuc 时再应答
    public void initCallback(ConnectionBean cb, String url) {
        // Shares the queue with answerSdkData; a queued request is later answered with bean.url,
        // not the url given here.
        if (mInitBean == null) {
            mSdkDataRequests.add(cb);
        } else {
            answer(cb, "initCallback", "url", url, "data", mInitBean.data);
        }
    }

    public Map<String, Object> doJsReadyCallback(ConnectionBean cb, String appVersion, int appBuild, int versionCode, String language,
                                                 String cacheLanguage, String channelId, List<String> next,
                                                 ModoEquipmentInfoBean equipmentInfo, String simCountry, String networkCountry, String playCountry) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("appVersion", appVersion);
        map.put("appBuild", appBuild);
        map.put("versionCode", versionCode);
        map.put("language", language);
        map.put("cacheLanguage", cacheLanguage);
        map.put("channelId", channelId);
        map.put("next", next);
        map.put("equipmentInfo", equipmentInfo);
        map.put("simCountry", simCountry);
        map.put("networkCountry", networkCountry);
        map.put("playCountry", playCountry);
        answer(cb, "doJsReadyCallback", "data", map);
        return map;
    }

    public void shareCallback(ConnectionBean cb, String status, String code, String msg) {
        answer(cb, "shareCallback", "status", status, "code", code, "msg", msg);
    }

    public void onPayErrorCallback(ConnectionBean cb, int code, String msg) {
        answer(cb, "onPayErrorCallback", "code", code, "msg", msg);
    }

    public void modoShowNotifyAuthCallback(ConnectionBean cb, String status) {
        answer(cb, "modoShowNotifyAuthCallback", "status", status);
    }

    public void modoShowNotifyAuthCallback(ConnectionBean cb, String status, String push) {
        // Same callback name as the overload above, with an extra push field.
        answer(cb, "modoShowNotifyAuthCallback", "status", status, "push", push);
    }

    public void getFCMPushputToken(ConnectionBean cb, String token, String msg) {
        answer(cb, "getFCMPushputToken", "token", token, "msg", msg);
    }

    // 推送走 FCM
    public void push3rdPushRegion(ConnectionBean cb) {
        answer(cb, "push3rdPushRegion", "region", "fcm");
    }

    public void getVerInfoCallback(ConnectionBean cb, String version) {
        answer(cb, "getVerInfoCallback", "version", version);
    }

    public void showPopBack(ConnectionBean cb, String key, boolean show) {
        answer(cb, "showPopBack", "key", key, "show", show);
    }

    public void modoPlayGameVideoCallback(ConnectionBean cb, String status) {
        answer(cb, "modoPlayGameVideoCallback", "status", status);
    }

    public void modoLoadGameVideoCallback(ConnectionBean cb, String status) {
        answer(cb, "modoLoadGameVideoCallback", "status", status);
    }

    public void certificationCallback(ConnectionBean cb, String sdkCode, String uuid, String userId) {
        answer(cb, "certificationCallback", "sdkCode", sdkCode, "uuid", uuid, "userId", userId);
    }

    public void certificationResult(ConnectionBean cb, boolean result) {
        answer(cb, "certificationResult", "result", result);
    }

    public void loadVideoCallBack(ConnectionBean cb, String status) {
        answer(cb, "loadVideoCallBack", "status", status);
    }

    public void playVideoCallback(ConnectionBean cb, String status, String code, String msg) {
        answer(cb, "playVideoCallback", "status", status, "code", code, "msg", msg);
    }

    public void modoScoreCallback(ConnectionBean cb, String status) {
        answer(cb, "modoScoreCallback", "status", status);
    }

    public void vibratorCallback(ConnectionBean cb, String status) {
        answer(cb, "vibratorCallback", "status", status);
    }

    public void bindCallback(ConnectionBean cb, String status) {
        answer(cb, "bindCallback", "status", status);
    }

    public void queryBindCallback(ConnectionBean cb, String status) {
        answer(cb, "queryBindCallback", "status", status);
    }

    public void modoQueryCallback(ConnectionBean cb, String status, String text) {
        answer(cb, "modoQueryCallback", "status", status, "text", text);
    }

    public void modoAgreeCallback(ConnectionBean cb, String status) {
        answer(cb, "modoAgreeCallback", "status", status);
    }

    public void modoSaveImgToLocalCallback(ConnectionBean cb, String status, String msg) {
        answer(cb, "modoSaveImgToLocalCallback", "status", status, "msg", msg);
    }

    public void enterFanPageCallback(ConnectionBean cb, String status) {
        answer(cb, "enterFanPageCallback", "status", status);
    }

    public void clearCacheCallback(ConnectionBean cb, String status) {
        answer(cb, "clearCacheCallback", "status", status);
    }

    // 1 重新加载，0 关闭
    public void popupCallback(ConnectionBean cb, int status) {
        answer(cb, "popupCallback", "status", status);
    }

    public void pushRedDotCallback(ConnectionBean cb, String status) {
        answer(cb, "pushRedDotCallback", "status", status);
    }

    public void modoQueryAuthStatusCallback(ConnectionBean cb, String status) {
        answer(cb, "modoQueryAuthStatusCallback", "status", status);
    }

    public void modoBindEmailCallback(ConnectionBean cb, String code, String params) {
        answer(cb, "modoBindEmailCallback", "code", code, "params", params);
    }

    public void bindEmailCallback(ConnectionBean cb, String status, String result) {
        answer(cb, "bindEmailCallback", "status", status, "result", result);
    }

    public void modoStatusCallback(ConnectionBean cb, String status) {
        answer(cb, "modoStatusCallback", "status", status);
    }

    public void callRNCallback(ConnectionBean cb, String status, String msg) {
        answer(cb, "callRNCallback", "status", status, "msg", msg);
    }

    /**
     * 游戏请求（cmd 100-135），由 MainActivity 实现。
     */
    public interface JCNCallback {
        /**
         * Each method gets the whole ConnectionBean, reads data or jsonData itself, and replies
         * through JConnectN's callback methods with the same bean so cmd and callbackId are
         * echoed.
         */
        void runPrograss(ConnectionBean cb);

        void closeLoading(ConnectionBean cb);

        void skipScene(ConnectionBean cb);

        void getSdkData(ConnectionBean cb);

        void setBarShow(ConnectionBean cb);

        void onNoticeUrlOpened(ConnectionBean cb);

        void openNoticePageCallBack(ConnectionBean cb);

        void onExit(ConnectionBean cb);

        void getMessageCallback(ConnectionBean cb);

        void modoShare(ConnectionBean cb);

        void goToSettings(ConnectionBean cb);

        void getSkpInfo(ConnectionBean cb);

        void initGSDK(ConnectionBean cb);

        void getFCMPushputToken(ConnectionBean cb);

        void getFCMPushRecPermission(ConnectionBean cb);

        void showNotifyAuthPage(ConnectionBean cb);

        void showUpdate(ConnectionBean cb);

        void showConversation(ConnectionBean cb);

        void clickGamePlay(ConnectionBean cb);

        void clickReStartApp(ConnectionBean cb);

        void quitGame(ConnectionBean cb);

        void startCamera(ConnectionBean cb);

        void loadGamePlay(ConnectionBean cb);

        void buyPointGoods(ConnectionBean cb);

        void clickRedPoint(ConnectionBean cb);

        void buyGoods(ConnectionBean cb);

        void rewardGoods(ConnectionBean cb);

        void playVideo(ConnectionBean cb);

        void payServer(ConnectionBean cb);

        void getVerInfo(ConnectionBean cb);

        void recALICreate(ConnectionBean cb);

        void recALIShow(ConnectionBean cb);

        void recALIClick(ConnectionBean cb);

        void showPop(ConnectionBean cb);

        void abTestInfo(ConnectionBean cb);

        void Gamelog(ConnectionBean cb);
    }

    /**
     * 游戏请求（cmd 200-250）、引擎事件与预加载进度，由 ModoJConnectCallback 实现。
     */
    public interface JConnectNCallback {
        void init(ConnectionBean cb);

        void onLog(String msg);

        /**
         * onState, onError and onJSError run on the UI thread from the engine hooks in
         * setExternalInterface.
         */
        void onState(String msg);

        void onError(String msg);

        void onJSError(String msg);

        void accountLogin();

        void login(ConnectionBean cb);

        void loginSuc();

        void loginFail(String msg);

        void pay(ConnectionBean cb, String orderId, String price, String itemId, String currencyType, String roleInfo,
                 String serverId, String roleName, String gameOrderId, String orderData, String orderName);

        void doJsReady(ConnectionBean cb);

        void runProgress(int progress, int limit, String state, String msg);

        void closeLoading();

        void reloadGame();

        void exitGame();

        void modoExitApp();

        void requestSdk();

        /**
         * Called on the UI thread with nativeConfig (possibly null), the game url, and the preload
         * directory, or null when nothing was preloaded.
         */
        void initEngine(NativeConfigBean nativeConfigBean, String config, String preloadPathSuffix);

        void showConversation(String json);

        void accountCreate(String accountId);

        /**
         * Long parameters here and in roleLogin and roleLevelUp are null when the game omits the
         * key.
         */
        void roleCreate(Long accountId, String channelIdx, String serverId, Long roleId);

        void roleLogin(Long roleId, String roleName, String roleServer, Long roleLevel, String createTime, Long serverId,
                       String gameId, String channelId, String sdkOpenId, String serverIndex, String vipLevel);

        void certification(ConnectionBean cb);

        void loadVideo(ConnectionBean cb, int status);

        void playVideo(ConnectionBean cb, int status);

        void moreShare(ConnectionBean cb, List<String> url, int contentType, String shareContent, String titleText,
                       String shareInfo, String shareThum);

        void oneShare(ConnectionBean cb, String shareContent, int contentType, String shareUrl, String titleText,
                      String shareInfo, String shareThum);

        void modoScore(ConnectionBean cb);

        void showLoadingMsg(String context, String code);

        void modoVibrateLong(ConnectionBean cb);

        void modoVibrateShort(ConnectionBean cb);

        void modoBind(ConnectionBean cb);

        void modoQueryBound(ConnectionBean cb);

        void modoQueryAppAgreement(ConnectionBean cb);

        void modoShowAppAgreement(ConnectionBean cb);

        /**
         * dispatch passes an int, so type is never null when called from there.
         */
        void modoAgreeAppAgreement(ConnectionBean cb, Integer type);

        void modoSaveImgToLocal(ConnectionBean cb, String save_img_url);

        void sdk2Firebase(ConnectionBean cb, FirebaseBean bean);

        void modoEnterFanPage(ConnectionBean cb, ModoEnterFanPageBean bean);

        void sdk2Adjust(String bean);

        void sdk2AdjustData(Sdk2AdjustDataBean bean);

        void roleLevelUp(String world, String player_name, Long player_level);

        void clearCache(ConnectionBean cb);

        void sdkOnEventInit(ConnectionBean cb);

        void modoPushRedDot(ConnectionBean cb, PushRedDotBean bean);

        void modoQueryAuthStatus(ConnectionBean cb);

        void modoShowNotifyAuth(ConnectionBean cb);

        /**
         * cdnListLog, cdnDownloadLog, zipDownloadSuccess and unZipSuccess are called from preload
         * on a pool thread, not the UI thread.
         */
        void cdnListLog(List<String> cdnList, List<CdnBean> cdnBeans);

        void cdnDownloadLog(String downloadUrl);

        void forum(String gpOrderId, String issueType);

        void modoLoadGameVideo(ConnectionBean cb, ModoPlayGameVideoBean bean);

        void modoPlayGameVideo(ConnectionBean cb, ModoPlayGameVideoBean bean);

        void modoBindEmail(ConnectionBean cb);

        void UnModoBindEmail(ConnectionBean cb);

        void modoCallRNEmail(ConnectionBean cb, EventBean bean);

        void zipDownloadSuccess();

        void unZipSuccess();

        void modoSetAdjustParam(ConnectionBean cb, String param);

        /**
         * dispatch fills errCode with 0 when the key is missing.
         */
        void playVideoErr(ConnectionBean cb, Integer errCode, String errMsg);
    }
}
