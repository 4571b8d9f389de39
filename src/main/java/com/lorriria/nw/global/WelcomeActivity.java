/*
 * Entry screen that forwards to MainActivity or handles a push intent. logic runs from onCreate
 * and again from onNewIntent after setIntent. An intent counts as a push when it carries a
 * non-empty toPageType extra. If ModoReactLoginActivity is in front, a push either opens store
 * rating for "store" or saves toPageType and url into SPUtil, and then this screen closes.
 * Otherwise pushes copy all their extras to MainActivity, and other launches attach deep link data
 * and a showSplashVideo flag.
 */
package com.lorriria.nw.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.bolts.AppLinks;
import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.sdk.activity.AppManager;
import com.lorriria.sdk.activity.ModoReactLoginActivity;
import com.lorriria.sdk.activity.ScoreActivity;
import com.safedk.android.utils.Logger;

public class WelcomeActivity extends Activity {
    /**
     * Key looked up in the app link data bundle to find the target URL.
     */
    static final String KEY_NAME_TARGET = "target_url";
    private ModoVideoView mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logic();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent inside logic return this new intent rather than the one the
        // activity was first started with.
        setIntent(intent);
        logic();
    }

    private void logic() {
        if(isFromPush()) {
            // When the login screen is current, MainActivity is not started; the push is handled
            // or stored, and only this activity finishes.
            if (AppManager.currentActivity() != null && AppManager.currentActivity().getClass() == ModoReactLoginActivity.class){
                if (getIntent() != null) {
                    String toPageType = getIntent().getStringExtra("toPageType");
                    String toH5Page = getIntent().getStringExtra("url");
                    if (TextUtils.equals(toPageType, "store")) {
                        ScoreActivity.rateNow(this);
                    } else {
                        // Values are stored under the same key names as the intent extras; url may
                        // be null when the push carried none.
                        SPUtil.getInstance(this).putString("toPageType", toPageType);
                        SPUtil.getInstance(this).putString("url", toH5Page);
                    }
                }
                this.finish();
            } else {
                toMain(true, false);
            }
        } else {
            initVideoBackground();
        }
    }

    /**
     * targetUrl is added only when the app link has both a target URL and extras; deepLink is
     * added whenever an intent exists, even when its data string is null.
     */
    private void initDeepLink(Intent intent) {
        // check if link is deep link
        Uri targetUrl =
                getTargetUrlFromInboundIntent(this, getIntent());
        Bundle applinkData = AppLinks.getAppLinkExtras(getIntent());
        if (targetUrl != null && applinkData != null) {
            intent.putExtra("targetUrl", targetUrl.toString());
        }

        if (getIntent() != null) {
            intent.putExtra("deepLink", getIntent().getDataString());
        }
    }

    /**
     * Returns null when the intent has no app link data or that data has no target_url entry.
     */
    public static Uri getTargetUrlFromInboundIntent(Context context, Intent intent) {
        Bundle applinkData = AppLinks.getAppLinkData(intent);
        if (applinkData != null) {
            String targetUrlString = applinkData.getString(KEY_NAME_TARGET);
            if (targetUrlString != null) {
                return Uri.parse(targetUrlString);
            }
        }

        return null;
    }

    private void initVideoBackground() {
        // showSplashVideo is true only on API 21 or later with DeviceUtil reporting more than 1024
        // available memory; if starting MainActivity throws, the launch is retried with the flag
        // false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtil.getAvailMemory(this) > 1024) {
            try {
                toMain(false, true);
            } catch (Exception e) {
                toMain(false, false);
            }
        } else  {
            toMain(false, false);
        }
    }

    /**
     * Push launches pass every extra through unchanged, while other launches get deep link data
     * instead; both set showSplashVideo and then finish this screen with no transition animation.
     */
    private void toMain(boolean isFromPush, boolean initVideo) {
        Intent intent = new Intent(this, MainActivity.class);
        if (isFromPush) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        } else {
            // Deep Link
            initDeepLink(intent);
        }
        intent.putExtra("showSplashVideo", initVideo);
        safedk_WelcomeActivity_startActivity_19d5ad1a58beb4e8f962b89044ea8da6(this, intent);
        finish();
        // 去掉activity切换时候的动画
        overridePendingTransition(0, 0);
    }

    /**
     * Plays the path center-cropped on white. A paused state is resumed at once, and completion,
     * error or a volume error all go to MainActivity with showSplashVideo false.
     */
    private void initVideo(String path) {
        mPlayer = (ModoVideoView) findViewById(R.id.player);

        mPlayer.setUrl(path);
        mPlayer.setPlayerBackgroundColor(getResources().getColor(R.color.white));
        mPlayer.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        mPlayer.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                Log.d("playState tag", "playState == " + playState);
                if (playState == VideoView.STATE_PAUSED) {
                    mPlayer.resume();
                }
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED || playState == VideoView.STATE_ERROR) {
                    toMain(false, false);
                }
            }
        });
        mPlayer.setCallbackVolumeError(()->{
            toMain(false, false);
        });

        mPlayer.start();
    }

    /**
     * Only the toPageType extra is checked; a missing or empty value means the launch is not a
     * push.
     */
    private boolean isFromPush() {
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("toPageType"))) {
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPlayer is assigned only in initVideo, so these checks skip the player whenever it was
        // never created.
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Logs the call and starts the activity only when the intent is non-null.
     */
    public static void safedk_WelcomeActivity_startActivity_19d5ad1a58beb4e8f962b89044ea8da6(WelcomeActivity p0,
            Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lorriria/nw/global/WelcomeActivity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
