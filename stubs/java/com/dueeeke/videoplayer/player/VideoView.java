// Small replacement for DKVideoPlayer's VideoView (com.dueeeke.videoplayer.player), written for this
// project: a FrameLayout with a SurfaceView over android.media.MediaPlayer that plays a URL, a file path
// or an asset descriptor and reports each play state to its OnStateChangeListener.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /**
     * This class only ever calls onPlayStateChanged; the library VideoView also reports screen
     * modes (normal, full screen, tiny screen) through onPlayerStateChanged.
     */
    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    protected MediaPlayer mMediaPlayer;
    protected final SurfaceView mSurfaceView;
    protected String mUrl;
    protected AssetFileDescriptor mAssetFileDescriptor;
    protected OnStateChangeListener mOnStateChangeListener;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mScreenScaleType = SCREEN_SCALE_DEFAULT;
    private SurfaceHolder mHolder;
    private int mVideoWidth, mVideoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
        mAssetFileDescriptor = null;
    }

    public void setAssetFileDescriptor(AssetFileDescriptor afd) {
        mAssetFileDescriptor = afd;
        mUrl = null;
    }

    public void setPlayerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        fitSurface();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /** Prepares the source and plays it once prepared; a second call resumes. */
    public void start() {
        if (mMediaPlayer != null) {
            resume();
            return;
        }
        // This class always uses android.media.MediaPlayer, while the library VideoView builds its
        // player through a configurable PlayerFactory.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (mHolder != null) {
            mMediaPlayer.setDisplay(mHolder);
        }
        try {
            if (mAssetFileDescriptor != null) {
                mMediaPlayer.setDataSource(mAssetFileDescriptor.getFileDescriptor(),
                        mAssetFileDescriptor.getStartOffset(), mAssetFileDescriptor.getLength());
            } else if (!TextUtils.isEmpty(mUrl)) {
                mMediaPlayer.setDataSource(mUrl);
            } else {
                throw new IllegalStateException("no video source");
            }
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setKeepScreenOn(true);
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setKeepScreenOn(false);
        mCurrentPlayState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState >= STATE_PREPARED && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onPlayStateChanged(playState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        resume();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fitSurface();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitSurface);
    }

    /** Keeps the video's aspect ratio: fits inside the view, or fills and crops it for CENTER_CROP. */
    protected void fitSurface() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float sx = getWidth() / (float) mVideoWidth, sy = getHeight() / (float) mVideoHeight;
        // The library's other scale types (16:9, 4:3, match parent, original) are not declared
        // here, and any value but CENTER_CROP fits the whole video inside the view as DEFAULT
        // does.
        float scale = mScreenScaleType == SCREEN_SCALE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        LayoutParams lp = (LayoutParams) mSurfaceView.getLayoutParams();
        lp.width = Math.round(mVideoWidth * scale);
        lp.height = Math.round(mVideoHeight * scale);
        mSurfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
