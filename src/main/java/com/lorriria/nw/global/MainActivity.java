/*
 * Hosts the game screen and carries it from a cold start to a logged-in session. onCreate sets up
 * the window, sharing and consent, and hands off to initMAXSdk. Its AppLovin callback runs
 * permissionCheckExt, which calls init either directly or through the permission and consent
 * callbacks. init calls requestData, then queryAppConfig, which starts the Egret engine on the
 * returned game URL and continues in QueryAppConfigCallback. loginRN, queryGameInfo and
 * loginByAppId chain the SDK login, and modoLogin/mLogin hand the user to the game through
 * JConnectN. Requests from the game arrive through the JCNCallback set in setJCNCallback; other
 * events arrive as EventBus Messages in onEvenMainThread or as mHandler messages. Fields such as
 * mIsLogin, mLoginConnnectionBean, mUserinfo and mPayConnectionBean carry state between these
 * asynchronous callbacks.
 */
package com.lorriria.nw.global;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.alibaba.fastjson.JSON;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.applinks.AppLinkData;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.lorriria.driverlibrary.ExecutorMgr;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.InitQueryAppBean;
import com.lorriria.driverlibrary.bean.ModoEquipmentInfoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SaveLoginUtil;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.driverlibrary.widget.MaterialDialog;
import com.lorriria.nw.global.adjust.AdjustUtil;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.nw.global.flow.ReactCacheProtocol;
import com.lorriria.nw.global.http.BaseHttp;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.nw.global.logcat.LogWebsocketService;
import com.lorriria.nw.global.logcat.LogcatFileManager;
import com.lorriria.nw.global.playvideo.MaxAd;
import com.lorriria.nw.global.receiver.NetRequest;
import com.lorriria.nw.global.utils.GooglePayUtil;
import com.lorriria.nw.global.utils.SdkMaintenanceDialog;
import com.lorriria.nw.global.utils.StringToBitMap;
import com.lorriria.nw.global.utils.ViewUtil;
import com.lorriria.sdk.AndroidBug5497Workaround;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.activity.ModoReactUpdateActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.lorriria.sdk.bean.ConversationBean;
import com.lorriria.sdk.bean.ExtraBean;
import com.lorriria.sdk.bean.GameUserBean;
import com.lorriria.sdk.bean.GameUserRoleBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.UpdateTaskBean;
import com.lorriria.sdk.birepost.BiReport;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;
import com.lorriria.sdk.presenter.FbBindPresenter;
import com.lorriria.sdk.push.FCMBadgeUtil;
import com.lorriria.sdk.push.FCMNoticeUtil;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.sdk.ump.AdmobUmp;
import com.lorriria.sdk.util.LanguageUtil;
import com.lorriria.sdk.util.LoadingUtil;
import com.lorriria.sdk.util.PhoneUtils;
import com.lorriria.sdk.util.SPUtil;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.metadata.MetaData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

/**
 * Also serves as the React Native host: invokeDefaultOnBackPressed turns the JS back request into
 * an EventBus message, and requestPermissions/onRequestPermissionsResult pass a single permission
 * result back to the last React listener.
 */
