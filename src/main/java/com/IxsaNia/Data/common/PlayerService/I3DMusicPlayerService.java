/*
 * Plays songs on the application's shared media player and keeps a notification with previous,
 * play or pause, next and exit actions in step with it. PlayerServiceConnector starts and binds
 * it, gets it through PlayerBinder, and then drives it through the Output methods. A song goes
 * through change, which resets the player, then play, which prepares it asynchronously. The
 * prepared flag, set in onPrepared and cleared by change and by errors, gates the position, seek
 * and playing queries. Completion replays or advances depending on the repeat setting, and the
 * service stays in the foreground while a song plays or prepares.
 */
package com.IxsaNia.Data.common.PlayerService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.h6ah4i.android.media.IBasicMediaPlayer;

import java.io.IOException;

/**
 * Plays the queue on the app's one media player, with a notification to control it; started and
 * bound through IxsaNiaPlayer.getPlayer().
 */
public class I3DMusicPlayerService extends Service implements Output {
    private static final String ACTION = "com.ObvaTro.I3DOnlineMusicPlayer.I3DMusicPlayerService.";
    public static final String ACTION_TOGGLE_NOTIFI = ACTION + "ACTION_TOGGLE_NOTIFI";
    public static final String ACTION_NEXT = ACTION + "ACTION_NEXT";
    public static final String ACTION_BACK = ACTION + "ACTION_BACK";
    public static final String ACTION_EXIT = ACTION + "ACTION_EXIT";
    /**
     * One id for startForeground, notify and cancel, so all three act on the same notification.
     */
    private static final int NOTIFICATION_ID = 3;

    private final IBinder binder = new PlayerBinder();
    private final AudioPlayerBroadcastReceiver receiver = new AudioPlayerBroadcastReceiver();
    private IBasicMediaPlayer mp;
    private Song currSong;
    /**
     * True only between onPrepared and the next change or error; calls that touch the position are
     * ignored or return 0 while it is false.
     */
    private boolean prepared;

    public class PlayerBinder extends Binder {
        /**
         * Package-private, so only code in this package, such as PlayerServiceConnector, gets the
         * service object from the binder.
         */
        I3DMusicPlayerService getService() {
            return I3DMusicPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application's one player, so the listeners set below replace any set on it earlier.
        mp = IxsaNiaPlayer.getInstance().getMediaPlayer();
        // Keeps the CPU running during playback with the screen off; the platform requires the
        // WAKE_LOCK permission for this.
        mp.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mp.setOnPreparedListener(new IBasicMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IBasicMediaPlayer player) {
                prepared = true;
                // Playback starts as soon as preparation ends, then the notification is redrawn
                // with the pause action.
                mp.start();
                showNotification();
            }
        });
        mp.setOnCompletionListener(new IBasicMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IBasicMediaPlayer player) {
                // With repeat on, the same song is prepared again from its url; otherwise the
                // queue picks the next song, and the player stays stopped if there is none.
                if (AudioManger.getInstance().isRepeat()) {
                    play(currSong);
                } else {
                    next();
                }
            }
        });
        mp.setOnErrorListener(new IBasicMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IBasicMediaPlayer player, int what, int extra) {
                // Returning true reports the error as handled by this listener.
                prepared = false;
                IxsaNiaPlayer.showToast("Cant play this song");
                return true;
            }
        });
        // Both registrations are undone in onDestroy.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, AudioPlayerBroadcastReceiver.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started only so it outlives its bindings; if the system kills it, it is not recreated,
        // and the connector's next command starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public Song getCurrSong() {
        return currSong;
    }

    @Override
    public void change(Song s) {
        // Reset before the new song is recorded, so every position query sees prepared false until
        // the new source is ready.
        mp.reset();
        prepared = false;
        currSong = s;
        // Runs on the calling thread, which is the main thread for commands delivered by the
        // connector.
        IxsaNiaPlayer.getInstance().onSongChanged(s);
    }

    @Override
    public void play(Song s) {
        change(s);
        try {
            // A bad url or source only shows a toast and leaves prepared false, so a later play()
            // retries from the url.
            mp.setDataSource(s.getUrl());
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            IxsaNiaPlayer.showToast("Cant play this song");
        }
        // Shown even before preparation ends: with a song set and prepared false the notification
        // counts as playing, so the service enters the foreground at once.
        showNotification();
    }

    @Override
    public boolean play() {
        if (currSong == null) {
            return false;
        }
        // Not prepared covers a new song, a failed one and one reset by change, and all of these
        // restart from the url; a prepared, paused song resumes where it stopped.
        if (!prepared) {
            play(currSong);
        } else {
            mp.start();
            showNotification();
        }
        return true;
    }

    @Override
    public boolean pause() {
        // When nothing is playing it returns false and leaves the notification as it was.
        if (!isPlaying()) {
            return false;
        }
        mp.pause();
        showNotification();
        return true;
    }

    @Override
    public void setOnCompletionListener(IBasicMediaPlayer.OnCompletionListener listener) {
        mp.setOnCompletionListener(listener);
    }

    @Override
    public int getCurrentMillis() {
        // Reports 0 while a song is preparing or after an error.
        return prepared ? mp.getCurrentPosition() : 0;
    }

    @Override
    public void goToMillis(int millis) {
        // A seek before preparation finishes is dropped, not deferred.
        if (prepared) {
            mp.seekTo(millis);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mp.isPlaying();
    }

    @Override
    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void toggleInNotif() {
        // Redraws even when play or pause returned early without doing so, such as when there is
        // no current song.
        toggle();
        showNotification();
    }

    @Override
    public void next() {
        // A null from the queue leaves the current song and the player untouched.
        Song s = AudioManger.getInstance().getNextSong();
        if (s != null) {
            play(s);
        }
    }

    @Override
    public void back() {
        Song s = AudioManger.getInstance().getPreviousSong();
        if (s != null) {
            play(s);
        }
    }

    @Override
    public boolean isInitialized() {
        return prepared;
    }

    @Override
    public IBasicMediaPlayer getMediaPlayer() {
        return mp;
    }

    /**
     * Pauses and takes the notification away; the screens stay open.
     */
    public void off() {
        // pause acts only while playing, but the notification is removed either way.
        pause();
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        // The shared media player is not released here; the application releases it in Release.
        unregisterReceiver(receiver);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(this, AudioPlayerBroadcastReceiver.class));
        stopForeground(true);
        super.onDestroy();
    }

    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        // The broadcast is limited to this package, and each button gets its own request code.
        return PendingIntent.getBroadcast(this, requestCode, intent, 0);
    }

    private void showNotification() {
        // Counts preparing as playing: right after play(s), prepared is false and currSong is s,
        // so the pause action shows and the service goes foreground.
        boolean playing = isPlaying() || !prepared && currSong != null;
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currSong == null ? "" : currSong.getTitle())
                .setContentText(currSong == null ? "" : currSong.getArtist())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0))
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(ACTION_BACK, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(ACTION_TOGGLE_NOTIFI, 2))
                .addAction(android.R.drawable.ic_media_next, "Next", action(ACTION_NEXT, 3))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Exit", action(ACTION_EXIT, 4))
                .build();
        // While playing, the service runs in the foreground with this notification; otherwise it
        // leaves the foreground but keeps the notification, and notify updates it to show the play
        // action.
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }
}
