/*
 * Plays one game video full screen and reports how it ended through the activity result. The
 * result is PLAY_OK on completion or a volume error, PLAY_ERROR on a player error or below
 * Lollipop, and PLAY_PASS when the skip button is tapped. open packs the source flags and paths
 * into the intent. onCreate reads them and picks the source: a bundled asset, a file under the
 * save path, or the URL prefixed with MainActivity.mGameDomain. initVideo then configures and
 * starts the player, and its state listener drives the loading view and the result. Touches show
 * the skip button, which hides again three seconds after the finger lifts.
 */
package com.lorriria.nw.global;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dueeeke.videoplayer.player.VideoView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;

public class PlayGameVideoActivity extends CheckPermissionsActivity{
    /**
     * Request code the caller should match in onActivityResult; the result code is one of the
     * PLAY_ values below.
     */
    public static final int REQUEST_CODE_PLAY_GAME_VIDEO = 0x4101;
    public static final int PLAY_ERROR = 0;
    public static final int PLAY_OK = 1;
    /**
     * Result set when the user taps the skip button.
     */
    public static final int PLAY_PASS = 2; //跳过
    /**
     * These flags are overwritten from the intent in onCreate, where every missing extra defaults
     * to true; isResExists later makes initVideo read from assets instead of a URL.
     */
    private boolean isResExists = true;
    private boolean isNetExists = true;
    private boolean isSdExists = false;
    /**
     * Replaced by the VIDEO_PLAY_URL extra only when that extra is non-empty, then possibly turned
     * into a file path or prefixed with the game domain.
     */
    private String videoPlayUrl = "";
    /**
     * True selects the btn_pass_left view as the skip button, false selects btn_pass.
     */
    private boolean isAr = false;
    /**
     * Filled from the BTN_PASS extra; when true the skip button stays hidden on every touch.
     */
    private boolean btnPassBan = false;
    private ModoVideoView mPlayer;
    private ImageButton mBtnPass;

    Uri playerUri = Uri.parse("");

