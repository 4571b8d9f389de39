/*
 * Drives the loading and debug UI of a host activity: callers hand over their views through
 * setLoadingView and setDebugView, then update them through the progress, logo-layout and
 * showDebug methods. With debugging on, a background thread samples memory growth every ten
 * seconds and hands each formatted line to mHandler, which writes it into the memory label on the
 * thread that constructed this object. Network failures are not shown here; they are posted as
 * Message objects with EVENT_SHOW_ERROR on the default EventBus. A private dialog builder turns
 * stored preferences into URL-encoded JSON for a support page opened in a web activity found by
 * reflection.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huang.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.activity.ConsoleActivity;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.DipUtils;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.widget.MaterialDialog;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * setDebugView and setLoadingView only store references, so the matching call must come before
 * setLoadingTv, setLoadingProgress or the showDebug methods, which dereference those views.
 */
public class MainView {

    /**
     * Receives the text typed into the debug input panel when its btn_neg button is clicked, as
     * wired in the two-argument showDebug.
     */
    public interface DebugCallBack {
        void sendMeg(String msg);
    }

    /**
     * Used for resources, the application context and launching activities, and as the destroyed
     * check that ends the sampler loop.
     */
    private Activity mActivity;
    private TextView mTips_tv;
    private View mConsoleBtn;
    private TextView tv_memory;
    private String pkVersion;
    private String mDeviceId;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private Button mClearBtn;
    private View mSendBtn;
    private View mDebugEditText;
    /**
     * Message what-code shared by the sampler threads, mHandler and removeMessages, so queued
     * memory lines can be told apart and dropped.
     */
    private final int REFRESH_MEMORY = 5;

    /**
     * Construct this on a thread with a Looper, normally the main thread, because mHandler binds
     * to the constructing thread's Looper when its field initializer runs.
     */
    public MainView(Activity activity) {
        mActivity = activity;
    }

    /**
     * pkVersion and mDeviceId are read later for the version log line and the support request
     * data.
     */
    public void setDebugView(TextView tv_memory, View consoleBtn, String pkVersion, String deviceId,
                             View sendBtn, View debugEditText) {
        this.tv_memory = tv_memory;
        this.pkVersion = pkVersion;
        this.mConsoleBtn = consoleBtn;
        this.mDeviceId = deviceId;
        this.mSendBtn = sendBtn;
        this.mDebugEditText = debugEditText;
    }

