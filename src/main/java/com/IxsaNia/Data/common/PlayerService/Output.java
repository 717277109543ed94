/*
 * Defines the playback engine reached through OutputCommand. It covers song selection, play state,
 * seeking in milliseconds and track stepping, and exposes the underlying IBasicMediaPlayer.
 */
package com.IxsaNia.Data.common.PlayerService;

import com.IxsaNia.UI.models.Song;
import com.h6ah4i.android.media.IBasicMediaPlayer;

public interface Output {

    Song getCurrSong();

    void change(Song s);

    void play(Song s);

    boolean play();

    boolean pause();

    void setOnCompletionListener(
            IBasicMediaPlayer.OnCompletionListener listener);

    int getCurrentMillis();

    void goToMillis(int millis);

    boolean isPlaying();

    void toggle();

    void toggleInNotif();

    void next();

    void back();

    boolean isInitialized();

    IBasicMediaPlayer getMediaPlayer();

}
