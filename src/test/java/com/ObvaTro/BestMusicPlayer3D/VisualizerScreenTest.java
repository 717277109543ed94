/*
 * Exercises the now-playing visualizer screen through Robolectric: each test starts the app
 * offline, plays "Cold River", opens the screen from the toolbar menu, then presses its controls
 * and checks the player singletons, the screen's views, and the dialogs, toasts and activities
 * that result. State is read straight from IxsaNiaPlayer.getInstance() and
 * AudioManger.getInstance(), so every assertion sees what the screen changed. Host.settle runs the
 * main looper and started services between steps. Timed behaviour, such as header hiding, seeking
 * and the sleep timer, is checked by settling for longer than the delay involved.
 */
package com.ObvaTro.BestMusicPlayer3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.IxsaNia.AppTest;
import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.Data.common.AudioEffect.BasicAudioEffectActivity;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.MyVisualizationPresetManager;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.Visualization.Visualizer;
import com.IxsaNia.Data.common.VisualizationPack.PackManager;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.provider.AudioManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import devicehost.Host;
import obvatro.visualizer.screen.res.R;

public class VisualizerScreenTest extends AppTest {

    /** Plays a song, then opens "Now playing" from the toolbar. */
    private static ActivityController<ActivityVisualizerScreen> nowPlaying() {
        MainActivity activity = startOffline();
        row(shown(activity, com.ObvaTro.I3DOnlineMusicPlayer.R.id.songsRecycleView), "Cold River").performClick();
        // The pause lets the song start before the menu is used, so the screen opens onto a
        // playing track.
        Host.settle(300);
        Shadows.shadowOf(activity).clickMenuItem(com.ObvaTro.I3DOnlineMusicPlayer.R.id.menu_now_playing);
        // Robolectric only records the intent that the menu item started. The screen is built from
        // that intent by hand, and setup() takes it to resumed.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<ActivityVisualizerScreen> screen = Robolectric.buildActivity(ActivityVisualizerScreen.class, next).setup();
        Host.settle(500);
        return screen;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(ActivityVisualizerScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nowPlayingControlsAndQueueFollowThePlayer() {
        ActivityVisualizerScreen screen = nowPlaying().get();
        assertEquals("Cold River", text(screen, R.id.media_title));
        assertEquals("Granite Bay", text(screen, R.id.media_artist));

        // The first press pauses, and playing() then gives null. The second press resumes before
        // next is pressed.
        screen.findViewById(R.id.btn_media_play).performClick();
        assertTrue(playing() == null);
        screen.findViewById(R.id.btn_media_play).performClick();
        screen.findViewById(R.id.btn_media_next).performClick();
        Host.settle(300);
        // The next track follows "Cold River" in the queue. Pressing previous returns to it.
        assertEquals("Dance of Keys", text(screen, R.id.media_title));
        screen.findViewById(R.id.btn_media_previous).performClick();
        Host.settle(300);
        assertEquals("Cold River", playing().getTitle());

        screen.findViewById(R.id.btn_media_repeat).performClick();
        // Repeat and shuffle are each pressed once and checked together. Shuffle's second press
        // after the check is not asserted.
        screen.findViewById(R.id.btn_media_shuffle).performClick();
        assertTrue(AudioManger.getInstance().isRepeat() && AudioManger.getInstance().isRandom());
        screen.findViewById(R.id.btn_media_shuffle).performClick();

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.media_seekbar);
        // Progress is set and checked below in the same units as this maximum.
        assertEquals(26000, seekBar.getMax());
        // The listener is called directly with fromUser true, as a drag would call it.
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 12000, true);
        Host.settle(1100);
        // The check is >= rather than equality, because playback keeps moving during the 1100 ms
        // wait.
        assertTrue(seekBar.getProgress() >= 12000);

        // Tapping a queue row starts that track and also updates the header's title.
        tapRow((RecyclerView) screen.findViewById(R.id.media_queue), "Amber Skies");
        assertEquals("Amber Skies", playing().getTitle());
        assertEquals("Amber Skies", text(screen, R.id.media_title));
    }