    // 设置玩播放界面
    public static void open(Activity activity, boolean isDebugResExists, boolean isNetExists, boolean isSdkExists,
                            boolean btnPass, String videoPlayUrl, String videoFileName, String saveLoadPagePath, Boolean isAr) {
        // The extra keys written here must match the ones onCreate reads; note that btnPass
        // travels as BTN_PASS, where true bans the skip button.
        Intent intent = new Intent(activity, PlayGameVideoActivity.class);
        intent.putExtra("IS_RES_EXISTS", isDebugResExists);
        intent.putExtra("IS_NET_EXISTS", isNetExists);
        intent.putExtra("IS_SDK_EXISTS", isSdkExists);
        intent.putExtra("VIDEO_PLAY_URL", videoPlayUrl);
        intent.putExtra("SAVE_LOADPAGEPATH", saveLoadPagePath);
        intent.putExtra("VIDEO_FILE_NAME", videoFileName);
        intent.putExtra("IS_AR", isAr);
        intent.putExtra("BTN_PASS", btnPass);
        // The wrapper below logs the call and then runs startActivityForResult with
        // REQUEST_CODE_PLAY_GAME_VIDEO.
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, REQUEST_CODE_PLAY_GAME_VIDEO);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_video);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Read before the other extras because the button view must be chosen before its icon and
        // listener are set.
        isAr = intent.getBooleanExtra("IS_AR", true);
        mBtnPass = isAr ? findViewById(R.id.btn_pass_left) : findViewById(R.id.btn_pass);

        Drawable passIcon=  this.getBaseContext().getResources().getDrawable(R.mipmap.ic_pass_store);
        mBtnPass.setImageDrawable(passIcon);
        // Starts hidden; dispatchTouchEvent shows it when the screen is touched.
        mBtnPass.setVisibility(View.GONE);

        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(PLAY_PASS);
                doFinish();
            }
        });

        if (intent != null) {
            isResExists = intent.getBooleanExtra("IS_RES_EXISTS", true);
            isNetExists = intent.getBooleanExtra("IS_NET_EXISTS", true);
            isSdExists = intent.getBooleanExtra("IS_SDK_EXISTS", true);
            String fileUrl = intent.getStringExtra("VIDEO_PLAY_URL");
            String fileName = intent.getStringExtra("VIDEO_FILE_NAME");
            String saveLoadPagePath = intent.getStringExtra("SAVE_LOADPAGEPATH");
            btnPassBan = intent.getBooleanExtra("BTN_PASS", true);
            if (!TextUtils.isEmpty(fileUrl)) {
                videoPlayUrl = fileUrl;
            }

            // Example: with IS_RES_EXISTS false, IS_SDK_EXISTS true, save path "/data/v/" and name
            // "a.mp4", the file "/data/v/a.mp4" is played if it exists. The two strings are joined
            // directly, so the path needs a trailing separator.
            if(!isResExists) {
                if (isSdExists) {
                    Log.i("PlayGameVideo", "saveLoadpagePath === " +saveLoadPagePath);
                    File f = new File(saveLoadPagePath + fileName);
                    if (f.exists()) {
                        videoPlayUrl = f.getAbsolutePath();
                    } else {
                        // Finishing without setResult and returning skips initVideo; the caller
                        // receives the platform's default cancelled code 0, the same value as
                        // PLAY_ERROR.
                        finish();
                        return;
                    }
                } else {
                    if (isNetExists) {
                        // The intent URL is treated as relative and is appended to the domain
                        // string.
                        videoPlayUrl = MainActivity.mGameDomain + videoPlayUrl;
                    } else {
                        finish();
                        return;
                    }
                }
            }
        }
        Log.d("TAG", "onCreate: " + videoPlayUrl);
        // Below API 21 no player is created, and the error result is returned at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onPlayError();
        } else {
            initVideo(isResExists,videoPlayUrl);
        }
    }

    protected boolean initializePlayer() {
        return true;
    }

    /**
     * Swallowing the back key leaves completion, error or the skip button as the only ways to
     * leave.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPlayer stays null when onCreate finished early or ran below API 21, hence the checks in
        // each lifecycle callback.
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * The transition override comes after finish so the exit fades just like the entry.
     */
    private void doFinish() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * With isResExists the url is read as a path inside the "game" asset folder, so "/intro.mp4"
     * opens "game/intro.mp4"; an IOException is only printed, and the descriptor stays null.
     */
    private void initVideo(final boolean isResExists, String url) {
        mPlayer = (ModoVideoView) findViewById(R.id.player);

        if (isResExists) {
            Resources resources = this.getResources();
            AssetManager am = resources.getAssets();
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                assetFileDescriptor = am.openFd("game" + url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPlayer.setAssetFileDescriptor(assetFileDescriptor);
        } else {
            Log.i("PlayGameVideoActivity", "path == " +url);
            mPlayer.setUrl(url);
        }
        mPlayer.setPlayerBackgroundColor(getResources().getColor(R.color.black));
        mPlayer.setScreenScaleType(6);
        mPlayer.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // The loading view is shown while preparing or buffering and hidden once prepared
                // or buffered.
                if (playState == VideoView.STATE_BUFFERING || playState == VideoView.STATE_PREPARING) {
                    findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
                }
                if (playState == VideoView.STATE_BUFFERED || playState == VideoView.STATE_PREPARED) {
                    findViewById(R.id.loadingView).setVisibility(View.GONE);
                }
                // Completion and error each set their result and close the activity through
                // doFinish.
                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    onPlayCompleted();
                }
                if (playState == VideoView.STATE_ERROR) {
                    onPlayError();
                }
            }
        });
        // The player's volume-error callback is reported as a completed play, so the caller gets
        // PLAY_OK.
        mPlayer.setCallbackVolumeError(()->{
            onPlayCompleted();
        });
        // Started last, so the listener is already in place for the earliest state changes.
        mPlayer.start();
    }

    private void onPlayCompleted() {
        setResult(PLAY_OK);
        doFinish();
    }

    private void onPlayError() {
        setResult(PLAY_ERROR);
        doFinish();
    }

    /**
     * Delay in milliseconds before the skip button hides itself; a value of zero or less turns off
     * the automatic hide.
     */
    private int showTimeoutMs = 3000;
    /**
     * Uptime at which the pending hide is due, written by hideAfterTimeout.
     */
    private long hideAtMs = 0;
    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the hide that was posted.
     */
    private final Runnable hideAction = this::hide;

    /**
     * Does nothing when the button is already hidden; otherwise hides it and drops any pending
     * hide.
     */
    public void hide() {
        if (isVisible()) {
            mBtnPass.setVisibility(View.GONE);
            mBtnPass.removeCallbacks(hideAction);
        }
    }

    public boolean isVisible() {
        return mBtnPass.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancelling first means each finger lift restarts the window; for example, a lift at uptime
     * 10000 schedules the hide for 13000.
     */
    private void hideAfterTimeout() {
        mBtnPass.removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            mBtnPass.postDelayed(hideAction, showTimeoutMs);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN any pending hide is cancelled, so the button stays up while the finger is
        // down; ACTION_UP schedules the hide. The event is always passed to super, so the button
        // still receives its click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(btnPassBan){
                mBtnPass.setVisibility(View.GONE);
            }else{
                mBtnPass.setVisibility(View.VISIBLE);
            }
            mBtnPass.removeCallbacks(hideAction);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            hideAfterTimeout();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Logs the call, returns silently when the intent is null, and otherwise starts the activity
     * for a result.
     */
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity p0, Intent p1,
            int p2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (p1 == null) {
            return;
        }
        p0.startActivityForResult(p1, p2);
    }
}
