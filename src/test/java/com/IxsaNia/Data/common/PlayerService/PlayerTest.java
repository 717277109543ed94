/*
 * Tests playback of the device's songs through four controls: the player service's Output, the
 * notification actions, media-button broadcasts and headset broadcasts. It also checks that repeat
 * and shuffle come back after a restart. Each test opens the offline section and taps a song in
 * the Songs list. Assertions go through playing(), which returns null while nothing plays.
 */
package com.IxsaNia.Data.common.PlayerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import com.IxsaNia.AppTest;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import devicehost.Host;

public class PlayerTest extends AppTest {

    /**
     * Fails unless the tapped title is the song now playing. It then returns the service Output
     * connected after that.
     */
    private static Output playFromSongs(String title) {
        MainActivity activity = startOffline();
        row(shown(activity, R.id.songsRecycleView), title).performClick();
        assertEquals(title, playing().getTitle());
        return output();
    }

    @Test
    public void controlsSeekAndAutoAdvanceRunOnTheService() {
        Output output = playFromSongs("Amber Skies");
        // The first toggle pauses and the second resumes; both are checked through Output's own
        // isPlaying.
        output.toggle();
        assertFalse(output.isPlaying());
        output.toggle();
        assertTrue(output.isPlaying());

        // Going back from Amber Skies, the first title in the list, lands on "yellow room", and
        // next returns to Amber Skies.
        output.back();
        assertEquals("yellow room", playing().getTitle());
        output.next();
        assertEquals("Amber Skies", playing().getTitle());

        // After seeking to 10 s and a short settle, the position must be at 10000 ms or beyond.
        output.goToMillis(10000);
        Host.settle(100);
        assertTrue(output.getCurrentMillis() >= 10000);
        // This seeks to 300 ms before the end. Within the 800 ms settle the track finishes and
        // playback moves on to the next song, Blue Corner.
        output.goToMillis(output.getMediaPlayer().getDuration() - 300);
        Host.settle(800);
        assertEquals("Blue Corner", playing().getTitle());

        // With repeat on, the same seek near the end starts Blue Corner again instead of
        // advancing.
        AudioManger.getInstance().setRepeat(true);
        output.goToMillis(output.getMediaPlayer().getDuration() - 300);
        Host.settle(800);
        assertEquals("Blue Corner", playing().getTitle());
    }

    @Test
    public void notificationActionsReachTheReceiver() throws Exception {
        playFromSongs("Cold River");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // These are the actions of the first notification posted. As the sends below show, index 0
        // is previous, 1 is play/pause, 2 is Next and 3 stops. The array is read once, and its
        // pending intents still work after the notification is updated.
        Notification.Action[] actions = Shadows.shadowOf(nm).getAllNotifications().get(0).actions;
        assertEquals("Next", actions[2].title.toString());
        actions[2].actionIntent.send();
        assertEquals("Dance of Keys", playing().getTitle());
        actions[0].actionIntent.send();
        assertEquals("Cold River", playing().getTitle());
        actions[1].actionIntent.send();
        assertNull(playing());

        // Sending action 1 a second time resumes the same song.
        actions[1].actionIntent.send();
        assertEquals("Cold River", playing().getTitle());
        actions[3].actionIntent.send();
        Host.settle(300);
        assertNull(playing());
        // After the stop action no notification is left.
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void mediaButtonsAndHeadsetUnplugControlPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        // The state-0 plug intent is made sticky before playback, so the receiver registered below
        // is handed it at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        playFromSongs("Cold River");
        // The state the system holds when a receiver registers is not an unplug.
        app.registerReceiver(new AudioPlayerBroadcastReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        assertEquals("Cold River", playing().getTitle());

        // Each press sends only a key-down event, and that alone must move playback.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Dance of Keys", playing().getTitle());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertNull(playing());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals("Dance of Keys", playing().getTitle());
        // State 0 means unplugged and pauses playback. State 1 means plugged in and resumes the
        // same song.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertNull(playing());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals("Dance of Keys", playing().getTitle());
    }

    private static void press(int key) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
    }

    @Test
    public void repeatAndShuffleAreRestoredAtTheNextStart() {
        playFromSongs("Cold River");
        AudioManger.getInstance().setRepeat(true);
        AudioManger.getInstance().setIsRandom(true);
        AudioManger.getInstance().saveState();
        // Nulling the singleton and calling onCreate again makes getInstance build a new
        // AudioManger. That new instance has to read repeat and shuffle from the state saved just
        // above.
        AudioManger.instance = null;
        IxsaNiaPlayer.getInstance().onCreate();
        assertTrue(AudioManger.getInstance().isRepeat());
        assertTrue(AudioManger.getInstance().isRandom());
    }
}