public class MainActivity extends CheckPermissionsActivity implements
    DefaultHardwareBackBtnHandler, PermissionAwareActivity {
  private final String TAG = MainActivity.class.getSimpleName();
  public static final String LAN_CHINESE = "zh_CN";
  public static final String LAN_EN = "en";
  public static final String LAN_TH = "th";

  private static final String sBonBonPackage = "com.modocommunity.android";
  private static final int MAX_ERROR_CACHE_COUNT = 50;
  /**
   * Preference key holding the full URL the loading image was last downloaded from. downLoadUtils
   * writes it on completion and blanks it on failure, and queryGameInfo compares it with the
   * server's base URL.
   */
  private static final String LOADPAGE_LASTURL_SP_KEY = "loadpage_change_sp";
  /**
   * Preference key holding the local path of the downloaded loading image. onCreate shows the
   * image only if this file exists; an empty value makes queryGameInfo download again even when
   * the URL is unchanged.
   */
  private static final String LOADPAGE_LOCAL_SP_KEY = "load_page_sp";
  /**
   * File name the loading image is saved under. The stored path is the download directory string
   * joined directly with this name.
   */
  private static final String LOADPAGE_IMAGE_NAME = "loading.jpg";
  private static Locale mLocale;
  /**
   * Set by initEgret from the game's main URL through getDomain, so it holds only the scheme, host
   * and port, or an empty string if the URL could not be parsed.
   */
  public static String mGameDomain;
  // 显示加载框
  final int SHOW = 8;
  // 隐藏加载框
  final int DISMISS = 9;
  // 延迟退出
  private final int FINISH_APP = 4;
  // 页面恢复
  private final int ONRESUME = 134;
  // 延迟登陆
  final long DELAY_LOGIN_TIME = 200L;
  //登陆
  final int MODO_LOGIN = 7;
  // 延迟上报start结束时间
  private final int REPORT_DELAY_TIME = 40961;
  //开屏视频名字
  public static final String OPENINGVIDEO_NAME = "nw_open_video.mp4";

  /**
   * Intent extra keys read by getDeepLinkData. A non-null targetUrl or deepLink opens
   * FcmWebViewActivity even when no deferred Facebook app link arrives.
   */
  public static final String INTENT_TARGET_URL = "targetUrl";
  public static final String INTENT_DEEP_LINK = "deepLink";
  public static final String INTENT_PROMO_CODE = "promoCode";
  /**
   * Application id passed to AppLinkData.fetchDeferredAppLinkData in getDeepLinkData.
   */
  public static final String FB_SDK_APP_ID = "YOUR_FACEBOOK_APP_ID";
  String saveLoadpagePath;
  /**
   * Egret engine instance. The first initEgret call that has a main URL assigns it, and its being
   * non-null makes every later initEgret call return at once. onPause, onResume and exit act on it
   * only when it is set.
   */
  EgretNativeAndroid nativeAndroid;
  /**
   * The game's request from the last modoShare call. The Facebook share callbacks registered in
   * registerFb answer this request, and they do nothing while it is null.
   */
  ConnectionBean mShareConnnectionBean;
  String mShareTitle;
  String mShareDes;
  String mUrl;
  String mShareContent;
  int mContentType;

  /**
   * Bridge to the game, created in findView during onCreate. Several methods below call it without
   * a null check and depend on findView having run first.
   */
  JConnectN mJConnectN;
  /**
   * Both report objects are null until queryAppConfig creates them from the session id. mBiReport
   * is null-checked wherever it is used, but biReport is used directly in showWindow's click
   * handler and in the recALI callbacks.
   */
  com.lorriria.nw.global.utils.BiReport mBiReport;
  BiReport biReport;
  /**
   * The first back press sets this flag, and the FINISH_APP message clears it 2000 ms later. A
   * second press while it is set calls exit.
   */
  private boolean isExit;
  Vibrator vibrator;
  String mChannelId;
  int locale = 1;
  Context mContext;
  /**
   * Starts true and becomes false only when a storage permission request fails. It is passed to
   * FileUtil.getDir whenever a download directory is resolved.
   */
  boolean isHaveWriteExtPermisson = true;
  /**
   * Guard for modoLogin. It is set once a login has been handed to the game, or while the update
   * page is deciding. It is cleared on exit, on the re-login event, in onNewIntent and when a
   * login fails.
   */
  private boolean mIsLogin = false;
  /**
   * Preference key for the JSON of the last ModoUserinfo. loginByAppId writes it, and showCustmer
   * reads it to add the open id to customer-service requests.
   */
  private final String LOCAL_USER = "local_user";
  /**
   * Preference flag set after the first server answer in queryMessageSwitch. Once it is set, the
   * switch is never queried again.
   */
  private final String QUERY_MESSAGE_SWITCH = "query_message_switch";

  ModoUserinfo mModoUserinfo;//MODO用户信息
  Userinfo mUserinfo;
  InitBean mInitBean;
  /**
   * Login request from the game that waits for the SDK user. closeLoading or modoLogin parks it
   * here, and mLogin clears it. An account-switch exit also drops it.
   */
  ConnectionBean mLoginConnnectionBean;
  /**
   * Pending notification-permission request from the game. It is answered in the ONRESUME handler
   * after the system permission dialog returns.
   */
  ConnectionBean mNoticeConnnectionBean;
  /**
   * Icon shown in the guide banners. Its bounds are set once in onCreate to 35 dp square, because
   * setCompoundDrawables uses the bounds the drawable already has.
   */
  private Drawable mShowGuideDrawble;
  ShareDialog shareDialog;
  private StringToBitMap mStringToBitMap;
  private CallbackManager callbackManager;
  /**
   * Chooses the closeLoading report value: "0" for the first load after launch or after an exit,
   * and "1" afterwards.
   */
  boolean isFirstLogin = true;

  /**
   * Subscription of the most recent download. Each downLoadUtils call overwrites it, and it is
   * disposed when that download completes.
   */
  private Disposable disposable;
  AdjustUtil mAdjustUtil;
  String googleId;
  SdkMaintenanceDialog sdkMaintenanceDialog;
  private ImageView loadingIv;
  private ScrollView scrollView;
  boolean isCheckPermission = false;
  private MainView mMainView;
  /**
   * Chosen in onCreate according to the SDK level. It is checked in permissionCheckExt and
   * requested in requesPermission.
   */
  private String[] mNeedPermissions;
  private int mRequestPermissionCount;
  ArrayList<String> mEgretErrorList;

  //当前设备所支持语言
  private String userLang;
  /**
   * Logo and progress container. It is shown while the configuration and game info load, and
   * hidden when loading closes, when the configuration cannot be parsed, or during maintenance.
   */
  private RelativeLayout loading_pb;
  // admob rewarded
  private RewardedAd rewardedAd;
  MaxAd mMaxAd;
  /**
   * Allows one queryGameInfo at a time. A login success clears it before querying, and any answer
   * from queryGameInfo sets it back, so a second login success during the query is ignored.
   */
  private boolean reQueryGameInfo = true;

  String mOpenId;
  String mAccountId;
  String mRoleId;
  String mGameId;
  GooglePayUtil mGooglePayUtil;
  ConnectionBean mPayConnectionBean;
  /**
   * When true, the back key is sent to the game through modoOnEvent instead of going to the
   * double-press exit.
   */
  boolean isAndroidBtnBack = false;
  boolean mIsOnCreate = false;
  String videoFileName = "";
  /**
   * isSdExists records the result of the last opening-video download: the error path sets it false
   * and completion sets it true.
   */
  boolean isResExists = true;
  boolean isNetworkExists = true;
  boolean isSdExists = true;
  /**
   * Video URL from clickGamePlay, with escaped slashes turned into plain ones.
   */
  String beanPath = "";
  /**
   * Set when the loading timeout report has been sent, so closeLoading skips its own report;
   * startReportDelay clears it.
   */
  boolean isLoadingFail = false;
  int dialogShowTime = 0;
  /**
   * True while no loading-timeout timer is pending. startReportDelay arms a timer only in that
   * state, so repeated runPrograss calls do not restart the 60000 ms countdown.
   */
  private boolean isStartReported = true;
  /**
   * Game request answered by both the opening-video download callbacks and the play result in
   * onActivityResult.
   */
  ConnectionBean mPlayGameVideoConnectionBean;
  boolean mIsLoadVideo;
  boolean mIsReleaseGoogle;
  int mRequestData = 0x4102;
  // 断网提示：整个进程只注册一次
  private static NetRequest sNetRequest;
  private RelativeLayout rl_content;

  /**
   * 方法描述：onCreate方法
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    //设置语言
    userLang = LanguageUtil.setAppLang(this);
    // LanguageUtil.setAppLang runs before super.onCreate and setContentView. Its result, userLang,
    // is later sent with the configuration query and compared with "fra" in mLogin.
    super.onCreate(savedInstanceState);
    // 设置全屏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // 设置屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_main);
    hideNavigationBar();
    // 获取SD卡读写权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From Android 13 (TIRAMISU), posting notifications is a runtime permission, so it is
      // requested together with the storage permissions.
      mNeedPermissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.POST_NOTIFICATIONS
      };
    } else {
      mNeedPermissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE
      };
    }
    // Registered here and unregistered in onDestroy. onEvenMainThread receives every Message
    // posted on the default bus while the activity exists.
    EventBus.getDefault().register(this);

    isFirstLogin = true;
    mContext = MainActivity.this;
    // Static, so only one NetRequest is built per process, from the application context, and it
    // outlives the activity restarts done by restartApp and clearCacheReload.
    if (sNetRequest == null) {
      sNetRequest = new NetRequest(getApplicationContext());
    }
    loadingIv = findViewById(R.id.loading_iv);
    // Shows the loading image from a previous download if its file still exists. Otherwise the
    // bundled background is shown and the saved path is blanked, which makes queryGameInfo fetch
    // the image again.
    String loadPath = SPUtil.getInstance(mContext).getString(LOADPAGE_LOCAL_SP_KEY);
    File file = new File(loadPath);
    if (file.exists()) {
      showLoadingImg(file.getAbsolutePath());
    } else {
      loadingIv.setImageResource(R.mipmap.loading_bg);
      SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, "");
    }
    mShowGuideDrawble = getResources().getDrawable(R.drawable.floatview);
    int size = PhoneUtils.dip2px(this, 35.0f);
    mShowGuideDrawble.setBounds(0, 0, size, size);
    vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    mAdjustUtil = new AdjustUtil();
    // The share callbacks are registered before findView creates mJConnectN. They null-check the
    // bridge, so a result arriving that early is dropped.
    registerFb();
    findView();
    // Starts the chain toward init on a pool thread, so onCreate finishes before permissions or
    // the configuration are handled.
    initMAXSdk(this);

    // The account-switch callback is registered with empty methods, so switch results cause no
    // action in this activity.
    ModoUtil.setSwitchCallback(new ModoMainActivity.ModoLoginCallback() {
      @Override
      public void success(ModoUserinfo modoUserinfo) {
      }

      @Override
      public void fail() {

      }

      @Override
      public void initFail() {

      }

      @Override
      public void loginInitFail() {

      }

      @Override
      public void showUmp() {

      }
    });
    // 适配刘海屏
    if (ImmersionBar.hasNotchScreen(this)) {
      ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
          .statusBarColor(R.color.translucent_background)
          .navigationBarEnable(true)
          .navigationBarColor(R.color.translucent_background)
          .navigationBarWithKitkatEnable(true)
          .navigationBarWithEMUI3Enable(true)
          .init();
    }
    // RN键盘弹起适配
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      AndroidBug5497Workaround.assistActivity(this);
    }

    // 使用 Firebase 远程配置控制支付事件发送
    initRemoteConfig();
    // 获取 Facebook 延迟深层链接数据
    getDeepLinkData();
    // 初始化并获取 UMP 同意信息
    AdmobUmp.getInstance(this).init(this);
    // Tags crash reports with "iden" followed by the persisted device id from getOrCreateDeviceId.
    recordCrashId();
    mIsOnCreate = true;
    facebookHashKey();
    // The empty React setup and the splash video run last, after the ad, consent and analytics
    // setup has started.
    FlowMgr.getInstance().initReactEmpty(this);
    showSplashVideo();
  }

  private void showSplashVideo() {
    // Only when the launching intent carries showSplashVideo=true. The loading view is hidden over
    // a white background for 100 ms and then restored, while FlowMgr plays the splash video.
    if (getIntent().getBooleanExtra("showSplashVideo", false)) {
      View loadingView = findViewById(R.id.loading_view);
      loadingView.setVisibility(View.INVISIBLE);
      rl_content.setBackgroundColor(getResources().getColor(R.color.modo_white));

      loadingView.postDelayed(() -> {
        loadingView.setVisibility(View.VISIBLE);
        rl_content.setBackgroundColor(getResources().getColor(R.color.translucent_background));
      }, 100);
      FlowMgr.getInstance().showSplashVideo(this, null);
    }
  }

  private void recordCrashId() {
    // Exceptions and Errors are both caught and only printed, so onCreate continues whatever the
    // Crashlytics call throws.
    try {
      FirebaseCrashlytics.getInstance().setUserId("iden" + getOrCreateDeviceId());
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }

  private void facebookHashKey() {
    // Logs the Base64 form of a "SHA" (SHA-1) digest of each signing certificate under the tag
    // "KeyHash:". A missing package or algorithm is ignored silently.
    try {
      PackageInfo info = getPackageManager().getPackageInfo(
          getPackageName(),
          PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (PackageManager.NameNotFoundException e) {

    } catch (NoSuchAlgorithmException e) {

    }
  }

  private void getDeepLinkData() {
    // The intent extras are read before the asynchronous fetch, so the callback uses the values
    // the activity was launched with.
    String targetUrl = getIntent().getStringExtra(INTENT_TARGET_URL);
    String deepLinkUrl = getIntent().getStringExtra(INTENT_DEEP_LINK);

    AppLinkData.fetchDeferredAppLinkData(
        this,
        FB_SDK_APP_ID,
        new AppLinkData.CompletionHandler() {
          @Override
          public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            ImageView olderBackView = findViewById(R.id.iv_older_back);

            // Returns only when there is no deferred link and neither intent extra is set. The app
            // link data itself is not passed on; only its presence matters.
            if (appLinkData == null && targetUrl == null && deepLinkUrl == null) {
              return;
            }
            // The fetch callback may arrive off the main thread, so the view change and the
            // activity launch are posted to the UI thread.
            runOnUiThread(() -> {
              olderBackView.setVisibility(View.VISIBLE);
              FcmWebViewActivity.open(MainActivity.this, deepLinkUrl, targetUrl);
            });
          }
        });
  }


  private void initRemoteConfig() {
    // Local XML defaults are set first, then the remote values are fetched and activated. Only a
    // successful fetch with prediction_iap_and true logs the prediction_payer_and event, with
    // empty parameters; any failure leaves no trace except a printed stack.
    try {
      FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
      mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
        if (task.isSuccessful()) {
          if (mFirebaseRemoteConfig.getBoolean("prediction_iap_and")) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent("prediction_payer_and", params);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 方法描述：初始化Facebook分享
   */
  private void registerFb() {
    try {
      callbackManager = CallbackManager.Factory.create();
      shareDialog = new ShareDialog(this);
      // Every share result is reported to the game as "success", "cancel" or "fail" with a code
      // and message, and only while a share request and the bridge both exist.
      shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
          if (mShareConnnectionBean != null && mJConnectN != null) {
            mJConnectN.shareCallback(mShareConnnectionBean, "success", "", "");
          }
        }

        @Override
        public void onCancel() {
          if (mShareConnnectionBean != null && mJConnectN != null) {
            mJConnectN.shareCallback(mShareConnnectionBean, "cancel", "", "");
          }
        }

        @Override
        public void onError(FacebookException exception) {
          if (mShareConnnectionBean != null && mJConnectN != null) {
            // Code choice: "1100" by default, and "1000" when the error text matches the
            // unsupported-dialog message. "1003" with a fixed message is used when the Facebook
            // app package is not installed. Both fail paths also send the exception message
            // through recordFbBind.
            String code = "1100";
            if (PhoneUtils.checkApkExist(MainActivity.this, "com.facebook.katana")) {
              //说明系统中存在这个包名
              String message;
              if (exception == null || TextUtils.isEmpty(exception.getMessage())) {
                message = "unkonwn";
              } else {
                message = exception.getMessage();
                if (message.contains("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14.")) {
                  code = "1000";
                }
              }
              mJConnectN.shareCallback(mShareConnnectionBean, "fail", code, message);
              ModoLoginHttp.getInstance().recordFbBind(mContext, "", "", exception.getMessage(), 2, FbBindPresenter.fbcallback);
            } else {
              //不存在
              code = "1003";
              String message = "Facebook is not installed on the current device";
              mJConnectN.shareCallback(mShareConnnectionBean, "fail", code, message);
              ModoLoginHttp.getInstance().recordFbBind(mContext, "", "", exception.getMessage(), 2, FbBindPresenter.fbcallback);
            }

          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
  }

  /**
   * 方法描述：主线程中接收消息，并做出处理
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvenMainThread(Message message) {
    // Runs on the main thread (ThreadMode.MAIN), so every case may touch views. Codes not listed
    // below are ignored.
    int code = message.what;
    switch (code) {
      case 7://重新登录
        mIsLogin = false;
        modoLogin(mLoginConnnectionBean);
        break;
      case 35://推送成功
        successPush(message);
        break;
      case 6://重启应用
        // The ball is refreshed before finish and restartApp start a new MainActivity with
        // CLEAR_TOP.
        showHideBall();
        finish();
        restartApp(this);
        break;
      case 4://退出应用
        finish();
        System.exit(0);
        break;
      case 40://请求红点
        requestRedPoint();
        break;
      case 37://消耗所有购买
        if (mGooglePayUtil != null) {
          mGooglePayUtil.consumeAllAsync(this, true);
        }
        break;
      case 38://查询所有购买
        if (mGooglePayUtil != null) {
          mGooglePayUtil.queryAllPurchases();
        }
        break;
      case 18://显示评分
        // The bean from the game is passed on, but showUpdate ignores it and only opens the rating
        // page 500 ms later.
        if (rl_content != null) {
          rl_content.postDelayed(() -> showUpdate((ConnectionBean) message.obj), 500);
        }
        break;
      case 48://更新红点
        updateReadPoint((UpdateTaskBean) message.obj);
        break;
      case 19://重新显示浮动球
        showHideBall();
        break;
      case 33://进入个人中心
        ModoReactPersonInfoActivity.open(this, (String) message.obj, null);
        break;
      case MainView.EVENT_SHOW_ERROR: { // 展示toast或dialog
        // arg1 equal to 1 selects type "1"; any other value selects "0".
        String type = message.arg1 == 1 ? "1" : "0";
        ModoReactErrorToastActivity.open(MainActivity.this, (String) message.obj, type,
            new ModoReactErrorToastActivity.ReactErrorToastCallback() {
              @Override
              public void reloadApp() {
                DialogReact.dismiss();
                finish();
                restartApp(MainActivity.this);
              }

              @Override
              public void repair() {
                // Clearing the game cache runs on a pool thread, and the reload hops back to the
                // UI thread because it finishes and restarts the activity.
                ExecutorMgr.getInstance().runWithPool(() -> {
                  mJConnectN.doClearGameCache();
                  runOnUiThread(() -> {
                    clearCacheReload();
                  });
                });
              }
            });
        break;
      }
      case 96:
        // obj must be an Integer, since it is cast directly. Only value 1 shows the consent form,
        // with argument 0.
        int launchFrom = (int) message.obj;
        if (launchFrom == 1) { // eu
          AdmobUmp.getInstance(MainActivity.this).showUmp(MainActivity.this, 0);
        }
        break;
    }
  }

  private void requestRedPoint() {
    // Replies on the EventBus with the floating view's current message count as obj, using what
    // 41, for other subscribers.
    Message mess = Message.obtain();
    mess.what = 41;
    mess.obj = FloatingView.get().getMsgCount();
    EventBus.getDefault().post(mess);
  }

  private void updateReadPoint(UpdateTaskBean updateTaskBean) {
    // setMsgCount returns the count it applied, and that count is mirrored on the launcher badge.
    int count = FloatingView.get().setMsgCount(updateTaskBean.redPoint);
    FCMBadgeUtil.applyBadgeCount(this, count);
  }

  private void showErrorDialog(String notice) {
    // OK finishes and ends the process; the service button opens the customer conversation through
    // showCustmer instead.
    new MaterialDialog(this)
        .builder()
        .setTitle(getResources().getString(R.string.tips_title))
        .setMsg(notice)
        .setCancelable(false)
        .setNegativeButton(getResources().getString(R.string.tips_ok),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                finish();
                System.exit(0);
              }
            })
        .setPositiveButton(getResources().getString(R.string.service),
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showCustmer();
              }
            })
        .setCancelable(true)
        .show();
  }

  /**
   * 方法描述：推送成功
   */
  private void successPush(Message mess) {
    // Copies the push device id carried in mess.obj into the equipmentInfo bean held in
    // FCMPushManager's extra map. The whole map is then sent to the game as updateAppInfo, and
    // nothing is sent when the map or bean is missing.
    if (mJConnectN != null) {
      Map<String, Object> map = FCMPushManager.getIntance().getExtraData();
      if (map != null && map.containsKey("equipmentInfo")) {
        ModoEquipmentInfoBean bean = (ModoEquipmentInfoBean) map.get("equipmentInfo");
        if (bean != null) {
          bean.setPushDeviceId((String) mess.obj);
          mJConnectN.sdkOnEvent("updateAppInfo", map);
        }
      }

    }
  }

  private void showCustmer() {
    // The saved user, if any, supplies only the open id. The game id comes from the CUS_GAME_ID
    // preference written in loginByAppId, and it is put on both the user and the role.
    String userStr = SPUtil.getInstance(this).getString(LOCAL_USER);
    ModoUserinfo modoUserinfo = null;
    if (!TextUtils.isEmpty(userStr)) {
      modoUserinfo = JSON.parseObject(userStr, ModoUserinfo.class);

    }
    String gameId = SPUtil.getInstance(this).getString("CUS_GAME_ID");
    ConversationBean conversationBean = new ConversationBean();

    GameUserBean gameUser = new GameUserBean();
    gameUser.setGameId(gameId);
    String sysLan = ModoUtil.getSdkLanguage();
    gameUser.setLanguage(sysLan);

    if (modoUserinfo != null) {
      gameUser.setSdkOpenId(modoUserinfo.getOpenId());
    }
    conversationBean.setGameUser(gameUser);
    GameUserRoleBean gameUserRole = new GameUserRoleBean();
    gameUserRole.setGameId(gameId);
    conversationBean.setGameUserRole(gameUserRole);
    ExtraBean extra = new ExtraBean();
    extra.setPackageId("com.lorriria.queencrown.multilingual");
    extra.setPackageVersion("v1.2.0");
    extra.setDeviceId(ModoMainActivity.getDeviceId(this));
    extra.setDeviceName(DeviceUtil.getPhoneBrandModel());
    extra.setMemoryState(DeviceUtil.getDeviceRam(this));
    extra.setNetworkType(DeviceUtil.getDeviceNetworkType(this));
    extra.setPhoneSystemLang(CommonUtil.getSysLanguage(this));
    extra.setPhoneSystemVersion(DeviceUtil.getBuildVersion());
    conversationBean.setExtra(extra);
    conversationBean.setIsH5(0);
    Gson gson = new Gson();
    // The conversation bean is serialized with Gson and URL-encoded as UTF-8. If encoding fails,
    // the raw JSON is passed on unchanged.
    String paramJson = gson.toJson(conversationBean);
    try {
      paramJson = URLEncoder.encode(paramJson, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    ModoUtil.showConversation(this, paramJson);
  }

  private void showUpdate(ConnectionBean connectionBean) {

    // Always opens the rating page, whatever the connection bean holds.
    ScoreActivity.rateNow(this);
  }

  /**
   * 方法描述：初始化各布局控件及相关数据
   */
  private void findView() {
    boolean isNoch = CommonUtil.hasNotchScreen(this);
    scrollView = findViewById(R.id.scrollView);
    rl_content = findViewById(R.id.content);
    RelativeLayout loadingView = (RelativeLayout) findViewById(R.id.loading_view);
    ProgressBar loadingPb = (ProgressBar) findViewById(R.id.progress_pb);
    TextView process = (TextView) findViewById(R.id.progress_tv);
    TextView loadingTips = (TextView) findViewById(R.id.tips_tv);
    loading_pb = findViewById(R.id.loading_pb);
    TextView tvMemory = (TextView) findViewById(R.id.tv_memory);
    Button consoleBtn = (Button) findViewById(R.id.console_btn);
    Button clearCache = (Button) findViewById(R.id.btn_clear_cache);
    Button clearCacheRight = (Button) findViewById(R.id.btn_clear_cache_right);
    Button sendBtn = (Button) findViewById(R.id.send_btn);
    View debugView = findViewById(R.id.debug_edit_text);
    // For Arabic locales the right-hand clear-cache button is shown and the left one hidden; all
    // other languages get the reverse.
    clearCache.setVisibility(Locale.getDefault().getLanguage().startsWith("ar") ? View.INVISIBLE : View.VISIBLE);
    clearCacheRight.setVisibility(Locale.getDefault().getLanguage().startsWith("ar") ? View.VISIBLE : View.INVISIBLE);


    // MainView receives the loading and debug widgets before JConnectN is built on it. The
    // callbacks are set next, so the bridge has them before the engine starts.
    mMainView = new MainView(this);
    mMainView.setLoadingView(loadingPb, process, loadingTips, clearCache);
    mMainView.setDebugView(tvMemory, consoleBtn, "1.2.0", getOrCreateDeviceId(), sendBtn, debugView);

    mMainView.setLogoView(loading_pb, null, isNoch);
    mJConnectN = new JConnectN(this, mMainView);
    mJConnectN.setJConnectNCallback(new ModoJConnectCallback(this));
    setJCNCallback();
    mJConnectN.setLoadingView(loadingView);
    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/nw-italic.ttf");
    clearCache.setTypeface(type);
    clearCache.setOnClickListener(v -> ModoReactPopupActivity.open(MainActivity.this, "cache", new ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener() {
      @Override
      public void callback(Context context, Object page, String code, boolean isAllow) {
        // Results from any page other than FlowMgr's current priority popup are ignored. This
        // keeps a stale page from closing the wrong screen or requesting permissions twice.
        if (FlowMgr.getInstance().getPriorityPopCache() != page) {
          return;
        }
        // The consent region code decides which AppLovin privacy setting receives the user's
        // choice. "EU" sets user consent and "California" sets do-not-sell; other codes only close
        // the page.
        if (code.contains("EU")) {
          AppLovinPrivacySettings.setHasUserConsent(isAllow, context);
        }
        if (code.contains("California")) {
          AppLovinPrivacySettings.setDoNotSell(isAllow, context);
        }
        if (page instanceof ReactCacheProtocol) {
          ((ReactCacheProtocol) page).finish();
        } else {
          ((Activity) context).finish();
        }
        requesPermission();
      }

      @Override
      public void finish(Context context, Object page) {
        if (FlowMgr.getInstance().getPriorityPopCache() != page) {
          return;
        }
        if (page instanceof ReactCacheProtocol) {
          ((ReactCacheProtocol) page).finish();
          requesPermission();
        } else if (context instanceof Activity) {
          ((Activity) context).finish();
          requesPermission();
        }
      }
    }));
  }

  /**
   * 方法描述：初始化数据
   */
  private void init() {
    // Marks the bridge initialised first. init can run more than once, both from the permission
    // callbacks and after returning from settings in the ONRESUME handler.
    mJConnectN.setInit(true);
    locale = CommonUtil.getLocale(this);

    ConsoleLogUtil.logI("系统语言：" + locale, "login", 10000);
    LogUtil.e(TAG, "系统语言：" + locale);
    // The Google advertising id arrives asynchronously and is kept only when it is non-null.
    // Nothing in this method waits for it.
    Adjust.getGoogleAdId(MainActivity.this, new OnDeviceIdsRead() {
      @Override
      public void onGoogleAdIdRead(String googleId) {
        if (googleId != null) {
          LogUtil.e("googleId", googleId);
          MainActivity.this.googleId = googleId;
        }
      }
    });

    requestData();
    logFbKey();
    // File logcat capture starts only when LogcatFileManager.ENABLE_DEBUG is set.
    if (LogcatFileManager.ENABLE_DEBUG) {
      LogcatFileManager.getInstance(this).init();
    }

    mMaxAd = new MaxAd(this);
  }

  private void logFbKey() {
    try {
      PackageInfo info = getPackageManager().getPackageInfo(
          getPackageName(),
          PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (PackageManager.NameNotFoundException e) {

    } catch (NoSuchAlgorithmException e) {

    }
  }

  /**
   * 方法描述：查询初始化数据
   */
  final void requestData() {
    // The saved area id is preferred, and the cached game id is used only when the area is empty.
    // For example, AREA_CACHE "" with GAMEID_CACHE "12" sends "12".
    String tmpCacheAreaId = SPUtil.getInstance(mContext).getString("GAMEID_CACHE");
    String currentAreaId = SPUtil.getInstance(mContext).getString("AREA_CACHE");   // 获取更新信息与渲染信息
    if (currentAreaId.equals("") && !tmpCacheAreaId.equals("")) {
      currentAreaId = tmpCacheAreaId;
    }

    final String finalAreaId = currentAreaId;
    loading_pb.setVisibility(View.VISIBLE);
    mJConnectN.startLoadingAppInfo();
    // Cached login data is loaded on a pool thread before the configuration query starts back on
    // the UI thread, so the query runs after that data is in place.
    ExecutorMgr.getInstance().runWithPool(() -> {
      SaveLoginUtil.getUserData(MainActivity.this);
      runOnUiThread(() -> queryAppConfig(finalAreaId));
    });
  }

  /**
   * Reports a loading milestone. The path below reports "30", "40", "50", "75" and finally "100"
   * from runPrograss, and nothing is sent before queryAppConfig creates mBiReport.
   */
  public void appFirstLoadingReport(String process) {
    if (mBiReport != null) {
      mBiReport.AppFirstLoadingReport(this, process);
    }
  }

  final boolean isAssetsFileExists(String fileName) {
    boolean isExists = false;
    InputStream input;
    // Looks the file up through the class loader under the assets/ path. It returns true only if a
    // stream opened, and closes that stream at once.
    input = getClass().getClassLoader().getResourceAsStream("assets/" + fileName);
    if (input != null) { //文件存在
      isExists = true;
      try {
        input.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return isExists;
  }

  /**
   * App启动配置
   */
  final void queryAppConfig(String lastRequestRegion) {
    // The SDK session id seeds both report objects before the request, so the milestone reports
    // below already have a target.
    String session0 = ModoUtil.getSession0();
    biReport = BiReport.getInstance(this, session0);
    mBiReport = com.lorriria.nw.global.utils.BiReport.getInstance(session0);
    Log.e(TAG, "getDeviceId ->" + getOrCreateDeviceId());
    InitHttp.queryAppConfig(mContext, CommonUtil.getSysLanguage(mContext), getOrCreateDeviceId(), lastRequestRegion, userLang, session0, new BaseHttp.RequestCallback() {
      @Override
      public void success(String result) {
        // Parsing and the view changes run on the UI thread. Progress 30 is reported before
        // parsing, so it is sent even when the answer turns out to be empty.
        runOnUiThread(() -> {
          mJConnectN.setLoadingAppInfo(30);
          appFirstLoadingReport("30");
          Gson gson = new Gson();
          InitQueryAppBean initQueryAppBean = gson.fromJson(result, InitQueryAppBean.class);

          if (initQueryAppBean == null) {
            loading_pb.setVisibility(View.GONE);
            return;
          }

          // Update type 3 shows the maintenance dialog over a white background and stops here: no
          // engine starts and no login follows.
          if (initQueryAppBean.app_update_type == 3) {
            // 维护
            rl_content.setBackgroundColor(getResources().getColor(R.color.modo_white));
            loadingIv.setVisibility(View.INVISIBLE);
            loading_pb.setVisibility(View.INVISIBLE);
            sdkMaintenanceDialog = new SdkMaintenanceDialog(MainActivity.this, initQueryAppBean);
            sdkMaintenanceDialog.show();
            return;
          }

          // 单服登录
          initEgret(JSON.parseObject(initQueryAppBean.rhpStartUrl, NativeConfigBean.class), initQueryAppBean.mainUrl, initQueryAppBean.hzwFile);

          // The engine is started first, then progress 40 is reported, and QueryAppConfigCallback
          // handles the rest of the same response.
          mJConnectN.setLoadingAppInfo(40);
          appFirstLoadingReport("40");
          new QueryAppConfigCallback(MainActivity.this, lastRequestRegion).success(result);
        });
      }

      @Override
      public void fail(String code) {
        // Error codes "201" and "202" end the process. Any other failure shows the loading error
        // with code "-1".
        if ("201".equals(code) || "202".equals(code)) {
          runOnUiThread(() -> {
            finish();
            System.exit(0);
          });
        } else {
          runOnUiThread(() -> mJConnectN.getSdkDataFail("-1"));
        }
      }
    });
  }

  /**
   * Shows the React login. A success fills mUserinfo and queries the game info, and each failure
   * type maps to its own error code.
   */
  final void loginRN(InitQueryAppBean querybean) {
    FlowMgr.getInstance().showReactLogin(MainActivity.this, new ModoMainActivity.ModoLoginCallback() {
      @Override
      public void success(ModoUserinfo userinfo) {
        // Because the flag is cleared here and restored only when queryGameInfo answers, a second
        // success while the query is running is ignored.
        if (reQueryGameInfo) {
          reQueryGameInfo = false;
          isFirstLogin = false;
          mModoUserinfo = userinfo;
          mIsLogin = false;
          mUserinfo = new Userinfo();
          mUserinfo.setUserId(userinfo.getUserId());
          mUserinfo.setUserDeviceId(getOrCreateDeviceId());
          mUserinfo.setUserName(userinfo.getUserName());
          mUserinfo.setBirthday(userinfo.getBirthday());
          mUserinfo.setCountry(userinfo.getCountry());
          mUserinfo.setGender(userinfo.getGender());

          mUserinfo.setRegisterTime(userinfo.getRegisterTime());
          mUserinfo.setNickName(userinfo.getNickName());
          mUserinfo.setHeadImage(userinfo.getHeadImage());
          mUserinfo.setUpdateTime(userinfo.getUpdateTime());
          // The bind data and app id list are stored in their toString form, and only when
          // present.
          if (userinfo.getUserBind() != null) {
            mUserinfo.setUserBind(userinfo.getUserBind().toString());
          }

          if (userinfo.getAppIdList() != null) {
            mUserinfo.setAppIdList(userinfo.getAppIdList().toString());
          }
          mUserinfo.setUserValue(userinfo.getUserValue());

          // The role login is recorded only when both the user id and the union id are non-empty.
          if (!TextUtils.isEmpty(mModoUserinfo.getUserId()) && !TextUtils.isEmpty(mModoUserinfo.getUnionId())) {
            ModoUtil.addRoleLogin(MainActivity.this, getOrCreateDeviceId(), mModoUserinfo.getUserId(),
                null, mModoUserinfo.getUnionId(), null, mModoUserinfo.getLoginType());
          }
          mJConnectN.setLoadingAppInfo(50);
          appFirstLoadingReport("50");
          queryGameInfo(userinfo);
        }
      }

      @Override
      public void fail() {
        mIsLogin = false;
      }

      @Override
      public void initFail() {
        mJConnectN.getSdkDataFail("-2");
      }

      @Override
      public void showUmp() {
        AdmobUmp.getInstance(MainActivity.this).showUmp(MainActivity.this, 1);
      }

      @Override
      public void loginInitFail() {
        Log.d(TAG, "success: 第三步 RN登录初始化失败");
        // The message carries the suffix "-2-0" so this failure point can be told apart from the
        // "-4-1" failure in loginByAppId.
        String message = getResources().getString(R.string.init_fail) + "-2-0";
        ModoReactErrorToastActivity.open(MainActivity.this,
            message,
            "0",
            new ModoReactErrorToastActivity.ReactErrorToastCallback() {
              @Override
              public void reloadApp() {
                finish();
                restartApp(MainActivity.this);
              }

              @Override
              public void repair() {
                mJConnectN.doClearGameCache();
                clearCacheReload();
              }
            });
      }
    });
  }

  private void queryGameInfo(ModoUserinfo userinfo) {
    // 查询初始化数据
    InitHttp.queryGameInfo(mContext, mUserinfo, ModoUtil.getSession0(), new BaseHttp.RequestCallback() {
      @Override
      public void success(String result) {
        runOnUiThread(() -> {
          reQueryGameInfo = true;
          loading_pb.setVisibility(View.VISIBLE);
          Gson gson = new Gson();
          mInitBean = gson.fromJson(result, InitBean.class);
          mJConnectN.setLoadingAppInfo(75);
          appFirstLoadingReport("75");
          // A missing body or missing data both report "-3". Data that is present leads to the
          // app-id login before the loading-page check.
          if (mInitBean != null) {
            if (mInitBean.getData() != null) {
              loginByAppId(userinfo);
              String loadPageUrl = mInitBean.getData().getApp_load_page_url();
              if (TextUtils.isEmpty(loadPageUrl)) {
                return;
              }
              //判断是否一样的链接
              //是：缓存图片没了再下载
              //否：下载新图片
              String lastLoadPage = SPUtil.getInstance(mContext).getString(LOADPAGE_LASTURL_SP_KEY);
              // The saved URL is the base URL plus "en_640x1386.jpg", so containing the base means
              // the same source. For example, base X saved as "Xen_640x1386.jpg" matches, and the
              // image is downloaded again only when the local path was cleared.
              if (lastLoadPage.contains(loadPageUrl)) {
                if (SPUtil.getInstance(mContext).getString(LOADPAGE_LOCAL_SP_KEY).isEmpty()) {
                  downLoadingPage(loadPageUrl);
                }
              } else {
                downLoadingPage(loadPageUrl);
              }
            } else {
              mJConnectN.getSdkDataFail("-3");
            }
          } else {
            mJConnectN.getSdkDataFail("-3");
          }
        });
      }

      @Override
      public void fail(String code) {
        reQueryGameInfo = true;
        mJConnectN.getSdkDataFail("-3");
      }
    });
  }

  private void downLoadingPage(String loadPageUrl) {
    // The size and language suffix is appended directly, so the server's base URL must end where
    // "en_" should begin. No download happens when no directory is available.
    StringBuilder sb = new StringBuilder(loadPageUrl);
    sb.append("en_").append("640x1386.jpg");

    String dowPath = FileUtil.getDir(MainActivity.this, isHaveWriteExtPermisson, "hzwDownload");
    if (TextUtils.isEmpty(dowPath)) {
      return;
    }
    downLoadUtils(sb.toString(), LOADPAGE_IMAGE_NAME, dowPath, "loadPage");
  }

  private void loginByAppId(ModoUserinfo userinfo) {
    // Logs in to the app id from mInitBean. queryGameInfo calls this only after checking that the
    // data is non-null.
    ModoUtil.loginByAppId(this, mInitBean.data.appId,
        userinfo.getPlatform(), ModoUtil.getClid(), "v1.2.0", getOrCreateDeviceId(), userinfo.getToken(),
        new ModoMainActivity.ModoLoginCallback() {
          @Override
          public void success(ModoUserinfo modoUserinfo) {
            // The app id and user JSON are saved before the token check. TokenCheckCallback then
            // completes mUserinfo, and the parked game login can proceed.
            modoUserinfo.setAppId(mInitBean.getData().getAppId());
            SPUtil.getInstance(MainActivity.this).putString("CUS_GAME_ID", modoUserinfo.getAppId());

            SPUtil.getInstance(MainActivity.this).putString(LOCAL_USER, JSON.toJSONString(modoUserinfo));
            // Registers the device with an empty push token and the login platform as the login
            // type.
            postDevice(getOrCreateDeviceId(), "", modoUserinfo.getPlatform(), modoUserinfo.getUserId(), String.valueOf(ModoUtil.getClid()));
            ModoLoginHttp.getInstance().tokenCheckRN(mContext, modoUserinfo.getToken(), null, new TokenCheckCallback(MainActivity.this));
            if (mModoUserinfo != null) {
              if (mUserinfo != null) {
                mUserinfo.setAppId(modoUserinfo.getAppId());
              }
            }

            queryMessageSwitch();
            //查询内购切换，防止失败导致无法查询内购
            if (mGooglePayUtil != null) {
              // Querying the purchase switch again here means an earlier failed switch query does
              // not leave in-app purchases unqueried.
              mGooglePayUtil.querySwitch();
            }

          }

          @Override
          public void fail() {
            mIsLogin = false;
          }

          @Override
          public void initFail() {
            mJConnectN.getSdkDataFail("-4");
          }

          @Override
          public void showUmp() {
            AdmobUmp.getInstance(MainActivity.this).showUmp(MainActivity.this, 1);
          }

          @Override
          public void loginInitFail() {
            ModoReactErrorToastActivity.open(MainActivity.this,
                getResources().getString(R.string.init_fail) + "-4-1",
                "0",
                new ModoReactErrorToastActivity.ReactErrorToastCallback() {
                  @Override
                  public void reloadApp() {
                    finish();
                    restartApp(MainActivity.this);
                  }

                  @Override
                  public void repair() {
                    mJConnectN.doClearGameCache();
                    clearCacheReload();
                  }
                });
          }
        });
  }

  public void postDevice(String deviceId, String pushToken, int loginType, String openID, String clid) {
    // The answer is fire-and-forget: responses are ignored and failures are only printed.
    ModoLoginHttp.getInstance().postDeviceRN(mContext, deviceId, pushToken, loginType, openID, clid, new Callback<ModoBaseJson>() {

      @Override
      public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
      }

      @Override
      public void onFailure(Call<ModoBaseJson> call, Throwable error) {
        if (error != null) {
          error.printStackTrace();
        }
      }
    });
  }

  public void queryMessageSwitch() {
    // Nothing is asked when notifications are already allowed.
    if (FCMNoticeUtil.isPermissionOpen(this)) {
      return;
    }

    boolean isTwice = SPUtil.getInstance(this).getBoolean(QUERY_MESSAGE_SWITCH);
    if (!isTwice) {
      ModoLoginHttp.getInstance().queryMessageSwitch(mContext, "v1.2.0", new Callback<ModoBaseJson>() {

        @Override
        public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
          ModoBaseJson result = response.body();
          if (result == null) {
            return;
          }

          // Only the message "open" shows the push-permission page. Any non-null body sets the
          // flag, so the server is asked at most once; network failures leave the flag unset for a
          // later retry.
          if (TextUtils.equals(result.getMsg(), "open")) {
            ModoReactPushAuthActivity.open(MainActivity.this, new ModoReactPushAuthActivity.PushAuthListener() {
              @Override
              public void onCallback(String mess) {
              }
            });
          }
          SPUtil.getInstance(MainActivity.this).putBoolean(QUERY_MESSAGE_SWITCH, true);

        }

        @Override
        public void onFailure(Call<ModoBaseJson> call, Throwable error) {
        }
      });
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A parked login is retried 200 ms later through mHandler's MODO_LOGIN message. mIsLogin is
    // cleared first so modoLogin does not skip it.
    if (mLoginConnnectionBean != null) {
      mIsLogin = false;
      Message mes = Message.obtain();
      mes.what = MODO_LOGIN;
      mes.obj = mLoginConnnectionBean;
      mHandler.sendMessageDelayed(mes, DELAY_LOGIN_TIME);
    }
    FCMNoticeUtil.handleNotificationOpen(this, intent);
  }

  final void initEgret(NativeConfigBean preloadBean, String mainUrl, String localPreloadPath) {
    if (nativeAndroid != null || TextUtils.isEmpty(mainUrl)) return; // 引擎只启动一次，且要有游戏地址：配置应答（维护、失败时没有地址）与 getSdkDataSuc 后的 initEngine 都会走到这里
    // The engine object is assigned before the OpenGL ES check. After a failed check or a failed
    // initialize, later calls still stop at the guard above.
    nativeAndroid = new EgretNativeAndroid(MainActivity.this);
    mJConnectN.setExternalInterface(nativeAndroid);

    if (!nativeAndroid.checkGlEsVersion()) {
      Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
      return;
    }
    // 刘海屏适配
    nativeAndroid.config.useCutout = true;
    nativeAndroid.config.immersiveMode = true;
    if (preloadBean != null) {
      nativeAndroid.config.showFPS = preloadBean.showFPS;
      nativeAndroid.config.fpsLogTime = preloadBean.fpsLogTime;
      nativeAndroid.config.disableNativeRender = preloadBean.disableNativeRender;
      // The configured clearCache flag is used, but a true clearcache intent extra from
      // clearCacheReload overrides it. A false extra never does, and both are applied only when a
      // preload configuration exists.
      nativeAndroid.config.clearCache = preloadBean.clearCache;

      Intent intent = getIntent();
      boolean clearCache = intent.getBooleanExtra("clearcache", false);
      if (clearCache) {
        nativeAndroid.config.clearCache = clearCache;
      }

      nativeAndroid.config.loadingTimeout = preloadBean.loadingTimeout;
      // The local preload path replaces the engine default only when it is non-empty.
      if (!TextUtils.isEmpty(localPreloadPath)) {
        nativeAndroid.config.preloadPath = localPreloadPath;
      }
    }
    mGameDomain = getDomain(mainUrl);
    ConsoleLogUtil.logI("加载的地址：" + mainUrl, "login", 2);
    if (!nativeAndroid.initialize(mainUrl)) {
      ConsoleLogUtil.logE("原生引擎加载失败：" + mainUrl, "login", 2);
      ToastUtil.showMsg(MainActivity.this, "Failed to initialize game");
      return;
    }

    // From Android R, the engine root is inserted at index 0 of the ScrollView that the keyboard
    // workaround relies on. Older versions insert it at index 0 of rl_content with match-parent
    // parameters, so the later children draw over it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      scrollView.addView(nativeAndroid.getRootFrameLayout(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      scrollView.setVisibility(View.VISIBLE);
    } else {
      // rhp底部适配
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();
      rootFrameLayout.setLayoutParams(layoutParams);
      rl_content.addView(rootFrameLayout, 0);
    }
    // 预加载资源大小判断
    ExecutorMgr.getInstance().runWithPool(() -> {
      PreloadUtil.getTotalCacheSize(MainActivity.this);
    });
  }

  final void modoLogin(ConnectionBean connectionBean) {
    if (mIsLogin || connectionBean == null) {
      return;
    }
    // Until the token check (TokenCheckCallback) has filled mUserinfo, the game's request waits in
    // mLoginConnnectionBean; TokenCheckCallback logs it in then.
    if (mUserinfo == null || TextUtils.isEmpty(mUserinfo.token)) {
      mLoginConnnectionBean = connectionBean;
      return;
    }
    // Reached only with a known user and token. The saved policy-agreement flag goes to the update
    // page and to mLogin.
    boolean isAgreePolicy = SPUtil.getInstance(mContext).getBoolean("isAgreePolicy");
    if (ModoUtil.isForceUpdate() || ModoUtil.isWeakUpdate()) {
      if (isLocalDifferentServer()) {
        connectionBean.isAgree = isAgreePolicy;
        // When an update exists and the server version differs from the local one, the update page
        // is offered. If open returns false the login proceeds at once; otherwise mLogin runs from
        // the page's callback.
        if (!ModoReactUpdateActivity.open(MainActivity.this, connectionBean, () -> {
          mLogin(connectionBean, isAgreePolicy);
        })) {
          mLogin(connectionBean, isAgreePolicy);
        }
      } else {
        mLogin(connectionBean, isAgreePolicy);
      }
    } else {
      mLogin(connectionBean, isAgreePolicy);
    }
    // Set in every branch, including while the update page is open, so later requests are ignored
    // until a flag reset.
    mIsLogin = true;
  }

  /**
   * 本地版本与服务器版本进行对比
   */
  private boolean isLocalDifferentServer() {
    // The server version "1.2.0" or an empty value counts as no difference. For example, "1.3.0"
    // returns true.
    if ("1.2.0".equals(ModoUtil.getGoogleVersion()) || TextUtils.isEmpty(ModoUtil.getGoogleVersion())) {
      return false;
    } else {
      return true;
    }
  }

  private void mLogin(ConnectionBean connectionBean, boolean isAgreePolicy) {
    // Hands the parked or current request and the user to the game, then drops the parked bean so
    // it is not replayed.
    mJConnectN.loginSuccess(connectionBean, mUserinfo);
    mLoginConnnectionBean = null;

    // A new GooglePayUtil is created on each login. Pay errors reach the game only once its JS
    // side is ready and a pay request is pending; that request is then cleared so it is answered
    // once.
    mGooglePayUtil = new GooglePayUtil(MainActivity.this, new GooglePayUtil.GooglePayCallBack() {
      @Override
      public void onError(int responseCode, String message) {
        if (mJConnectN != null && mJConnectN.mIsJsReady) {
          if (mPayConnectionBean != null) {
            mJConnectN.onPayErrorCallback(mPayConnectionBean, responseCode, message);
            mPayConnectionBean = null;
          }
        }
      }
    }, mAdjustUtil);
    showWindow();
    showHideBall();

    // The account state chooses the banner. State 0 shows the welcome for French ("fra") users and
    // the guide for others, 1 asks for a password, and 2 shows the welcome; any other state shows
    // nothing.
    ModoUtil.getAccount(MainActivity.this, (state, id) -> {
      switch (state) {
        case 0:
          if (userLang.equals("fra")) {
            showWelcome(id);
          } else {
            showGuide();
          }
          break;
        case 1:
          showGuideSetPassword();
          break;
        case 2:
          showWelcome(id);
          break;
      }
    });
  }

  /**
   * 方法描述：根据是否切换账号显示或隐藏悬浮球
   */
  final void showHideBall() {
    // Only the stored value "0" attaches the floating ball. Any other value, including none,
    // detaches it.
    String isSwitchAccount = SPUtil.getInstance(MainActivity.this).getString("isSwitchAccount");
    if ("0".equals(isSwitchAccount)) {
      FloatingView.get().attach(this);
    } else {
      FloatingView.get().detach(this);
    }
  }

  private void showGuide() {
    View view = getLayoutInflater().inflate(R.layout.view_guide, null);
    CardView cardView = (CardView) view.findViewById(R.id.cardView);
    TextView tvGuide = (TextView) view.findViewById(R.id.tv_guide);
    tvGuide.setCompoundDrawables(mShowGuideDrawble, null, null, null);
    String mAccountInfo = getResources().getString(R.string.guide);
    // The "#@" markers are removed from the displayed text, but the indexes are taken from the raw
    // string. Each index therefore shifts left by 2 for every marker before it: raw markers at p,
    // q, r and s give spans [p, q-2) and [r-4, s-6).
    SpannableString guideContent = new SpannableString(mAccountInfo.replaceAll("#@", ""));
    int indexAccountCenter = mAccountInfo.indexOf("#@");
    int indexReportRole = mAccountInfo.indexOf("#@", indexAccountCenter + 1);
    int indexLink = mAccountInfo.indexOf("#@", indexReportRole + 1);
    int indexIcp = mAccountInfo.indexOf("#@", indexLink + 1);
    // Without any marker, the text is shown plainly with no clickable parts.
    if (indexAccountCenter > -1) {
      guideContent.setSpan(getClickableSpan(), indexAccountCenter, indexReportRole - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      guideContent.setSpan(getClickableSpan(), indexLink - 4, indexIcp - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      tvGuide.setMovementMethod(LinkMovementMethod.getInstance());
      tvGuide.setHighlightColor(getResources().getColor(R.color.list_transparent));

    }
    tvGuide.setText(guideContent);
    animCardView(cardView, 5000);
  }

  private void showGuideSetPassword() {
    View view = getLayoutInflater().inflate(R.layout.view_guide, null);
    CardView cardView = (CardView) view.findViewById(R.id.cardView);
    TextView tvGuide = (TextView) view.findViewById(R.id.tv_guide);
    tvGuide.setCompoundDrawables(mShowGuideDrawble, null, null, null);
    String mAccountInfo = getResources().getString(R.string.guide_1);
    SpannableString guideContent = new SpannableString(mAccountInfo.replaceAll("#@", ""));
    int indexAccount = mAccountInfo.indexOf("#@");
    int indexSecond = mAccountInfo.indexOf("#@", indexAccount + 1);
    if (indexAccount > -1) {
      // The same index shift applies here: raw markers at a and b give one clickable span [a, b-2)
      // that opens the person info page.
      guideContent.setSpan(getClickableSpan(), indexAccount, indexSecond - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tvGuide.setMovementMethod(LinkMovementMethod.getInstance());
      tvGuide.setHighlightColor(getResources().getColor(R.color.list_transparent));

    }
    tvGuide.setText(guideContent);
    animCardView(cardView, 5000);
  }

  private void showWelcome(String id) {
    View view = getLayoutInflater().inflate(R.layout.view_guide, null);
    CardView cardView = (CardView) view.findViewById(R.id.cardView);
    TextView tvGuide = (TextView) view.findViewById(R.id.tv_guide);
    tvGuide.setCompoundDrawables(mShowGuideDrawble, null, null, null);
    if (TextUtils.isEmpty(id)) {
      id = "";
    } else {
      // Ids longer than 20 characters are cut to their first 19 plus "...". For example, a
      // 25-character id becomes 22 characters.
      if (id.length() > 20) {
        id = id.substring(0, 19) + "...";
      }
    }
    String mAccountInfo = String.format(getResources().getString(R.string.guide_2), id);
    SpannableString guideContent = new SpannableString(mAccountInfo.replaceAll("#@", ""));
    int indexAccount = mAccountInfo.indexOf("#@");
    int indexSecond = mAccountInfo.indexOf("#@", indexAccount + 1);
    // The marked id is only coloured, not clickable, and the banner stays 3000 ms instead of 5000.
    guideContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.guide_color)), indexAccount, indexSecond - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvGuide.setText(guideContent);
    animCardView(cardView, 3000);
  }

  private void animCardView(View view, int durtion) {
    // Nothing happens while a card view is already attached, so only one banner shows at a time.
    // It slides in, and after durtion ms it slides out and detaches itself when the animation
    // ends.
    if (!ViewUtil.isHasAttach(this, R.id.cardView)) {
      ViewUtil.attach(this, view);
      try {
        view.clearAnimation();
        view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
        view.postDelayed(() -> {
          view.clearAnimation();
          Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              ViewUtil.detach(MainActivity.this, view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
          });
          view.setAnimation(animation);
        }, durtion);
      } catch (Exception e) {
        // If an animation step throws, the detach is posted so the banner does not stay attached.
        new Handler().post(() -> {
          ViewUtil.detach(this, view);
        });
        e.printStackTrace();
      }
    }

  }

  private ClickableSpan getClickableSpan() {
    return new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        ModoReactPersonInfoActivity.open(MainActivity.this);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Link text is drawn in the guide colour without an underline.
        super.updateDrawState(ds);
        ds.setColor(getResources().getColor(R.color.guide_color));
        ds.setUnderlineText(false);
      }
    };
  }

  /**
   * 方法描述：重启应用
   */
  public static void restartApp(Context mContext) {
    PackageManager pm = mContext.getPackageManager();
    if (pm != null) {
      // When called with an activity, FlowMgr is told that host is going away first. Callers in
      // this class call finish before this.
      if (mContext instanceof Activity) {
        FlowMgr.getInstance().onHostDestroy((Activity) mContext);
      }
      // CLEAR_TOP brings up a fresh MainActivity at the top of the task.
      Intent intent = new Intent(mContext, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(mContext, intent);
    }
  }

  private void showWindow() {
    FloatingView.get().add();
    // A click on the floating view reports the account-center click and opens the person info
    // page. Removal needs no handling.
    FloatingView.get().listener(new MagnetViewListener() {
      @Override
      public void onRemove(FloatingMagnetView magnetView) {
      }

      @Override
      public void onClick(FloatingMagnetView magnetView) {
        biReport.accountCenterClick(MainActivity.this);
        ModoReactPersonInfoActivity.open(MainActivity.this);
      }
    });
  }

  final String getVersionNum(String version) {
    String versionNum = "";
    // Pads to three digits: "7" becomes "007" and "42" becomes "042", while three or more
    // characters are returned unchanged.
    int num = version.length();

    switch (num) {
      case 1:
        versionNum = "00" + version;
        break;
      case 2:
        versionNum = "0" + version;
        break;
      default:
        versionNum = version;
        break;
    }

    return versionNum;
  }

  /**
   * 开始加载超时上报计时
   */
  public void startReportDelay() {
    // Arms a single 60000 ms timer and clears the timeout flag. While a timer is pending, later
    // calls do nothing.
    if (isStartReported) {
      isStartReported = false;
      isLoadingFail = false;
      mHandler.sendEmptyMessageDelayed(REPORT_DELAY_TIME, 60000);
    }
  }

  /**
   * 取消加载超时上报计时
   */
  public void shopReportDelay() {
    // Cancels any pending timeout and re-enables startReportDelay for the next load.
    mHandler.removeMessages(REPORT_DELAY_TIME);
    isStartReported = true;
  }

  /**
   * Built during construction, so it runs on the thread that created the activity. Delayed logins,
   * the exit window, resume handling and the loading timeout all pass through it.
   */
  Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      boolean result = false;
      switch (msg.what) {
        case FINISH_APP:
          isExit = false;
          break;
        case ONRESUME:
          // isGotoSetting is a field of the superclass. Returning from the settings screen closes
          // its dialog and runs init again.
          if (isGotoSetting) {
            isGotoSetting = false;
            dissmissSettingDialog();
            init();
          }
          if (mJConnectN != null && mNoticeConnnectionBean != null) {
            // Answers a parked notification-permission request with the current state, "1" for
            // allowed and "0" otherwise, and drops it so it is answered once.
            mJConnectN.modoShowNotifyAuthCallback(mNoticeConnnectionBean, FCMNoticeUtil.isPermissionOpen(mContext) ? "1" : "0");
            mNoticeConnnectionBean = null;
          }
          break;
        case REPORT_DELAY_TIME:
          // While this flag is set, closeLoading skips its report, so no success report follows a
          // timeout report; the next timer clears it.
          isLoadingFail = true;
          Log.e("EgretNative", "runPrograss开始30s了，SDK还没回调closeLoading");
          if (mBiReport != null) {
            mBiReport.AppThirdLoadingReport(MainActivity.this, "2");
          }
          break;
        case MODO_LOGIN:
          ConnectionBean connectionBean = (ConnectionBean) msg.obj;
          modoLogin(connectionBean);
          break;
        case SHOW:
          LoadingUtil.showLoading(MainActivity.this);
          break;
        case DISMISS:
          LoadingUtil.dismiss(MainActivity.this);
          break;
      }
      return result;
    }

  });

  private void setJCNCallback() {
    mJConnectN.setJCNCallback(new JConnectN.JCNCallback() {
      @Override
      public void runPrograss(ConnectionBean connectionBean) {
        // Each start of the loading progress arms the timeout, reports milestone "100" and
        // refreshes the ball.
        startReportDelay();
        Log.e("EgretNative", "runPrograss");
        appFirstLoadingReport("100");
        showHideBall();
      }

      @Override
      public void closeLoading(ConnectionBean connectionBean) {
        shopReportDelay();
        Log.e("EgretNative", "closeLoading");
        if (mBiReport != null && !isLoadingFail) {
          // The first finished load after launch or exit reports "0"; later loads report "1".
          if (isFirstLogin) {
            isFirstLogin = false;
            mBiReport.AppThirdLoadingReport(MainActivity.this, "0");
          } else {
            mBiReport.AppThirdLoadingReport(MainActivity.this, "1");
          }
        }
        loading_pb.setVisibility(View.GONE);

        // Only a closeLoading with cmd 101 starts the login, and only while not logged in. If the
        // SDK user is not known yet, the bean is parked in mLoginConnnectionBean. The token check
        // (TokenCheckCallback) or onNewIntent picks it up later.
        if (!mIsLogin && connectionBean.getCmd() == 101) {//防止SDK内部调closeLoading
          if (mModoUserinfo != null) {
            modoLogin(connectionBean);// 登陆逻辑
          } else {
            mLoginConnnectionBean = connectionBean;
          }
        }

      }

      @Override
      public void skipScene(ConnectionBean connectionBean) {

      }

      @Override
      public void getSdkData(ConnectionBean connectionBean) {

      }

      @Override
      public void setBarShow(ConnectionBean connectionBean) {

      }

      @Override
      public void onNoticeUrlOpened(ConnectionBean connectionBean) {
        // Both the report and the EventBus relay of the link data happen only after mBiReport
        // exists.
        if (mBiReport != null) {
          mBiReport.SDKOpenLinkReport(mContext, connectionBean.data);
          Message msg = Message.obtain();
          msg.what = 52;
          msg.obj = connectionBean.data;
          EventBus.getDefault().post(msg);
        }
      }

      @Override
      public void openNoticePageCallBack(ConnectionBean connectionBean) {
        if (mBiReport != null) {
          mBiReport.SDKDailyOpenReport(MainActivity.this);
        }
      }

      @Override
      public void onExit(ConnectionBean connectionBean) {
        // An account switch ("1") shows the consent form 1 s later and drops the parked login. It
        // also drops the open, account, role and game ids that payments are sent with.
        String isSwitchAccount = SPUtil.getInstance(MainActivity.this).getString("isSwitchAccount");
        if ("1".equals(isSwitchAccount)) {
          //EU地区切账号调出欧盟
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              AdmobUmp.getInstance(MainActivity.this).showUmp(MainActivity.this, 1);
            }

          }, 1000);

          mLoginConnnectionBean = null;
          mOpenId = null;
          mAccountId = null;
          mRoleId = null;
          mGameId = null;
        }
        // The login flags are reset for every exit, so the next closeLoading with cmd 101 logs in
        // again. The ball is refreshed 1 s later.
        mIsOnCreate = false;
        mIsLogin = false;
        isFirstLogin = true;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            showHideBall();
            Log.e(TAG, "onExit ");
          }
        }, 1000);
      }

      @Override
      public void getMessageCallback(ConnectionBean connectionBean) {
        if (mJConnectN != null) {
          View debugView = findViewById(R.id.debug_edit_text);
          debugView.setVisibility(View.GONE);
        }
      }

      @Override
      public void modoShare(ConnectionBean connectionBean) {

        // The request is kept before parsing, so the registerFb callbacks can answer it once the
        // dialog returns.
        mShareConnnectionBean = connectionBean;
        String jsonString = connectionBean.jsonData;
        JSONObject jsonObj = null;
        try {
          jsonObj = new JSONObject(jsonString);
          // getString throws when a key is missing, so all five fields must be present. A parse
          // failure is only printed, and no share callback is sent.
          String type = jsonObj.getString("type");
          String imgPath = jsonObj.getString("imgPath");
          String title = jsonObj.getString("title");
          String content = jsonObj.getString("content");
          String url = jsonObj.getString("url");
          // Type "1" shares a link with the title as quote, and only when the dialog can show link
          // content.
          if ("1".equals(type)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setQuote(title).setContentUrl(Uri.parse(url)).build();
            if (ShareDialog.canShow(ShareLinkContent.class)) {
              shareDialog.show(shareLinkContent);
            }
          } else if ("2".equals(type)) {
            // Type "2" shares a photo decoded from imgPath; an empty path fails with "2001".
            if (TextUtils.isEmpty(imgPath)) {
              mJConnectN.shareCallback(mShareConnnectionBean, "fail", "2001", "Image path is null");

            } else {
              Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
              SharePhoto photo = new SharePhoto.Builder()
                  .setBitmap(bitmap)
                  .setCaption(title).build();
              SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
              shareDialog.show(photoContent);
            }
          } else {
            ShareMediaContent mediaContent = null;

            // Other types prefer a photo whenever imgPath is set, even if url is also set.
            // Otherwise url is shared as a local video, and with neither the request fails with
            // "2002".
            if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(url)) {
              SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(imgPath)).setCaption(title).build();
              mediaContent = new ShareMediaContent.Builder().addMedium(sharePhoto).build();
            } else if (!TextUtils.isEmpty(imgPath)) {
              SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(imgPath)).setCaption(title).build();
              mediaContent = new ShareMediaContent.Builder().addMedium(sharePhoto).build();
            } else if (!TextUtils.isEmpty(url)) {
              mediaContent = new ShareMediaContent.Builder()
                  .addMedium(new ShareVideo.Builder().setLocalUrl(Uri.parse(url)).build())
                  .build();
            } else {
              mJConnectN.shareCallback(mShareConnnectionBean, "fail", "2002", "Imgpath and url lacks valid parameters");
            }
            if (mediaContent != null) {
              shareDialog.show(mediaContent);
            }

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void goToSettings(ConnectionBean connectionBean) {

        // Relayed unchanged on the EventBus (what 32) for another subscriber to handle.
        Message mes = Message.obtain();
        mes.what = 32;
        mes.obj = connectionBean;
        EventBus.getDefault().post(mes);
      }

      @Override
      public void getSkpInfo(final ConnectionBean connectionBean) {

        Message mes = Message.obtain();
        // Relayed unchanged on the EventBus (what 30) for another subscriber to handle.
        mes.what = 30;
        mes.obj = connectionBean;
        EventBus.getDefault().post(mes);
      }

      @Override
      public void initGSDK(ConnectionBean connectionBean) {
      }

      @Override
      public void getFCMPushputToken(ConnectionBean connectionBean) {
        View view = findViewById(R.id.debug_edit_text);
        view.setVisibility(View.GONE);

        if (mJConnectN != null) {
          // Replies with the current FCM token and an empty second value.
          mJConnectN.getFCMPushputToken(connectionBean, FCMPushManager.getIntance().getPushToken(), "");
        }
      }

      @Override
      public void getFCMPushRecPermission(ConnectionBean connectionBean) {
        if (mJConnectN != null) {
          mJConnectN.push3rdPushRegion(connectionBean);
        }
      }

      @Override
      public void showNotifyAuthPage(final ConnectionBean connectionBean) {
        // On Android 13 and later, without permission, the system dialog is requested and the
        // request is parked. The result is answered from the ONRESUME handler, not from a
        // permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && !FCMNoticeUtil.isPermissionOpen(MainActivity.this)) {
          // 授权结果在 onResume 时回调
          mNoticeConnnectionBean = connectionBean;
          ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        } else {
          boolean isOpen = FCMNoticeUtil.isPermissionOpen(MainActivity.this);
          if (mJConnectN != null) {

            mJConnectN.modoShowNotifyAuthCallback(connectionBean, isOpen ? "1" : "0");
          }
        }
      }

      @Override
      public void showUpdate(ConnectionBean connectionBean) {
        // Goes through onEvenMainThread case 18, which opens the rating page after 500 ms.
        Message mes = Message.obtain();
        mes.what = 18;
        mes.obj = connectionBean;
        EventBus.getDefault().post(mes);
      }

      @Override
      public void showConversation(ConnectionBean connectionBean) {

        String jsonString = connectionBean.jsonData;
        String gameId = "";
        String gameLanguage = ModoUtil.getSdkLanguage();
        String gameUserUuid = "";
        String gameUserName = "";
        String gameUserRoleUuid = "";
        String gameUserRoleName = "";

        try {
          JSONObject jsonObj = new JSONObject(jsonString);
          // A missing gameId throws and skips the user and role parsing too, leaving the empty
          // defaults. The user and role objects themselves are optional.
          gameId = jsonObj.getString("gameId");
          if (!jsonObj.isNull("gameUser")) {
            JSONObject gameUserObj = jsonObj.getJSONObject("gameUser");
            gameUserUuid = gameUserObj.getString("uuid");
            gameUserName = gameUserObj.getString("name");
          }
          if (!jsonObj.isNull("gameUserRole")) {
            JSONObject gameUserRoleObj = jsonObj.getJSONObject("gameUserRole");
            gameUserRoleUuid = gameUserRoleObj.getString("uuid");
            gameUserRoleName = gameUserRoleObj.getString("name");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        // Requires mInitBean and its data, which are set by a successful queryGameInfo.
        map.put("packageId", mInitBean.getData().getPackageName());
        map.put("packageVersion", "v1.2.0");
        map.put("deviceName", DeviceUtil.getPhoneBrandModel());
        map.put("memoryState", DeviceUtil.getDeviceRam(MainActivity.this));
        map.put("networkType", DeviceUtil.getDeviceNetworkType(MainActivity.this));
        map.put("phoneSystemLang", CommonUtil.getSysLanguage(MainActivity.this));
        map.put("phoneSystemVersion", DeviceUtil.getBuildVersion());
        // Stores the whole request as JSON in SaveLoginUtil.sdk2RN before the chat page opens.
        SaveLoginUtil.sdk2RN = JSON.toJSONString(connectionBean);
        ReactCacheProtocol.showChat(MainActivity.this, connectionBean, null, gameId
            , gameUserUuid, gameUserName, gameLanguage, gameUserRoleUuid, gameUserRoleName
            , 0, map);

      }

      @Override
      public void clickGamePlay(ConnectionBean connectionBean) {
        try {
          JSONObject jsonObj = new JSONObject(connectionBean.jsonData);
          String url = jsonObj.getString("url");
          // Unescapes JSON-style slashes: "a\/b.mp4" becomes "a/b.mp4".
          beanPath = url.replace("\\/", "/");
          mPlayGameVideoConnectionBean = connectionBean;
          mIsLoadVideo = true;
          videoFileName = OPENINGVIDEO_NAME;
          String dowPath = FileUtil.getDir(MainActivity.this, isHaveWriteExtPermisson, "hzwDownload");
          if (!TextUtils.isEmpty(dowPath)) {
            // The video is saved as nw_open_video.mp4. downLoadUtils reports "1" or "0" to the
            // game through modoLoadGameVideoCallback, and no answer is sent when no directory is
            // available.
            downLoadUtils(beanPath, videoFileName, dowPath, "openingVideo");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void clickReStartApp(ConnectionBean connectionBean) {
      }

      @Override
      public void quitGame(ConnectionBean connectionBean) {
        mJConnectN.modoExit();
      }

      @Override
      public void startCamera(ConnectionBean connectionBean) {
        Log.d(TAG, "startCamera: ");
        String savePicUrl = "";//本地路径
        int mode = 0;//0为拍照，1为从相册选择
        try {
          // Bad or missing JSON leaves an empty save path and mode 0.
          JSONObject jsonObject = new JSONObject(connectionBean.jsonData);
          savePicUrl = jsonObject.getString("savePicUrl");
          mode = jsonObject.getInt("mode");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        CommonUtil.openCamera(MainActivity.this, savePicUrl, mode);
      }

      @Override
      public void loadGamePlay(ConnectionBean connectionBean) {
        // Kept so that onActivityResult can answer this request with the video's result code.
        mPlayGameVideoConnectionBean = connectionBean;
      }

      @Override
      public void buyPointGoods(ConnectionBean connectionBean) {
        // Unlike the other pay paths, an empty payload is ignored. Each path stores the request so
        // a pay error can be reported back to it.
        if (!TextUtils.isEmpty(connectionBean.jsonData)) {
          mPayConnectionBean = connectionBean;
          GooglePayUtil.doPay(MainActivity.this, connectionBean, mGooglePayUtil, mGameId, mRoleId, mAccountId, mOpenId);
        }
      }

      @Override
      public void clickRedPoint(ConnectionBean connectionBean) {
        requestRedPoint();
      }

      @Override
      public void buyGoods(ConnectionBean connectionBean) {
        mPayConnectionBean = connectionBean;
        GooglePayUtil.doPay(MainActivity.this, connectionBean, mGooglePayUtil, mGameId, mRoleId, mAccountId, mOpenId);
      }

      @Override
      public void rewardGoods(ConnectionBean connectionBean) {
        mPayConnectionBean = connectionBean;
        GooglePayUtil.doPay(MainActivity.this, connectionBean, mGooglePayUtil, mGameId, mRoleId, mAccountId, mOpenId);
      }

      @Override
      public void playVideo(ConnectionBean connectionBean) {

      }

      @Override
      public void payServer(ConnectionBean connectionBean) {
        mPayConnectionBean = connectionBean;
        GooglePayUtil.doPay(MainActivity.this, connectionBean, mGooglePayUtil, mGameId, mRoleId, mAccountId, mOpenId);
      }

      @Override
      public void getVerInfo(ConnectionBean connectionBean) {
        // Returns the server's version string, the same value that isLocalDifferentServer
        // compares.
        connectionBean.data = ModoUtil.getGoogleVersion();
        mJConnectN.getVerInfoCallback(connectionBean, connectionBean.data);
      }

      @Override
      public void recALICreate(ConnectionBean connectionBean) {
        biReport.gp_ALIcreate(mContext, "");
      }

      @Override
      public void recALIShow(ConnectionBean connectionBean) {
        biReport.gp_ALIshow(mContext, "");
      }

      @Override
      public void recALIClick(ConnectionBean connectionBean) {
        biReport.gp_ALIclick(mContext, "");
      }

      @Override
      public void showPop(ConnectionBean connectionBean) {
        // If the JSON is bad, a null key is passed on. The result of FlowMgr.showPop is reported
        // back to the game through showPopBack.
        String popType = null;
        try {
          JSONObject jsonObject = new JSONObject(connectionBean.jsonData);
          popType = jsonObject.getString("key");
        } catch (JSONException e) {
          e.printStackTrace();
          ToastUtil.errorToast(MainActivity.this, "showPop:" + e);
        }
        mJConnectN.showPopBack(connectionBean, popType, FlowMgr.getInstance().showPop(MainActivity.this, popType, null, FlowMgr.getInstance().getLock(), new ModoMainActivity.ModoLoginCallback() {
          @Override
          public void success(ModoUserinfo modoUserinfo) {

          }

          @Override
          public void fail() {

          }

          @Override
          public void initFail() {

          }

          @Override
          public void loginInitFail() {

          }

          @Override
          public void showUmp() {

          }
        }));

      }

      @Override
      public void abTestInfo(ConnectionBean connectionBean) {
        try {
          // optString gives "" for missing keys. The tag is logged as an event name, and the value
          // is stored as the prediction_payer_and user property; JSON errors are ignored.
          String tag = new JSONObject(connectionBean.jsonData).optString("tag");
          String value = new JSONObject(connectionBean.jsonData).optString("value");
          FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
          mFirebaseAnalytics.logEvent(tag, new Bundle());
          // set user properties
          mFirebaseAnalytics.setUserProperty("prediction_payer_and", value);
        } catch (JSONException e) {
        }
      }

      @Override
      public void Gamelog(ConnectionBean connectionBean) {
        // Game logs are written only when LogcatFileManager.ENABLE_DEBUG is set.
        if (LogcatFileManager.ENABLE_DEBUG) {
          LogcatFileManager.getInstance(mContext).handleGameLog(mContext, connectionBean.jsonData, BuildConfig.DEBUG);
        }
      }
    });
  }

  final String getOrCreateDeviceId() {
    // Tries the saved id first, then CommonUtil.getDeviceId, then a random UUID. The result is
    // always saved, so the first value found stays fixed for later calls.
    String deviceId = SPUtil.getInstance(this).getString("deviceId");
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = CommonUtil.getDeviceId(this);
      if (TextUtils.isEmpty(deviceId)) {
        deviceId = CommonUtil.getMyUUID();
      }
    }
    SPUtil.getInstance(this).putString("deviceId", deviceId);
    return deviceId;
  }

  final void exit() {
    if (nativeAndroid != null) {
      // The engine is stopped and the pending FINISH_APP message removed before the activity
      // finishes and the process ends.
      nativeAndroid.exitGame();
    }
    mHandler.removeMessages(FINISH_APP);
    finish();
    System.exit(0);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (nativeAndroid != null) {
      nativeAndroid.pause();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stops any vibration when the activity is no longer visible.
    vibrator.cancel();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (nativeAndroid != null) {
      nativeAndroid.resume();
    }
    if (mHandler != null) {
      // Handled after the current message, so the ONRESUME work runs once onResume has returned.
      mHandler.sendEmptyMessage(ONRESUME);
    }
  }

  private void initMAXSdk(Context context) {
    // Runs on a pool thread. The Unity privacy metadata is written once, guarded by the
    // unityprivacy flag, before AppLovin initialises.
    ExecutorMgr.getInstance().runWithPool(() -> {
      try {
        // Unity 隐私设置只写一次
        if (!SPUtil.getInstance(this).getBoolean("unityprivacy")) {
          setUnityMeta("privacy.mode", "mixed");
          setUnityMeta("user.nonbehavioral", true);
          SPUtil.getInstance(this).putBoolean("unityprivacy", true);
        }
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The configuration callback moves to the UI thread for permissionCheckExt. An exception
        // takes the same path with a null configuration, so startup continues either way.
        AppLovinSdk.initializeSdk(this,
            configuration -> runOnUiThread(() -> permissionCheckExt(this, configuration)));
      } catch (Exception e) {
        runOnUiThread(() -> permissionCheckExt(this, null));
      }
    });
  }

  private void setUnityMeta(String key, Object value) {
    try {
      // Metadata errors are only logged, so they do not stop SDK initialisation.
      MetaData metaData = new MetaData(this);
      metaData.set(key, value);
      metaData.commit();
    } catch (Exception e) {
      Log.e("TAG", "MetaData mode Exception: " + e);
    }
  }

  private void permissionCheckExt(Activity activity, AppLovinSdkConfiguration configuration) {
    // Below Android M, or when every permission is already granted, init runs directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkPermission(mNeedPermissions)) {
        isCheckPermission = true;
        init();
      } else if (!SPUtil.getInstance(this).getBoolean("firstPermission")) {
        // 首次启动按地区展示隐私协议
        if (configuration == null) {
          // On the first launch, the consent page region is chosen as follows: "" for no
          // configuration, "EU" when the consent dialog applies, "California" for a US country
          // code when it does not apply, and "" otherwise. The page's listener then requests
          // permissions.
          FlowMgr.getInstance().showCacheProtocol(activity, "", modoRNCacheProtocolListener);
        } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
          FlowMgr.getInstance().showCacheProtocol(activity, "EU", modoRNCacheProtocolListener);
        } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
          if (TextUtils.equals(AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode().toUpperCase(), "US")) {
            FlowMgr.getInstance().showCacheProtocol(activity, "California", modoRNCacheProtocolListener);
          } else {
            FlowMgr.getInstance().showCacheProtocol(activity, "", modoRNCacheProtocolListener);
          }
        } else {
          FlowMgr.getInstance().showCacheProtocol(activity, "", modoRNCacheProtocolListener);
        }
        // Set right after the page is shown, so later launches go straight to requesPermission.
        SPUtil.getInstance(this).putBoolean("firstPermission", true);
      } else {
        isCheckPermission = true;
        requesPermission();
      }
    } else {
      isCheckPermission = true;
      init();
    }
  }

  private void requesPermission() {
    ConsoleLogUtil.logI("验证授权：checkPermission");
    // The callbacks are set before the request. Success and failure both run init, a storage
    // failure also clears isHaveWriteExtPermisson, and a denial restarts the activity.
    setPremissionsCallback(new CheckPermissionsActivity.PremissionsCallback() {
      @Override
      public void premissionSuccess(String permission) {
        isCheckPermission = true;
        ConsoleLogUtil.logI("授权成功：" + permission + ",requestPermissionCount:"
            + mRequestPermissionCount + ",needPermissionsLength:" + mNeedPermissions.length);
        Log.e("requesPermission", "requesPermission= " + permission);
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
          isHaveWriteExtPermisson = true;
        }
        init();
      }

      @Override
      public void premissionDeny(String permission) {
        Log.e("dd", "restart");
        finish();
        restartApp(MainActivity.this);
      }

      @Override
      public void premissionFailed(String permission) {
        isCheckPermission = true;
        ConsoleLogUtil.logI("授权失败：" + permission + ",requestPermissionCount:"
            + mRequestPermissionCount + ",needPermissionsLength:" + mNeedPermissions.length);
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
          isHaveWriteExtPermisson = false;
        }
        init();
      }
    });
    // Requests permissions through the superclass helper, passing the rationale string.
    requestPermissions(getResources().getString(R.string.permissions), mNeedPermissions);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    try {
      // Facebook share dialog results go through the callback manager first; its exceptions are
      // only printed.
      if (callbackManager != null) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 游戏视频播放结果
    if (requestCode == PlayGameVideoActivity.REQUEST_CODE_PLAY_GAME_VIDEO) {
      // Sends the video activity's resultCode as a string to the stored play request.
      if (mPlayGameVideoConnectionBean != null && mJConnectN != null) {
        mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(resultCode));
      }
    }
    FlowMgr.getInstance().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first press of the back key is handled. FlowMgr's pages get it first, then the game
    // when isAndroidBtnBack is set, and otherwise a second press within 2000 ms exits.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (FlowMgr.getInstance().onBackPressed()) {
        return true;
      }
      if (isAndroidBtnBack && mJConnectN != null) {
        if (mJConnectN.mIsJsReady) {
          mJConnectN.modoOnEvent();
        }
        return true;
      }
      // 两次返回退出
      if (!isExit) {
        isExit = true;
        ToastUtil.showMsg(getApplicationContext(), getResources().getString(R.string.tips_exit));
        mHandler.sendEmptyMessageDelayed(FINISH_APP, 2000);
      } else {
        exit();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Every pending handler message is dropped, so a delayed login, timeout report or exit reset
    // cannot run after destruction.
    EventBus.getDefault().unregister(this);
    if (mGooglePayUtil != null) {
      mGooglePayUtil.destroy();
    }
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The SDK app id is saved with the instance state and restored into ModoUtil when the activity
    // is recreated, if it is non-empty.
    outState.putString("appid", ModoUtil.getAppid());
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    String appId = savedInstanceState.getString("appid");
    if (!TextUtils.isEmpty(appId)) {
      ModoUtil.setAppId(appId);
    }
  }

  /**
   * Restarts with the clearcache extra, which initEgret reads to force the engine's cache clear.
   */
  public void clearCacheReload() {
    showHideBall();
    finish();
    PackageManager pm = getPackageManager();
    if (pm != null) {
      Intent intent = new Intent(MainActivity.this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("clearcache", true);
      safedk_MainActivity_startActivity_489af38a5382f009457318b1d13f5d5a(MainActivity.this, intent);
    }
  }

  final void downLoadUtils(String url, String fileName, String savePartPath, String from) {
    // Uses up to three threads and two retries. Progress is sampled every 500 ms and delivered on
    // the main thread; the from tag selects what happens on success or failure.
    RxDownload.getInstance(mContext)
        .maxThread(3)
        .maxRetryCount(2)
        .download(url, fileName, savePartPath)
        .subscribeOn(Schedulers.io())
        .sample(500, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<DownloadStatus>() {
          @Override
          public void onSubscribe(Disposable d) {
            disposable = d;
          }

          @Override
          public void onNext(DownloadStatus t) {
            LogUtil.e(TAG, "下载进度：" + t.getPercent());
          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "下载失败：" + e.getMessage());
            if ("loadPage".equals(from)) {
              // A failed loading-image download blanks both keys, so the next queryGameInfo tries
              // again.
              SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, "");
              SPUtil.getInstance(mContext).putString(LOADPAGE_LASTURL_SP_KEY, "");
            } else if ("openingVideo".equals(from)) {
              isSdExists = false;
              if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(mPlayGameVideoConnectionBean, "0");
              }
            }
          }

          @Override
          public void onComplete() {
            LogUtil.e(TAG, "下载完成");
            if ("loadPage".equals(from)) {
              // The path is the directory string joined directly with the file name, with no
              // separator added.
              String filePath = savePartPath + fileName;
              SPUtil.getInstance(mContext).putString(LOADPAGE_LOCAL_SP_KEY, filePath);
              SPUtil.getInstance(mContext).putString(LOADPAGE_LASTURL_SP_KEY, url);
            } else if ("openingVideo".equals(from)) {
              isSdExists = true;
              if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(mPlayGameVideoConnectionBean, "1");
              }
            }
            Utils.dispose(disposable);
          }
        });
  }


  public static String getDomain(String url) {
    String domain = "";
    try {
      URL parsedUrl = new URL(url);
      // Scheme, host and port are kept; path and query are dropped. A malformed URL yields "", and
      // that is what mGameDomain then holds.
      domain = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return domain;
  }

  private void showLoadingImg(String path) {
    RequestOptions options = new RequestOptions()
        .dontAnimate()// 本地图片动画禁用
        .skipMemoryCache(true)// 跳过内存缓存
        .diskCacheStrategy(DiskCacheStrategy.NONE);
    // Memory and disk caches are skipped because each new download reuses the same file name, and
    // a cached copy would show the old image.
    Glide.with(mContext).load(path).apply(options).into(loadingIv);
  }

  final void startChatClientService(String url, String type) {
    // Starts LogWebsocketService, passing the log domain and debug key as extras.
    Intent intent = new Intent(mContext, LogWebsocketService.class);
    intent.putExtra("log_domain", url);
    intent.putExtra("debug_key", type);
    startService(intent);
  }

  /**
   * Holds one React permission listener. A new request replaces it, and it is cleared after the
   * first result, whatever request code that result carries.
   */
  private PermissionListener mReactPermissionListener;

  @Override
  public void invokeDefaultOnBackPressed() {
    Message ms = Message.obtain();
    // Posts what 55 on the EventBus for another subscriber to handle.
    ms.what = 55;
    EventBus.getDefault().post(ms);
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    mReactPermissionListener = listener;

    ActivityCompat.requestPermissions(this, permissions, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (mReactPermissionListener != null) {
      mReactPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
      mReactPermissionListener = null;
    }
  }

  private void launchFacebookApp(String url) {
  }

  public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    // A null intent is skipped; otherwise the call is logged and the activity started from the
    // given context.
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  public static void safedk_MainActivity_startActivity_489af38a5382f009457318b1d13f5d5a(MainActivity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lorriria/nw/global/MainActivity;->startActivity(Landroid/content/Intent;)V");
    // A null intent is skipped; otherwise the call is logged and the activity started from the
    // given activity.
    if (intent == null) {
      return;
    }
    activity.startActivity(intent);
  }

  /**
   * Listener for the first-launch consent page shown by permissionCheckExt. It sets the same
   * privacy values as the clear-cache listener in findView, but without the priority-popup check.
   */
  private ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener modoRNCacheProtocolListener = new ModoReactCacheProtocolActivity.ModoRNCacheProtocolListener() {
    @Override
    public void callback(Context context, Object page, String code, boolean isAllow) {
      if (code.contains("EU")) {
        AppLovinPrivacySettings.setHasUserConsent(isAllow, context);
      }
      if (code.contains("California")) {
        AppLovinPrivacySettings.setDoNotSell(isAllow, context);
      }
      if (page instanceof ReactCacheProtocol) {
        ((ReactCacheProtocol) page).finish();
      } else {
        ((Activity) context).finish();
      }
      requesPermission();
    }

    @Override
    public void finish(Context context, Object page) {
      // Permissions are requested only when the page or its activity could be closed, so init is
      // reached only through this page.
      if (page instanceof ReactCacheProtocol) {
        ((ReactCacheProtocol) page).finish();
        requesPermission();
      } else if (context instanceof Activity) {
        ((Activity) context).finish();
        requesPermission();
      }
    }
  };
}
