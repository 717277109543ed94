/*
 * Stand-in for the media player interface of the com.h6ah4i.android.media library (not served by
 * a registry): only the members this app calls. StandardMediaPlayerFactory hands them on to
 * android.media.MediaPlayer.
 */
package com.h6ah4i.android.media;

import android.content.Context;

import java.io.IOException;

public interface IBasicMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IBasicMediaPlayer mp);
    }

    interface OnPreparedListener {
        void onPrepared(IBasicMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IBasicMediaPlayer mp, int what, int extra);
    }

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void reset();

    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int msec);

    int getAudioSessionId();

    void attachAuxEffect(int effectId);

    void setAuxEffectSendLevel(float level);

    void setWakeMode(Context context, int mode);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