    /**
     * Must precede setLoadingProgress and setLoadingTv, which use these views without null checks;
     * only the tips label is checked in setLoadingProgress.
     */
    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTextView, Button clearBtn) {
        this.mProgressBar = progressBar;
        this.mProgressTv = progressTv;
        this.mTips_tv = tipsTextView;
        this.mClearBtn = clearBtn;
    }

    public void setLoadingTv() {
        mClearBtn.setText(R.string.btn_clear_cache);
    }

    /**
     * Writes the percentage text and the bar position, e.g. progress 45 shows "45%"; a stringID of
     * 0 leaves the current tips text unchanged.
     */
    public void setLoadingProgress(int progress, int stringID) {
        mProgressTv.setText(Integer.toString(progress) + "%");
        mProgressBar.setProgress(progress);
        if (stringID != 0 && mTips_tv != null) {
            mTips_tv.setText(mActivity.getString(stringID));
        }
    }

    /**
     * Places rlContent below the screen's vertical midpoint by an offset scaled to a 640-pixel
     * reference width. For 1080×1920 the scale is 1.6875 and topMargin is (int)(960 + 548.44) =
     * 1508; with a safe area, the px2dip value of 120 is added as well.
     */
    public void setLogoView(RelativeLayout rlContent, ImageView logoView, boolean isExistSafeArea) {
        Integer screenHeight = CommonUtil.getScreenH(mActivity);
        Integer realSize = CommonUtil.getRectSize(mActivity);
        Integer screenWidth = CommonUtil.getScreenW(mActivity);
        final double scale = screenWidth.doubleValue() / 640;
        int topMargin = 0;
        if (isExistSafeArea) {
            topMargin = (int) (screenHeight * 0.5 + 325 * scale)
                    + DipUtils.px2dip(mActivity.getApplicationContext(), 120);
        } else {
            topMargin = (int) (screenHeight * 0.5 + 325 * scale);
        }
        // 刘海区域占全界面
        if (realSize > screenHeight) {
            // When the real display is taller than the reported screen height, the difference is
            // added; e.g. realSize 2000 with screenHeight 1920 pushes the margin down a further 80
            // pixels.
            topMargin += (realSize - screenHeight);
        }
        // Full width with 15 dp side margins, content height and no bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DipUtils.dip2px(mActivity, 15), topMargin, DipUtils.dip2px(mActivity, 15), 0);
        rlContent.setLayoutParams(params);

        // The layout is applied even without a logo view; only the visibility decision needs one.
        if(logoView == null) {
            return;
        }

        // 是否显示下面的logo
        if(screenHeight - (topMargin + DipUtils.dip2px(mActivity, 75)) >= 79 * scale) {
            // Shown only when the space left under the content block, counting 75 dp for it, is at
            // least 79 scaled pixels. At scale 1.6875 that threshold is about 133.3, so with a
            // margin of 1508, if dip2px(75) gives 225, the 187 pixels left keep the logo visible.
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Memory reading taken when debugging starts; each sample displays the growth relative to it.
     */
    private long initialMemory;
    /**
     * The single running sampler, kept so a later showDebug call or disabling can interrupt it.
     */
    private Thread mMemoryThread;

    /**
     * The log switch is set before any null check, so logging follows the flag even when the debug
     * views were never supplied.
     */
    public void showDebug(boolean isShowDebug) {
        ConsoleLogUtil.setEnable(isShowDebug);
        if (isShowDebug) {
            String versionContent = "包的版本号：" + pkVersion;
            ConsoleLogUtil.logI(versionContent, "login", 10002);

            // Each early return also skips everything after it, so a missing memory label means no
            // console button and no sampler.
            if (tv_memory == null)
                return;
            tv_memory.setVisibility(View.VISIBLE);

            if (mConsoleBtn == null)
                return;

            mConsoleBtn.setVisibility(View.VISIBLE);

            mConsoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsoleActivity.open(mActivity, 1);
                }
            });
            // The baseline is recorded before the replacement thread starts, so growth is measured
            // from this call.
            initialMemory = CommonUtil.getMemory();

            // The sampler posts every 10 s until it is interrupted or the activity is destroyed;
            // each showDebug(true) call replaces the one before.
            if (mMemoryThread != null) mMemoryThread.interrupt();
            mMemoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The destroyed check runs only between ten-second sleeps, so the first line
                    // appears about 10 s after start and the thread can outlive the activity by up
                    // to one sleep unless interrupted.
                    while (!mActivity.isDestroyed()) {
                        try {
                            Thread.sleep(10000);
                            String memoryString = "内存：" + CommonUtil.formatMemory(mActivity.getApplicationContext(),
                                    CommonUtil.getMemory() - initialMemory);
                            Message msg = Message.obtain();
                            msg.obj = memoryString;
                            msg.what = REFRESH_MEMORY;
                            // Posted rather than set directly, because the label must be changed
                            // on the thread owning mHandler's Looper.
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                }
            });
            mMemoryThread.start();
        } else {
            if (mConsoleBtn != null)
                mConsoleBtn.setVisibility(View.GONE);
            if (tv_memory != null)
                tv_memory.setVisibility(View.GONE);
            // Stops the sampler and drops the line it has already queued.
            if (mMemoryThread != null) mMemoryThread.interrupt();
            // A message that is already queued would otherwise still change the hidden label's
            // text after disabling.
            mHandler.removeMessages(REFRESH_MEMORY);
        }

    }

    /**
     * 显示调试信息（提供 发送消息的回调）
     *
     * @param isShowDebug
     * @param debugCallBack
     */
    public void showDebug(boolean isShowDebug, final DebugCallBack debugCallBack) {
        // Same flow as the one-argument version, plus a send button that toggles an input panel
        // whose buttons deliver or clear the typed text.
        ConsoleLogUtil.setEnable(isShowDebug);
        if (isShowDebug) {
            String versionContent = "包的版本号：" + pkVersion;
            ConsoleLogUtil.logI(versionContent, "login", 10002);

            if (tv_memory == null)
                return;
            tv_memory.setVisibility(View.VISIBLE);

            if (mConsoleBtn == null)
                return;

            mConsoleBtn.setVisibility(View.VISIBLE);

            mConsoleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsoleActivity.open(mActivity, 1);
                }
            });

            // Without a send button this returns before the memory baseline and sampler, so no
            // memory lines appear in that case.
            if (mSendBtn == null)
                return;
            mSendBtn.setVisibility(View.VISIBLE);
            mSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mDebugEditText is expected to contain edt_input, btn_neg and btn_pos, which
                    // are looked up from it on each click.
                    if (mDebugEditText == null)
                        return;
                    final EditText editText = mDebugEditText.findViewById(R.id.edt_input);
                    Button btn_neg = mDebugEditText.findViewById(R.id.btn_neg);
                    Button btn_pos = mDebugEditText.findViewById(R.id.btn_pos);
                    // Each click toggles the panel between shown and gone.
                    if (mDebugEditText.getVisibility() == View.VISIBLE) {
                        mDebugEditText.setVisibility(View.GONE);
                    } else {
                        mDebugEditText.setVisibility(View.VISIBLE);
                    }
                    // Listeners are reassigned on every click, replacing the earlier ones with the
                    // same behaviour: btn_neg sends the current text and btn_pos empties the
                    // field.
                    btn_neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            debugCallBack.sendMeg(editText.getText().toString());
                        }
                    });
                    btn_pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText.setText("");
                        }
                    });
                }
            });
            // Same baseline, interrupt-and-replace and ten-second posting as in the one-argument
            // version.
            initialMemory = CommonUtil.getMemory();
            if (mMemoryThread != null) mMemoryThread.interrupt();
            mMemoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mActivity.isDestroyed()) {
                        try {
                            Thread.sleep(10000);
                            String memoryString = "内存：" + CommonUtil.formatMemory(mActivity.getApplicationContext(),
                                    CommonUtil.getMemory() - initialMemory);
                            Message msg = Message.obtain();
                            msg.obj = memoryString;
                            msg.what = REFRESH_MEMORY;
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                }
            });
            mMemoryThread.start();
        } else {
            if (mConsoleBtn != null)
                mConsoleBtn.setVisibility(View.GONE);
            if (tv_memory != null)
                tv_memory.setVisibility(View.GONE);
            if (mMemoryThread != null) mMemoryThread.interrupt();
            mHandler.removeMessages(REFRESH_MEMORY);
        }

    }

    /**
     * What-code identifying error messages on the EventBus; the subscribers that receive them
     * decide how to present them.
     */
    public static final int EVENT_SHOW_ERROR = 0x1000;

    /**
     * Posts the error code as obj and an extra integer as arg1 to the default EventBus instead of
     * showing a dialog here.
     */
    public void showNetFailDialog(String code, int para) {
        Message message = Message.obtain();
        message.what = EVENT_SHOW_ERROR;
        message.obj = code;
        message.arg1 = para;
        EventBus.getDefault().post(message);
    }

    /**
     * Leaves arg1 at 0, since Message.obtain returns a message with cleared fields.
     */
    public void showNetFailDialog(String code) {
        Message message = Message.obtain();
        message.what = EVENT_SHOW_ERROR;
        message.obj = code;
        EventBus.getDefault().post(message);
    }

    /**
     * Created during field initialization with no Looper argument, so it runs on the constructing
     * thread; other what-codes are ignored, and a line is dropped while the label is null.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_MEMORY && msg.obj != null && tv_memory != null) {
                tv_memory.setText(msg.obj.toString());
            }
            // Returning false lets the Handler's own handleMessage run too, which adds nothing
            // here.
            return false;
        }
    });

    /**
     * Builds the dialog on a new thread that first gets its own Looper so the dialog can be
     * created there; Looper.loop then keeps that thread processing messages until its looper
     * quits.
     */
    private void showCustomerDialog(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();

                new MaterialDialog(mActivity).builder()
                        .setTitle(mActivity.getString(R.string.tips_title))
                        .setMsg(code).setCancelable(false)
                        .setNegativeButton(mActivity.getString(R.string.tips_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finishes the activity, then ends the whole process.
                                mActivity.finish();
                                System.exit(0);
                            }
                        }).setPositiveButton(mActivity.getString(R.string.service), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 客服按钮点击回调
                        //判断是否存UUID
                        if (TextUtils.isEmpty(SPUtil.getInstance(mActivity).getString("UID"))) {
                            // A random ID is stored only when none is saved, so later opens reuse
                            // it.
                            String mUid = getMyUUID();
                            SPUtil.getInstance(mActivity).putString("UID", mUid);
                        }
                        ConversationDataParam modoConversationDataParam = new ConversationDataParam();
                        ConversationDataParam.GameUser gameUser = new ConversationDataParam.GameUser();
                        ConversationDataParam.GameUserRole gameUserRole = new ConversationDataParam.GameUserRole();
                        ConversationDataParam.Extra mExtra = new ConversationDataParam.Extra();

                        //用户相关信息
                        String json = "";
                        //影游id
                        gameUser.id = "";
                        // 游戏id
                        gameUser.gameId = SPUtil.getInstance(mActivity).getString("mGameId");
                        // 应用id
                        gameUser.gameAppId = "";
                        // sdk用户id
                        gameUser.sdkUserId = "";
                        // sdk用户openId
                        String openId = SPUtil.getInstance(mActivity).getString("mOpenId");
                        String deviceId = CommonUtil.getDeviceId(mActivity);
                        // Falls back to the device ID when no open ID is stored.
                        gameUser.sdkOpenId = TextUtils.isEmpty(openId) ? deviceId : openId;
                        // sdk用户类型
                        gameUser.userType = "";
                        // 是否vip用户
                        gameUser.isVip = "";
                        // 渠道名称
                        gameUser.channelName = "";
                        // 渠道id
                        gameUser.channelId = SPUtil.getInstance(mActivity).getString("mChannelId");
                        // 游戏使用语言
                        String languageSave = SPUtil.getInstance(mActivity).getString("LANGUAGE_CACHE");
                        // Any value containing "zh", e.g. "zh_TW", becomes "zh_cn"; others such as
                        // "en" pass through unchanged.
                        gameUser.language = languageSave.contains("zh") ? "zh_cn" : languageSave;
                        // 手机语言
                        String sysLan = CommonUtil.getSysLanguage(mActivity);
                        gameUser.sysLanguage = sysLan.contains("zh") ? "zh_cn" : sysLan;

                        //游戏用户角色相关信息
                        // 影游ID
                        gameUserRole.id = "";
                        // 游戏ID
                        gameUserRole.gameId = SPUtil.getInstance(mActivity).getString("mGameId");

                        // 游戏中角色ID
                        gameUserRole.roleId = SPUtil.getInstance(mActivity).getString("mRoleId");
                        // 游戏中角色名称
                        gameUserRole.roleName = "";

                        // 游戏中服务器id
                        gameUserRole.serverId = "";
                        // 游戏中子服务器
                        gameUserRole.serverIndex = "";
                        // 游戏中服务器名称
                        gameUserRole.serverName = "";
                        // 游戏中角色VIP等级
                        gameUserRole.vipLevel = "";
                        // 渠道游戏名称
                        gameUserRole.gameName = "";

                        //添加基本信息
                        mExtra.packageVersion = "v" + pkVersion;
                        // extra gets the raw system language, while gameUser.sysLanguage holds the
                        // normalized form.
                        mExtra.deviceId = mDeviceId;
                        mExtra.deviceName = DeviceUtil.getPhoneBrandModel();
                        mExtra.memoryState = DeviceUtil.getDeviceRam(mActivity);
                        mExtra.networkType = DeviceUtil.getDeviceNetworkType(mActivity);
                        mExtra.phoneSystemLang = CommonUtil.getSysLanguage(mActivity);
                        mExtra.phoneSystemVersion = DeviceUtil.getBuildVersion();

                        modoConversationDataParam.gameUser = gameUser;
                        modoConversationDataParam.gameUserRole = gameUserRole;
                        modoConversationDataParam.extra = mExtra;

                        //固定给1
                        modoConversationDataParam.isH5 = 1;
                        try {
                            // Gson serializes the object, and URL-encoding in UTF-8 lets it travel
                            // as a query parameter; if encoding fails, json stays empty and the
                            // URL ends with "data=".
                            json = URLEncoder.encode(new Gson().toJson(modoConversationDataParam), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Class webViewActivityClass = null;
                        try {
                            // Looked up by name so this module needs no compile-time reference to
                            // the web activity; if the class is absent, the stack trace is printed
                            // and nothing opens.
                            webViewActivityClass = Class.forName("com.lorriria.sdk.activity.ModoConversationWebviewActivity");
                            Intent mIntent = new Intent(mActivity, webViewActivityClass);
                            String url = "https://support.example/?data=" + json;
                            mIntent.putExtra("url", url);
                            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(mActivity, mIntent);

                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    // Logs a debug line naming the startActivity call, then starts the activity; a
                    // null intent is skipped.
                    public void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity instance, Intent intent) {

                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                        if (intent == null) {
                            return;
                        }
                        instance.startActivity(intent);
                    }
                }).setCancelable(true).show();

                Looper.loop();
            }
        }).start();

    }

    /**
     * Returns a new random UUID string on each call; it stays stable only because the caller
     * stores it under "UID".
     */
    public static String getMyUUID() {


        return UUID.randomUUID().toString();
    }

}
