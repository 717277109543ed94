/*
 * Tests the audio-effects features through the UI and through the player's effect objects. They
 * check that the equalizer, bass boost and virtualizer controls reach AudioEffects, and that user
 * presets can be saved and deleted. They also check that a three-band equalizer keeps its levels,
 * and that the Settings entry opens the effects screen. A fresh AEPresetManager followed by
 * loadPreset acts as a restart: it can only see what the live manager has stored.
 */
package com.IxsaNia.Data.common.AudioEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.IxsaNia.AppTest;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.UI.activity.MainActivity;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.h6ah4i.android.media.IMediaPlayerFactory;
import com.h6ah4i.android.media.audiofx.IEqualizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import devicehost.Host;

public class AudioEffectTest extends AppTest {

    /**
     * Returns the preset names in list order, so lists of presets can be compared as plain
     * strings.
     */
    private static List<String> names(List<AEPreset> presets) {
        List<String> names = new ArrayList<>();
        for (AEPreset p : presets) {
            names.add(p.name);
        }
        return names;
    }

    @Test
    public void effectsAndANamedPresetAreSetAndKeptAcrossARestart() {
        MainActivity activity = start();
        tapRow(openDrawer(activity), "Audio Effects");
        AudioEffects ae = IxsaNiaPlayer.getInstance().getAudioEffects();

        // The first click turns the equalizer off and the second turns it back on, so the preset
        // chosen next acts on an enabled equalizer.
        shown(activity, R.id.eq_toggle).performClick();
        assertFalse(ae.EQ_isEnabled());
        shown(activity, R.id.eq_toggle).performClick();
        ((Spinner) shown(activity, R.id.eq_presets)).setSelection(10);
        Host.settle(200);
        // Spinner positions run one above the factory preset index: selecting position 10 gives
        // factory preset 9.
        assertEquals(9, ae.EQ_getCurrentFactoryPreset());
        // Bass boost starts enabled, so a single click turns it off.
        activity.findViewById(R.id.bb_toggle).performClick();
        assertFalse(ae.BB_isEnabled());
        SeekBar virtualizer = (SeekBar) activity.findViewById(R.id.vt_band);
        // This calls the listener the screen registered, with fromUser set to true as a drag
        // would. The 700 must reach AudioEffects unchanged.
        Shadows.shadowOf(virtualizer).getOnSeekBarChangeListener().onProgressChanged(virtualizer, 700, true);
        assertEquals(700, ae.VT_getStrength());

        activity.findViewById(R.id.btn_save_new_preset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("Mine");
        dialog.findViewById(R.id.box_btn_ok).performClick();
        Host.settle(200);
        assertTrue(names(IxsaNiaPlayer.getInstance().getAEPresetManager().getPresetsList()).contains("Mine"));

        // The test leaves the effects screen before reading BBEnabled. The stored preference must
        // show bass boost off once the screen has been left.
        tapRow(openDrawer(activity), "Settings");
        assertFalse(IxsaNiaPlayer.getInstance().getPreferences().get(Keys.BBEnabled));
        AEPresetManager restarted = new AEPresetManager(IxsaNiaPlayer.getInstance());
        restarted.loadPreset();
        assertTrue(names(restarted.getPresetsList()).contains("Mine"));
    }

    @Test
    public void aUserPresetCanBeDeletedButAFactoryOneCannot() {
        AEPresetManager manager = IxsaNiaPlayer.getInstance().getAEPresetManager();
        AEPreset mine = new AEPreset();
        mine.name = "Mine";
        // addPreset returns true when it accepts the new preset. save() stores the list before the
        // screen loads it.
        assertTrue(manager.addPreset(mine));
        manager.save();
        ActivityController<BasicAudioEffectActivity> screen = Robolectric.buildActivity(BasicAudioEffectActivity.class).setup();
        Host.settle(300);
        Spinner presets = (Spinner) screen.get().findViewById(R.id.ae_preset);
        int index = manager.getPresetsList().indexOf(mine);
        // The delete button sits inside the spinner's drop-down row, so that row is built through
        // the adapter at the preset's index and its button is clicked.
        presets.getAdapter().getDropDownView(index, null, presets).findViewById(R.id.spinner_remove).performClick();
        assertFalse(names(manager.getPresetsList()).contains("Mine"));
        // Removing the preset at index 3 must be refused and return false.
        assertFalse(manager.removePreset(3));
        // The screen is paused before the reload, and the reloaded list must then match the live
        // one, so the deletion is stored as well.
        screen.pause();

        AEPresetManager restarted = new AEPresetManager(IxsaNiaPlayer.getInstance());
        restarted.loadPreset();
        assertEquals(names(manager.getPresetsList()), names(restarted.getPresetsList()));
    }

    @Test
    public void anEqualizerWithFewerThanFiveBandsSavesAndLoadsItsLevels() {
        // This proxy equalizer reports a level range of -1500 to 1500 and 3 bands. It answers 0 to
        // every other short or int method and null to the rest.
        final IEqualizer threeBands = (IEqualizer) Proxy.newProxyInstance(IEqualizer.class.getClassLoader(), new Class<?>[]{IEqualizer.class},
                (proxy, method, args) -> method.getName().equals("getBandLevelRange") ? new short[]{-1500, 1500}
                        : method.getReturnType() == short.class ? (Object) (short) (method.getName().equals("getNumberOfBands") ? 3 : 0)
                        : method.getReturnType() == int.class ? (Object) 0 : null);
        // Every factory method returns the same three-band equalizer, whatever kind of effect is
        // asked for.
        IMediaPlayerFactory factory = (IMediaPlayerFactory) Proxy.newProxyInstance(IMediaPlayerFactory.class.getClassLoader(),
                new Class<?>[]{IMediaPlayerFactory.class}, (proxy, method, args) -> threeBands);
        AudioEffects ae = new AudioEffects(factory);
        ae.setPreferences(IxsaNiaPlayer.getInstance().getPreferences());
        ae.EQ_create(null);
        ae.EQ_setBandLevel(2, 300, false);
        ae.EQ_saveConfig();
        // Band indexes are zero-based, so band 2 is stored under EQBand3.
        assertEquals(300, (int) IxsaNiaPlayer.getInstance().getPreferences().get(Keys.EQBand3));
        ae.EQ_setBandLevel(2, 0, false);
        ae.EQ_loadConfig();
        // The proxy reports 0 for every band level, so the 300 read back must come from the levels
        // AudioEffects restored from the preferences.
        assertEquals(300, ae.EQ_getBandLevel(2));
    }

    @Test
    public void settingsMusicEffectsOpensTheEffectsScreen() {
        MainActivity activity = start();
        tapRow(openDrawer(activity), "Settings");
        shown(activity, R.id.musicEffects).performClick();
        // Robolectric records the started intent instead of launching it, so the screen is built
        // here from that same intent.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicAudioEffectActivity.class.getName(), next.getComponent().getClassName());
        BasicAudioEffectActivity screen = Robolectric.buildActivity(BasicAudioEffectActivity.class, next).setup().get();
        Host.settle(200);
        assertTrue(((ToggleButton) shown(screen, R.id.eq_toggle)).isChecked());
    }
}
