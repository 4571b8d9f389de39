package com.lorriria.nw.global;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Video view of the splash and game videos. The videos are played with their sound, so playback
 * first asks for the audio focus; when Android refuses it (a call, another app holding the
 * sound) the volume-error callback fires instead and the caller goes on without the video.
 */
public class ModoVideoView extends VideoView {

    public interface CallbackVolumeError {
        void onVolumeError();
    }

    private CallbackVolumeError mCallbackVolumeError;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = focusChange -> {
    };

    public ModoVideoView(Context context) {
        super(context);
    }

    public ModoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbackVolumeError(CallbackVolumeError callback) {
        mCallbackVolumeError = callback;
    }

    @Override
    public void start() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mCallbackVolumeError != null && audioManager != null
                && audioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mCallbackVolumeError.onVolumeError();
            return;
        }
        super.start();
    }

    @Override
    public void release() {
        super.release();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mFocusListener);
        }
    }
}