    @Test
    public void theHeaderHidesAfterIdleTicksUnlessPinned() {
        ActivityVisualizerScreen screen = nowPlaying().get();
        View header = screen.findViewById(R.id.media_layout);
        // After 5000 ms with no touch, the header is expected to be hidden.
        Host.settle(5000);
        assertEquals(View.INVISIBLE, header.getVisibility());
        long t = android.os.SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the root layout is enough to show the header again.
        screen.findViewById(R.id.layout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, header.getVisibility());

        screen.findViewById(R.id.btn_media_pin).performClick();
        assertTrue(IxsaNiaPlayer.getInstance().isPin());
        // The pin button's image is checked by the resource it was created from.
        assertEquals(R.drawable.new_button_pin, Shadows.shadowOf(((android.widget.ImageView) screen.findViewById(R.id.btn_media_pin)).getDrawable()).getCreatedFromResId());
        // With pin on, the same 5000 ms idle wait leaves the header visible.
        Host.settle(5000);
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void sleepTimerCountsDownThenClosesTheScreen() {
        ActivityVisualizerScreen screen = nowPlaying().get();
        screen.findViewById(R.id.btn_media_alarm_clock).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar minutes = (SeekBar) dialog.findViewById(R.id.alarm_clock_sb);
        minutes.setProgress(30);
        // setProgress alone does not call onStopTrackingTouch, so the release is sent by hand. The
        // timer is then stored in seconds: 30 minutes gives 30 × 60 = 1800.
        Shadows.shadowOf(minutes).getOnSeekBarChangeListener().onStopTrackingTouch(minutes);
        Host.settle(50);
        assertEquals(1800, IxsaNiaPlayer.getInstance().getSleepTimer());
        assertEquals("App will be exit after: 30 mins!", ShadowToast.getTextOfLatestToast());
        // Moving back to 0 clears the timer to -1 without a release call.
        minutes.setProgress(0);
        assertEquals(-1, IxsaNiaPlayer.getInstance().getSleepTimer());

        // Two seconds on the timer with 2500 ms settled leaves a margin. On expiry the screen
        // finishes, the timer resets to -1 and playback stops.
        IxsaNiaPlayer.getInstance().setSleepTimer(2);
        Host.settle(2500);
        assertTrue(screen.isFinishing());
        assertEquals(-1, IxsaNiaPlayer.getInstance().getSleepTimer());
        assertTrue(playing() == null);
    }

    @Test
    public void audioEffectPresetDialogAppliesAndTheSettingsButtonOpensEffects() {
        ActivityVisualizerScreen screen = nowPlaying().get();
        screen.findViewById(R.id.btn_media_audio_effect_preset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.box_list);
        // Row position 2, the third entry, is chosen. The choice takes effect at once, before OK
        // is pressed.
        list.performItemClick(null, 2, 2);
        AEPreset chosen = IxsaNiaPlayer.getInstance().getAEPresetManager().getCurrentPreset();
        assertEquals("Normal Bass", chosen.name);
        dialog.findViewById(R.id.box_btn_ok).performClick();
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.media_button_equalizer_settings).performClick();
        // The equalizer settings button starts the effects activity, and the rate button opens a
        // store link for the app's package.
        assertEquals(BasicAudioEffectActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.ObvaTro.I3DOnlineMusicPlayer", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChooserHandsThePickToTheVisualizerAndTheChoiceIsKept() {
        PackManager packs = IxsaNiaPlayer.getInstance().getPackManager();
        // Each settle gives the pack list and the download of pack 101 time to finish against the
        // local server before the screen opens.
        packs.loadPack();
        Host.settle(1000);
        packs.downloadPack(101);
        Host.settle(2000);
        ActivityController<ActivityVisualizerScreen> controller = nowPlaying();
        // The GL thread never draws on this host, so this visualizer switches at once, as draw()
        // does when its fade ends.
        IxsaNiaPlayer.getInstance().setVisualizer(new Visualizer(IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getCurrentPreset()) {
            @Override
            public void setNextVisualizer(VisualizationPreset preset) {
                IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(preset);
            }
        });
        ActivityVisualizerScreen screen = controller.get();
        screen.findViewById(R.id.btn_media_visualization).performClick();
        Host.settle(300);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The settle before this lets the chooser's list lay out its rows. The second child row is
        // the one the assertion below ties to pack 101.
        find(dialog.getWindow().getDecorView(), RecyclerView.class).getChildAt(1).performClick();
        Host.settle(600);
        assertFalse(dialog.isShowing());
        assertEquals(101, IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getCurrentPreset().getId());
        // The visualizer installed above reports itself as not unlocked for the downloaded pack.
        assertFalse(IxsaNiaPlayer.getInstance().getVisualizer().isUnlocked());

        // Pausing the screen saves the choice. A fresh manager loading its data reads back pack
        // 101 by id and name, with two presets listed.
        controller.pause();
        MyVisualizationPresetManager restarted = new MyVisualizationPresetManager();
        restarted.loadData();
        assertEquals(101, restarted.getCurrentPreset().getId());
        assertEquals("Neon Rings", restarted.getCurrentPreset().getName());
        assertEquals(2, restarted.getVisualizationPresetList().size());
    }
}
