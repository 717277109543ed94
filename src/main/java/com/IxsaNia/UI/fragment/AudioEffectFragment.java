/*
 * Builds an audio effect settings screen. It holds a five-band equalizer with factory and saved
 * presets, a 0.5x to 1.5x factor slider, bass boost, virtualizer and environmental reverb. Each
 * user change goes to the shared AudioEffects object taken from the IxsaNiaPlayer singleton.
 * onViewCreated runs three steps in order: bind the widgets, fetch the player and effects, then
 * set ranges and attach listeners, and the last step needs both earlier ones. User edits pass -1
 * to the preset manager's setPreset, while picking a saved preset applies it and updateUI reads
 * every value back into the widgets. onPause saves effect configs and presets.
 */
package com.IxsaNia.UI.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.IxsaNia.Data.common.AudioEffect.AEPreset;
import com.IxsaNia.Data.common.AudioEffect.AudioEffects;
import com.IxsaNia.Data.common.AudioEffect.SpinnerCustomAdapter;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.UI.activity.MainActivity;
import com.ObvaTro.I3DOnlineMusicPlayer.R;
import com.h6ah4i.android.media.IBasicMediaPlayer;

import java.util.List;

/**
 * A MainFragment subclass; MainFragment declares onBackPress, which is overridden near the end of
 * this class.
 */
public class AudioEffectFragment extends MainFragment {
    /**
     * Effect controller shared through the player, and every effect getter and setter in this
     * class goes through it. initialListener and onPause call it with no null check, so it has to
     * be non-null once initialConfiguration has run.
     */
    private AudioEffects ae;

    /**
     * Media player handle fetched alongside ae in initialConfiguration.
     */
    private IBasicMediaPlayer mp;


    /**
     * Factory equalizer presets: spinner position p stands for factory preset p - 1, so position 0
     * is the custom entry (-1).
     */
    private Spinner EQ_presets;

    //Equlizer band 1
    private Spinner AE_presets;
    /**
     * Band 1 widgets: fqz shows the band frequency, maxdB the top of the range and mindB the
     * band's current level in whole dB. The seek bar holds the level offset from the minimum, and
     * bands 2 to 5 use the same four-widget layout.
     */
    private TextView EQ_Band_1_fqz;
    private TextView EQ_Band_1_maxdB;
    private TextView EQ_Band_1_mindB;
    private SeekBar EQ_Band_1_sb;

    //Equlizer band 2
    private TextView EQ_Band_2_fqz;
    private TextView EQ_Band_2_maxdB;
    private TextView EQ_Band_2_mindB;
    private SeekBar EQ_Band_2_sb;

    //Equlizer band 3
    private TextView EQ_Band_3_fqz;
    private TextView EQ_Band_3_maxdB;
    private TextView EQ_Band_3_mindB;
    private SeekBar EQ_Band_3_sb;

    //Equlizer band 4
    private TextView EQ_Band_4_fqz;
    private TextView EQ_Band_4_maxdB;
    private TextView EQ_Band_4_mindB;
    private SeekBar EQ_Band_4_sb;

    //Equlizer band 5
    private TextView EQ_Band_5_fqz;
    private TextView EQ_Band_5_maxdB;
    private TextView EQ_Band_5_mindB;
    private SeekBar EQ_Band_5_sb;

    /**
     * Factor slider labels: S_min_str shows the chosen factor and S_max_str the fixed upper end of
     * 1.5 x.
     */
    private TextView S_min_str;
    private TextView S_max_str;
    private SeekBar S_sb;

    //Bass Boost
    private ToggleButton BB_toggle;
    /**
     * Bass boost labels: the min label shows the current strength, not the lowest one, and the max
     * label shows the maximum strength.
     */
    private TextView BB_min_str;
    private TextView BB_max_str;
    private SeekBar BB_sb;

    //Virtualizer
    private ToggleButton VT_toggle;
    /**
     * Virtualizer labels, used the same way as the bass boost ones: current strength on the left,
     * maximum on the right.
     */
    private TextView VT_min_str;
    private TextView VT_max_str;
    private SeekBar VT_sb;

    //Reverb
    private ToggleButton ER_toggle;

    /**
     * Each reverb parameter has a min label that shows its current value, a max label with the
     * upper bound, and a seek bar offset by that parameter's own minimum.
     */
    private TextView ER_diffusion_min;
    private TextView ER_diffusion_max;
    private SeekBar ER_diffusion_sb;

    private TextView ER_ReverbLevel_min;
    private TextView ER_ReverbLevel_max;
    private SeekBar ER_ReverbLevel_sb;

    private TextView ER_DecayTime_min;
    private TextView ER_DecayTime_max;
    private SeekBar ER_DecayTime_sb;

    private TextView ER_DecayHFRatio_min;
    private TextView ER_DecayHFRatio_max;
    private SeekBar ER_DecayHFRatio_sb;

    private TextView ER_Density_min;
    private TextView ER_Density_max;
    private SeekBar ER_Density_sb;

    private TextView ER_ReverbDelay_min;
    private TextView ER_ReverbDelay_max;
    private SeekBar ER_ReverbDelay_sb;

    private TextView ER_ReflectionsDelay_min;
    private TextView ER_ReflectionsDelay_max;
    private SeekBar ER_ReflectionsDelay_sb;

    private TextView ER_ReflectionsLevel_min;
    private TextView ER_ReflectionsLevel_max;
    private SeekBar ER_ReflectionsLevel_sb;

    private TextView ER_RoomLevel_min;
    private TextView ER_RoomLevel_max;
    private SeekBar ER_RoomLevel_sb;

    private TextView ER_RoomHFLevel_min;
    private TextView ER_RoomHFLevel_max;
    private SeekBar ER_RoomHFLevel_sb;

    /**
     * Master switch for the equalizer. Its state is applied in a click listener, not a change
     * listener, so setChecked calls made while syncing do not apply it again.
     */
    private ToggleButton EQ_toggle;
    /**
     * Singleton player that supplies ae, mp and the preset manager; assigned in
     * initialConfiguration.
     */
    IxsaNiaPlayer player;
    /**
     * Opens the naming dialog in saveNewPreset.
     */
    Button save_preset;

    /**
     * Inflates the settings layout without attaching it to the container; the widgets are bound
     * later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_effect_settings, container, false);
    }

    /**
     * The order matters: initialView fills the widget fields, initialConfiguration sets player and
     * ae, and initialListener uses both, so swapping the calls would dereference null fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialView(view);
        initialConfiguration();
        initialListener();
    }

    /**
     * Sets up each control block in turn: equalizer (toggle, factory presets, saved presets, five
     * bands), factor slider, bass boost, virtualizer, reverb, then the save button. An unsupported
     * block only gets its toggle disabled and sliders greyed, with no listeners attached. The
     * saved-preset spinner is set up only inside the supported-equalizer branch.
     */
    private void initialListener() {

        if (!ae.EQ_isSupported()) {
            EQ_toggle.setEnabled(false);
            setEQEnable(false);
        } else {
            // Always true here, since this branch runs only when the equalizer is supported.
            EQ_toggle.setEnabled(ae.EQ_isSupported());
            EQ_toggle.setChecked(ae.EQ_isEnabled());

            //Enable/disable all UI of audio effect when on/off
            setEQEnable(ae.EQ_isEnabled());
            // Applies the toggle's new state, then checks it by reading it back; only a confirmed
            // change enables or disables the band controls.
            EQ_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual toggle passes -1 to the preset manager before the effect changes,
                    // as every other user edit in this fragment does.
                    player.getAEPresetManager().setPreset(-1);
                    boolean state = EQ_toggle.isChecked();//get current state of button
                    // The second argument appears to choose whether the change is applied; the
                    // revert below passes false with the same state.
                    ae.EQ_setEnabled(state, true);//set new state
                    if (ae.EQ_isEnabled() == state)//Check setting is applied or not
                        setEQEnable(state);//Only if setting is applied, we change all UI state.
                    else {//We need to revert state of button
                        Toast.makeText(getContext(), "Audio Effect can't be appllied!Plz restart app!!!", Toast.LENGTH_LONG).show();
                        ae.EQ_setEnabled(state, false);
                    }
                    EQ_toggle.setChecked(ae.EQ_isEnabled());//fix button, make sure button state is correct.
                }
            });
            // Builds the spinner labels. With a factory preset count of 3 the array has 4 entries,
            // named for presets -1, 0, 1 and 2, so index i maps to preset i - 1.
            int max = ae.EQ_getFactoryPresetCount();
            String presets[] = new String[max + 1];
            for (int i = 0; i < max + 1; i++) {
                presets[i] = ae.EQ_getFactoryPresetName(i - 1);//First entry is the custom one
            }

            // Plain string adapter for the factory list, using the platform's stock spinner
            // layouts.
            ArrayAdapter<String> adapter_state = new ArrayAdapter<String>
                    (getContext(), android.R.layout.simple_spinner_item, presets);
            adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            EQ_presets.setAdapter(adapter_state);

            EQ_presets.setSelection(ae.EQ_getCurrentFactoryPreset() + 1);//default will be custom then set with current preset
            // Choosing an entry applies that factory preset, or -1 for the custom entry, then
            // redraws all five band sliders from the levels the effect now reports.
            EQ_presets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // This is the inverse of the offset above, so position 0 selects custom (-1).
                    ae.EQ_setCurrentFactoryPreset(position - 1);
                    updateEQBands();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Band range shared by all five sliders; max is reused here after serving as the
            // preset count above.
            int min = ae.EQ_getMinBandLevel();
            max = ae.EQ_getMaxBandLevel();
            // Saved presets from the manager. This one list reference backs the adapter and the
            // two listeners below, which index it by spinner position.
            final List<AEPreset> list = player.getAEPresetManager().getPresetsList();
            // Custom adapter that draws each saved preset row with its own remove button.
            final SpinnerCustomAdapter adapter_state_  = new SpinnerCustomAdapter
                    (getContext(), R.layout.spinner_custom_item,list);
            adapter_state_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A row's remove button deletes the preset with that row's id; updateUI then notifies
            // the adapter and resets the selection.
            adapter_state_.setRemoveButtonListener(new SpinnerCustomAdapter.RemoveButtonListener() {
                @Override
                public void onClick(int position) {
                    player.getAEPresetManager().removePreset(list.get(position).id);
                    updateUI();
                }
            });

            AE_presets.setAdapter(adapter_state_);
            // Selects the manager's current preset with indexOf, which depends on how AEPreset
            // defines equality and returns -1 when the current preset is not in the list.
            AE_presets.setSelection(list.indexOf(player.getAEPresetManager().getCurrentPreset()));//default will be custom then set with current preset
            // Choosing a saved preset applies it through the manager and refreshes every widget;
            // entries whose id is -1 are ignored.
            AE_presets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes the captured list directly, so the adapter and
                    // the list must stay in the same order.
                    final AEPreset preset = list.get(position);
                    if(preset.id!=-1){
                        player.getAEPresetManager().setPreset(preset);
                        updateUI();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //set UI for equlizer band 1

            EQ_Band_1_fqz.setText(ae.EQ_getBandFrequency(0) + "Hz");
            // Band indices 0 to 4 are fixed and match the five slider rows; each frequency is
            // printed with a Hz suffix.
            EQ_Band_2_fqz.setText(ae.EQ_getBandFrequency(1) + "Hz");
            EQ_Band_3_fqz.setText(ae.EQ_getBandFrequency(2) + "Hz");
            EQ_Band_4_fqz.setText(ae.EQ_getBandFrequency(3) + "Hz");
            EQ_Band_5_fqz.setText(ae.EQ_getBandFrequency(4) + "Hz");
            // Each slider runs from 0 to max - min. With a range of -1500 to 1500 the slider spans
            // 0..3000, and progress 1500 means level 0.
            EQ_Band_1_sb.setMax(max - min);
            // Band 1 listener; bands 2 to 5 repeat it with their own band index and labels.
            EQ_Band_1_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags push a level. setProgress calls from updateEQBands arrive
                    // with fromUser false, so they are not written back to the effect.
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data;
                        // Progress plus the minimum: with min -1500, progress 300 gives -1200. The
                        // 0 passed as max has no effect on the result.
                        data = cvtForAE(progress, min, 0);
                        ae.EQ_setBandLevel(0, data, true);
                        // Integer division truncates toward zero, so a level of -1250 is shown as
                        // -12 dB.
                        EQ_Band_1_mindB.setText(data / 100 + " dB");
                        // A manual band edit leaves any factory preset, so the effect's factory
                        // preset becomes -1 and the spinner moves to the custom entry at position
                        // 0.
                        ae.EQ_setCurrentFactoryPreset(-1);
                        EQ_presets.setSelection(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Upper label shows the maximum in whole dB; for example 1500 becomes 15 dB.
            EQ_Band_1_maxdB.setText(max / 100 + " dB");

            //set UI for equlizer band 2
            EQ_Band_2_sb.setMax(max - min);
            // Same pattern as band 1, writing band index 1 and updating the band 2 label.
            EQ_Band_2_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data;
                        data = cvtForAE(progress, min, 0);
                        ae.EQ_setBandLevel(1, data, true);
                        EQ_Band_2_mindB.setText(data / 100 + " dB");
                        ae.EQ_setCurrentFactoryPreset(-1);
                        EQ_presets.setSelection(0);

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Every band shows the same maximum, because all five share one range.
            EQ_Band_2_maxdB.setText(max / 100 + " dB");


            //set UI for equlizer band 3
            EQ_Band_3_sb.setMax(max - min);
            // Band 3 listener, writing band index 2.
            EQ_Band_3_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data;
                        data = cvtForAE(progress, min, 0);
                        ae.EQ_setBandLevel(2, data, true);
                        EQ_Band_3_mindB.setText(data / 100 + " dB");
                        ae.EQ_setCurrentFactoryPreset(-1);
                        EQ_presets.setSelection(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            EQ_Band_3_maxdB.setText(max / 100 + " dB");


            //set UI for equlizer band 4
            EQ_Band_4_sb.setMax(max - min);
            // Band 4 listener, writing band index 3.
            EQ_Band_4_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data;
                        data = cvtForAE(progress, min, 0);
                        ae.EQ_setBandLevel(3, data, true);
                        EQ_Band_4_mindB.setText(data / 100 + " dB");
                        ae.EQ_setCurrentFactoryPreset(-1);
                        EQ_presets.setSelection(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            EQ_Band_4_maxdB.setText(max / 100 + " dB");

            //set UI for equlizer band 5
            EQ_Band_5_sb.setMax(max - min);
            // Band 5 listener, writing band index 4.
            EQ_Band_5_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data;
                        data = cvtForAE(progress, min, 0);
                        ae.EQ_setBandLevel(4, data, true);
                        EQ_Band_5_mindB.setText(data / 100 + " dB");
                        ae.EQ_setCurrentFactoryPreset(-1);
                        EQ_presets.setSelection(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            EQ_Band_5_maxdB.setText(max / 100 + " dB");
        }

        // The factor slider runs 0..100 and starts at its midpoint of 50, which maps to 1.0 x.
        S_sb.setMax(100);
        final int percent = 50;//percent format
        S_sb.setProgress(percent);
        S_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.getAEPresetManager().setPreset(-1);
                    float data;
                    // Maps progress linearly to a factor from 0.5 to 1.5: 0 gives 0.5, 50 gives
                    // 1.0 and 100 gives 1.5. Float arithmetic keeps the fraction, so 25 shows as
                    // 0.75 x.
                    data = (progress + 50.0f) / 100;
                    S_min_str.setText(data + " x");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fixed label that matches the factor at progress 100.
        S_max_str.setText("1.5 x");

        // Bass boost block; an unsupported effect only gets a disabled toggle and a greyed slider.
        if (!(ae.BB_isSupported())) {

            BB_toggle.setEnabled(false);
            setBBEnable(false);
        } else {
            BB_toggle.setEnabled(true);
            BB_toggle.setChecked(ae.BB_isEnabled());

            setBBEnable(ae.BB_isEnabled());
            // Same apply-then-check sequence as the equalizer toggle, using the bass boost calls.
            BB_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.getAEPresetManager().setPreset(-1);
                    boolean state = BB_toggle.isChecked();//get current state of button
                    ae.BB_setEnabled(state, true);//set new state
                    if (ae.BB_isEnabled() == state)//Check setting is applied or not
                        setBBEnable(state);//Only if setting is applied, we change all UI state.
                    else {//We need to revert state of button
                        Toast.makeText(getContext(), "Audio Effect can't be appllied!Plz restart app!!!", Toast.LENGTH_LONG).show();
                        ae.BB_setEnabled(state, false);
                    }
                    BB_toggle.setChecked(ae.BB_isEnabled());//fix button, make sure button state is correct.
                }
            });
            BB_min_str.setText(ae.BB_getStrength() + "");
            // The strength slider uses raw values with no offset: it spans 0..max strength, and
            // progress equals the strength.
            BB_sb.setMax(ae.BB_getMaxStrength());
            // The starting position is the current strength read from the effect.
            BB_sb.setProgress(ae.BB_getStrength());
            BB_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        // Progress goes straight to the effect as the strength; the label shows
                        // the slider value, not a value read back from the effect.
                        ae.BB_setStrength(progress, true);
                        BB_min_str.setText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            BB_max_str.setText(ae.BB_getMaxStrength() + "");
        }

        // Virtualizer block, set up like bass boost: raw strength values, no offset and the same
        // toggle sequence.
        if (!(ae.VT_isSupported())) {
            VT_toggle.setEnabled(false);
            setVTEnable(false);
        } else {
            VT_toggle.setEnabled(true);
            VT_toggle.setChecked(ae.VT_isEnabled());
            setVTEnable(ae.VT_isEnabled());
            VT_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    player.getAEPresetManager().setPreset(-1);
                    boolean state = VT_toggle.isChecked();//get current state of button
                    ae.VT_setEnabled(state, true);//set new state
                    if (ae.VT_isEnabled() == state)//Check setting is applied or not
                        setVTEnable(state);//Only if setting is applied, we change all UI state.
                    else {//We need to revert state of button
                        Toast.makeText(getContext(), "Audio Effect can't be appllied!Plz restart app!!!", Toast.LENGTH_LONG).show();
                        ae.VT_setEnabled(state, false);
                    }
                    VT_toggle.setChecked(ae.VT_isEnabled());//fix button, make sure button state is correct.
                }
            });
            VT_min_str.setText(ae.VT_getStrength() + "");
            // Slider range and starting position come straight from the virtualizer's maximum and
            // current strength.
            VT_sb.setMax(ae.VT_getMaxStrength());
            VT_sb.setProgress(ae.VT_getStrength());
            VT_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        // Writes the raw progress as the virtualizer strength.
                        ae.VT_setStrength(progress, true);
                        VT_min_str.setText(progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            VT_max_str.setText(ae.VT_getMaxStrength() + "");
        }


        // Reverb block: ten parameters, each mapped onto its slider by subtracting its own
        // minimum.
        if (!(ae.ER_isSupported())) {
            ER_toggle.setEnabled(false);
            setEREnable(false);
        } else {
            ER_toggle.setEnabled(true);
            ER_toggle.setChecked(ae.ER_isEnabled());
            setEREnable(ae.ER_isEnabled());
            ER_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On API levels above 20 the click shows a dialog and unchecks the toggle
                    // without calling the effect or the preset manager.
                    if(Build.VERSION.SDK_INT>20) {//Limit reverb only work on lower than android 5.0
                        showDialogNotSupport();
                        ER_toggle.setChecked(false);
                    }
                    else {
                        // At API 20 and below the sequence matches the other toggles.
                        player.getAEPresetManager().setPreset(-1);
                        boolean state = ER_toggle.isChecked();//get current state of button
                        ae.ER_setEnabled(state, true);//set new state
                        if (ae.ER_isEnabled() == state)//Check setting is applied or not
                            setEREnable(state);//Only if setting is applied, we change all UI state.
                        else {//We need to revert state of button
                            Toast.makeText(getContext(), "Audio Effect can't be appllied!Plz restart app!!!", Toast.LENGTH_LONG).show();
                            ae.ER_setEnabled(state, false);
                        }
                        ER_toggle.setChecked(ae.ER_isEnabled());//fix button, make sure button state is correct.
                    }
                }
            });
            // Bounds are read once and captured by the listener below; the slider spans max - min.
            final int diffusion_min = ae.ER_getMinDiffusion();
            final int diffusion_max = ae.ER_getMaxDiffusion();

            ER_diffusion_min.setText(ae.ER_getDiffusion() + "");
            ER_diffusion_sb.setMax(diffusion_max - diffusion_min);
            // Current value minus the minimum. With a range of 0..1000, value 500 gives progress
            // 500; with a range starting at -1000, value -400 gives progress 600.
            ER_diffusion_sb.setProgress(cvtForSeekBar(ae.ER_getDiffusion(), diffusion_min, diffusion_max));
            ER_diffusion_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        // Converts back to an effect value by adding the minimum, the inverse of
                        // the conversion above.
                        int data = cvtForAE(progress, diffusion_min, diffusion_max);
                        ae.ER_setDiffusion(data, true);
                        // The label reads the value back from the effect, so it shows what the
                        // effect accepted rather than the raw slider position.
                        ER_diffusion_min.setText(ae.ER_getDiffusion() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The upper label shows the raw maximum, not the slider maximum of max - min.
            ER_diffusion_max.setText(diffusion_max + "");

            //ER_Reverb
            final int ReverbLevel_min = ae.ER_getMinReverbLevel();
            // Reverb level follows the diffusion pattern. Each parameter below does the same with
            // its own getters and setters.
            final int ReverbLevel_max = ae.ER_getMaxReverbLevel();

            ER_ReverbLevel_min.setText(ae.ER_getReverbLevel() + "");
            ER_ReverbLevel_sb.setMax(ReverbLevel_max - ReverbLevel_min);
            // With a range of -9000 to 2000 the slider spans 0..11000, and a level of -9000 sits
            // at progress 0.
            ER_ReverbLevel_sb.setProgress(cvtForSeekBar(ae.ER_getReverbLevel(), ReverbLevel_min, ReverbLevel_max));
            ER_ReverbLevel_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        // Same inverse mapping as diffusion: progress 9000 with min -9000 gives
                        // level 0.
                        int data = cvtForAE(progress, ReverbLevel_min, ReverbLevel_max);
                        ae.ER_setReverbLevel(data, true);
                        ER_ReverbLevel_min.setText(ae.ER_getReverbLevel() + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_ReverbLevel_max.setText(ReverbLevel_max + "");

            //ER_DecayTime
            final int DecayTime_min = ae.ER_getMinDecayTime();
            // Decay time bounds, captured for this parameter's listener.
            final int DecayTime_max = ae.ER_getMaxDecayTime();

            ER_DecayTime_min.setText(ae.ER_getDecayTime() + "");
            ER_DecayTime_sb.setMax(DecayTime_max - DecayTime_min);
            // The decay time slider starts at the current value minus its minimum.
            ER_DecayTime_sb.setProgress(cvtForSeekBar(ae.ER_getDecayTime(), DecayTime_min, DecayTime_max));
            ER_DecayTime_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, DecayTime_min, DecayTime_max);
                        ae.ER_setDecayTime(data, true);
                        ER_DecayTime_min.setText(ae.ER_getDecayTime() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_DecayTime_max.setText(DecayTime_max + "");

            //ER_DecayHFRatio
            final int DecayHFRatio_min = ae.ER_getMinDecayHFRatio();
            // Bounds for the decay high-frequency ratio, mapped the same way.
            final int DecayHFRatio_max = ae.ER_getMaxDecayHFRatio();

            ER_DecayHFRatio_min.setText(ae.ER_getDecayHFRatio() + "");
            ER_DecayHFRatio_sb.setMax(DecayHFRatio_max - DecayHFRatio_min);
            ER_DecayHFRatio_sb.setProgress(cvtForSeekBar(ae.ER_getDecayHFRatio(), DecayHFRatio_min, DecayHFRatio_max));
            ER_DecayHFRatio_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, DecayHFRatio_min, DecayHFRatio_max);
                        ae.ER_setDecayHFRatio(data, true);
                        ER_DecayHFRatio_min.setText(ae.ER_getDecayHFRatio() + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_DecayHFRatio_max.setText(DecayHFRatio_max + "");

            //ER_ReverbDelay
            final int ReverbDelay_min = ae.ER_getMinReverbDelay();
            // Reverb delay bounds; its slider and labels use the shared offset mapping.
            final int ReverbDelay_max = ae.ER_getMaxReverbDelay();

            ER_ReverbDelay_min.setText(ae.ER_getReverbDelay() + "");
            ER_ReverbDelay_sb.setMax(ReverbDelay_max - ReverbDelay_min);
            ER_ReverbDelay_sb.setProgress(cvtForSeekBar(ae.ER_getReverbDelay(), ReverbDelay_min, ReverbDelay_max));
            ER_ReverbDelay_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, ReverbDelay_min, ReverbDelay_max);
                        ae.ER_setReverbDelay(data, true);
                        ER_ReverbDelay_min.setText(ae.ER_getReverbDelay() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_ReverbDelay_max.setText(ReverbDelay_max + "");

            //ER_Density
            final int Density_min = ae.ER_getMinDensity();
            // Density bounds; its slider and labels use the shared offset mapping.
            final int Density_max = ae.ER_getMaxDensity();

            ER_Density_min.setText(ae.ER_getDensity() + "");
            ER_Density_sb.setMax(Density_max - Density_min);
            ER_Density_sb.setProgress(cvtForSeekBar(ae.ER_getDensity(), Density_min, Density_max));
            ER_Density_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, Density_min, Density_max);
                        ae.ER_setDensity(data, true);
                        ER_Density_min.setText(ae.ER_getDensity() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_Density_max.setText(Density_max + "");

            //ER_ReflectionsDelay
            final int ReflectionsDelay_min = ae.ER_getMinReflectionsDelay();
            // Reflections delay bounds; its slider and labels use the shared offset mapping.
            final int ReflectionsDelay_max = ae.ER_getMaxReflectionsDelay();

            ER_ReflectionsDelay_min.setText(ae.ER_getReflectionsDelay() + "");
            ER_ReflectionsDelay_sb.setMax(ReflectionsDelay_max - ReflectionsDelay_min);
            ER_ReflectionsDelay_sb.setProgress(cvtForSeekBar(ae.ER_getReflectionsDelay(), ReflectionsDelay_min, ReflectionsDelay_max));
            ER_ReflectionsDelay_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, ReflectionsDelay_min, ReflectionsDelay_max);
                        ae.ER_setReflectionsDelay(data, true);
                        ER_ReflectionsDelay_min.setText(ae.ER_getReflectionsDelay() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_ReflectionsDelay_max.setText(ReflectionsDelay_max + "");

            //ER_ReflectionsLevel
            final int ReflectionsLevel_min = ae.ER_getMinReflectionsLevel();
            // Reflections level bounds; with a negative minimum the slider origin is that minimum,
            // not zero.
            final int ReflectionsLevel_max = ae.ER_getMaxReflectionsLevel();

            ER_ReflectionsLevel_min.setText(ae.ER_getReflectionsLevel() + "");
            ER_ReflectionsLevel_sb.setMax(ReflectionsLevel_max - ReflectionsLevel_min);
            ER_ReflectionsLevel_sb.setProgress(cvtForSeekBar(ae.ER_getReflectionsLevel(), ReflectionsLevel_min, ReflectionsLevel_max));
            ER_ReflectionsLevel_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, ReflectionsLevel_min, ReflectionsLevel_max);
                        ae.ER_setReflectionsLevel(data, true);
                        ER_ReflectionsLevel_min.setText(ae.ER_getReflectionsLevel() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_ReflectionsLevel_max.setText(ReflectionsLevel_max + "");

            //ER_RoomLevel
            final int RoomLevel_min = ae.ER_getMinRoomLevel();
            // Room level bounds; its slider and labels use the shared offset mapping.
            final int RoomLevel_max = ae.ER_getMaxRoomLevel();

            ER_RoomLevel_min.setText(ae.ER_getRoomLevel() + "");
            ER_RoomLevel_sb.setMax(RoomLevel_max - RoomLevel_min);
            ER_RoomLevel_sb.setProgress(cvtForSeekBar(ae.ER_getRoomLevel(), RoomLevel_min, RoomLevel_max));
            ER_RoomLevel_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, RoomLevel_min, RoomLevel_max);
                        ae.ER_setRoomLevel(data, true);
                        ER_RoomLevel_min.setText(ae.ER_getRoomLevel() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_RoomLevel_max.setText(RoomLevel_max + "");

            //ER_RoomHFLevel
            final int RoomHFLevel_min = ae.ER_getMinRoomHFLevel();
            // Room high-frequency level bounds, the last reverb parameter in this block.
            final int RoomHFLevel_max = ae.ER_getMaxRoomHFLevel();

            ER_RoomHFLevel_min.setText(ae.ER_getRoomHFLevel() + "");
            ER_RoomHFLevel_sb.setMax(RoomHFLevel_max - RoomHFLevel_min);
            ER_RoomHFLevel_sb.setProgress(cvtForSeekBar(ae.ER_getRoomHFLevel(), RoomHFLevel_min, RoomHFLevel_max));
            ER_RoomHFLevel_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.getAEPresetManager().setPreset(-1);
                        int data = cvtForAE(progress, RoomHFLevel_min, RoomHFLevel_max);
                        ae.ER_setRoomHFLevel(data, true);
                        ER_RoomHFLevel_min.setText(ae.ER_getRoomHFLevel() + "");
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            ER_RoomHFLevel_max.setText(RoomHFLevel_max + "");

        }

        // The save button is wired outside all support checks, so it works even when every effect
        // is unsupported.
        save_preset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveNewPreset();
            }
        });

    }

    /**
     * Builds an alert dialog from the dialog_normal layout with a fixed message and an ok button
     * that cancels it; shown when reverb is toggled on API levels above 20.
     */
    private void showDialogNotSupport() {
        // Inflated with no parent, so the view joins the dialog only through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_normal, null);
        TextView t=(TextView) view.findViewById(R.id.content);
        t.setText("Sorry for the inconvenience, 3d effect is not support in your android version now. we will update this feature soon.");
        AlertDialog noSupportDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle("Not Support yet")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create();

        noSupportDialog.show();
    }

    /**
     * Fetches the player singleton, then its effects and media player. The hint toast appears only
     * when ae is non-null.
     */
    private void initialConfiguration() {
        player = IxsaNiaPlayer.getInstance();

        ae = player.getAudioEffects();
        mp = player.getMediaPlayer();
        if (ae != null)
            Toast.makeText(getContext(), "Pull down to see more!", Toast.LENGTH_LONG).show();

    }

    /**
     * Binds every widget field from the inflated layout. It must run before initialListener and
     * updateUI, which dereference these fields.
     */
    private void initialView(View container) {
        EQ_toggle = (ToggleButton) container.findViewById(R.id.eq_toggle);
        EQ_presets = (Spinner) container.findViewById(R.id.eq_presets);
        AE_presets = (Spinner) container.findViewById(R.id.ae_preset);
        EQ_Band_1_fqz = (TextView) container.findViewById(R.id.eq_tv_fqz_1);
        EQ_Band_1_mindB = (TextView) container.findViewById(R.id.eq_tv_mindb_1);
        EQ_Band_1_sb = (SeekBar) container.findViewById(R.id.eq_band_1);
        EQ_Band_1_maxdB = (TextView) container.findViewById(R.id.eq_tv_maxdb_1);

        EQ_Band_2_fqz = (TextView) container.findViewById(R.id.eq_tv_fqz_2);
        EQ_Band_2_mindB = (TextView) container.findViewById(R.id.eq_tv_mindb_2);
        EQ_Band_2_sb = (SeekBar) container.findViewById(R.id.eq_band_2);
        EQ_Band_2_maxdB = (TextView) container.findViewById(R.id.eq_tv_maxdb_2);

        EQ_Band_3_fqz = (TextView) container.findViewById(R.id.eq_tv_fqz_3);
        EQ_Band_3_mindB = (TextView) container.findViewById(R.id.eq_tv_mindb_3);
        EQ_Band_3_sb = (SeekBar) container.findViewById(R.id.eq_band_3);
        EQ_Band_3_maxdB = (TextView) container.findViewById(R.id.eq_tv_maxdb_3);

        EQ_Band_4_fqz = (TextView) container.findViewById(R.id.eq_tv_fqz_4);
        EQ_Band_4_mindB = (TextView) container.findViewById(R.id.eq_tv_mindb_4);
        EQ_Band_4_sb = (SeekBar) container.findViewById(R.id.eq_band_4);
        EQ_Band_4_maxdB = (TextView) container.findViewById(R.id.eq_tv_maxdb_4);

        EQ_Band_5_fqz = (TextView) container.findViewById(R.id.eq_tv_fqz_5);
        EQ_Band_5_mindB = (TextView) container.findViewById(R.id.eq_tv_mindb_5);
        EQ_Band_5_sb = (SeekBar) container.findViewById(R.id.eq_band_5);
        EQ_Band_5_maxdB = (TextView) container.findViewById(R.id.eq_tv_maxdb_5);

        S_min_str = (TextView) container.findViewById(R.id.s_tv_minstr);
        S_sb = (SeekBar) container.findViewById(R.id.s_band);
        S_max_str = (TextView) container.findViewById(R.id.s_tv_maxstr);

        BB_toggle = (ToggleButton) container.findViewById(R.id.bb_toggle);
        BB_min_str = (TextView) container.findViewById(R.id.bb_tv_minstr);
        BB_sb = (SeekBar) container.findViewById(R.id.bb_band);
        BB_max_str = (TextView) container.findViewById(R.id.bb_tv_maxstr);

        VT_toggle = (ToggleButton) container.findViewById(R.id.vt_toggle);
        VT_min_str = (TextView) container.findViewById(R.id.vt_tv_minstr);
        VT_sb = (SeekBar) container.findViewById(R.id.vt_band);
        VT_max_str = (TextView) container.findViewById(R.id.vt_tv_maxstr);

        ER_toggle = (ToggleButton) container.findViewById(R.id.er_toggle);

        ER_diffusion_min = (TextView) container.findViewById(R.id.er_diffusion_tv_minstr);
        ER_diffusion_sb = (SeekBar) container.findViewById(R.id.er_diffusion_band);
        ER_diffusion_max = (TextView) container.findViewById(R.id.er_diffusion_tv_maxstr);

        ER_ReverbLevel_min = (TextView) container.findViewById(R.id.er_reverblevel_tv_minstr);
        ER_ReverbLevel_sb = (SeekBar) container.findViewById(R.id.er_reverblevel_band);
        ER_ReverbLevel_max = (TextView) container.findViewById(R.id.er_reverblevel_tv_maxstr);

        ER_DecayTime_min = (TextView) container.findViewById(R.id.er_decaytime_tv_minstr);
        ER_DecayTime_sb = (SeekBar) container.findViewById(R.id.er_decaytime_band);
        ER_DecayTime_max = (TextView) container.findViewById(R.id.er_decaytime_tv_maxstr);

        ER_DecayHFRatio_min = (TextView) container.findViewById(R.id.er_decayhfratio_tv_minstr);
        ER_DecayHFRatio_sb = (SeekBar) container.findViewById(R.id.er_decayhfratio_band);
        ER_DecayHFRatio_max = (TextView) container.findViewById(R.id.er_decayhfratio_tv_maxstr);

        ER_Density_min = (TextView) container.findViewById(R.id.er_density_tv_minstr);
        ER_Density_sb = (SeekBar) container.findViewById(R.id.er_density_band);
        ER_Density_max = (TextView) container.findViewById(R.id.er_density_tv_maxstr);

        ER_ReverbDelay_min = (TextView) container.findViewById(R.id.er_reverbdelay_tv_minstr);
        ER_ReverbDelay_sb = (SeekBar) container.findViewById(R.id.er_reverbdelay_band);
        ER_ReverbDelay_max = (TextView) container.findViewById(R.id.er_reverbdelay_tv_maxstr);

        ER_ReflectionsDelay_min = (TextView) container.findViewById(R.id.er_reflectiondelay_tv_minstr);
        ER_ReflectionsDelay_sb = (SeekBar) container.findViewById(R.id.er_reflectiondelay_band);
        ER_ReflectionsDelay_max = (TextView) container.findViewById(R.id.er_reflectiondelay_tv_maxstr);

        ER_ReflectionsLevel_min = (TextView) container.findViewById(R.id.er_reflectionlevel_tv_minstr);
        ER_ReflectionsLevel_sb = (SeekBar) container.findViewById(R.id.er_reflectionlevel_band);
        ER_ReflectionsLevel_max = (TextView) container.findViewById(R.id.er_reflectionlevel_tv_maxstr);

        ER_RoomLevel_min = (TextView) container.findViewById(R.id.er_roomlevel_tv_minstr);
        ER_RoomLevel_sb = (SeekBar) container.findViewById(R.id.er_roomlevel_band);
        ER_RoomLevel_max = (TextView) container.findViewById(R.id.er_roomlevel_tv_maxstr);

        ER_RoomHFLevel_min = (TextView) container.findViewById(R.id.er_roomhflevel_tv_minstr);
        ER_RoomHFLevel_sb = (SeekBar) container.findViewById(R.id.er_roomhflevel_band);
        ER_RoomHFLevel_max = (TextView) container.findViewById(R.id.er_roomhflevel_tv_maxstr);

        save_preset = (Button) container.findViewById(R.id.btn_save_new_preset);

    }

    /**
     * Hands back navigation to the host activity, which must be a MainActivity or the cast throws
     * ClassCastException.
     */
    @Override
    public void onBackPress() {
        ((MainActivity) getActivity()).close();
    }

    /**
     * Saves settings each time the fragment pauses. Each present effect saves its config, then the
     * preset manager saves, all before super.onPause.
     */
    @Override
    public void onPause() {
        // Each save runs only if that effect is present, so missing effects are skipped.
        if(ae.isHasEQ())
        ae.EQ_saveConfig();
        if(ae.isHasBB())
        ae.BB_saveConfig();
        if(ae.isHasVT())
        ae.VT_saveConfig();
        if(ae.isHasER())
        ae.ER_saveConfig();
        // Presets are saved after the effect configs, whether or not any effect is present.
        player.getAEPresetManager().save();
        super.onPause();
    }

    /**
     * Shows a name prompt. On ok with a non-empty name it copies every current effect setting into
     * a new AEPreset, adds it and marks it current without applying effects again.
     */
    private void saveNewPreset() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.new_edit_box);
        // Gives the window a transparent background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Dialog views are looked up in the dialog's own content, not in the fragment layout.
        final EditText edit = (EditText) dialog.findViewById(R.id.edit);
        TextView title = (TextView) dialog.findViewById(R.id.box_title);
        title.setText("Type your preset name:");
        Button ok = (Button) dialog.findViewById(R.id.box_btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String name = edit.getText().toString();
                // An empty name is ignored and the dialog stays open; a name made only of spaces
                // is not empty, so it is accepted.
                if (!name.equalsIgnoreCase("")) {
                    final AEPreset preset = new AEPreset();
                    preset.name = name;
                    preset.eq_actived = ae.EQ_isEnabled();
                    preset.eq_preset = ae.EQ_getCurrentFactoryPreset();
                    // Copies the five band levels. Like the other fields, each value is narrowed
                    // to short, which would wrap any value outside -32768..32767.
                    for (int i = 0; i < 5; i++) {
                        preset.eq_band_value[i] = (short) ae.EQ_getBandLevel(i);
                    }
                    preset.bb_actived = ae.BB_isEnabled();
                    preset.bb_value = (short) ae.BB_getStrength();
                    preset.vt_actived = ae.VT_isEnabled();
                    preset.vt_value = (short) ae.VT_getStrength();
                    preset.rv_actived = ae.ER_isEnabled();
                    preset.decay_time = (short) ae.ER_getDecayTime();
                    preset.decayHFRatio = (short) ae.ER_getDecayHFRatio();
                    preset.density = (short) ae.ER_getDensity();
                    preset.diffusion = (short) ae.ER_getDiffusion();
                    preset.reflectionDelay = (short) ae.ER_getReflectionsDelay();
                    preset.reflectionLevel = (short) ae.ER_getReflectionsLevel();
                    preset.reverbDelay = (short) ae.ER_getReverbDelay();
                    preset.reverbLevel = (short) ae.ER_getReverbLevel();
                    preset.roomLevel = (short) ae.ER_getRoomLevel();
                    preset.roomHFLevel = (short) ae.ER_getRoomHFLevel();
                    // The preset is added first and then made current. Making it current without
                    // applying effects leaves the effects as they are, and they already match the
                    // copied values.
                    player.getAEPresetManager().addPreset(preset);
                    Log.d("preset","EQ_setCurrentFactoryPresetkjkjkj: "+ae.EQ_getCurrentFactoryPreset());
                    player.getAEPresetManager().setPresetWithoutApplyEffect(preset);
                    // Hides the keyboard from the edit field before closing the dialog; the cancel
                    // button does the same.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    dialog.cancel();
                    // The confirmation shows the current factory preset number and the manager's
                    // current preset name.
                    Toast.makeText(getContext(), "saved-"+ae.EQ_getCurrentFactoryPreset()+"-"+player.getAEPresetManager().getCurrentPreset().name, Toast.LENGTH_SHORT).show();
                    // Refreshes the widgets so the new preset appears selected in the saved-preset
                    // spinner.
                    updateUI();
                }
            }

        });

        // Cancel discards the typed name and leaves presets and effects untouched.
        Button cancel = (Button) dialog.findViewById(R.id.box_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Enables or disables the factory preset spinner and all five band sliders together; callers
     * set the toggle itself.
     */
    private void setEQEnable(boolean state) {
        EQ_presets.setEnabled(state);
        EQ_Band_1_sb.setEnabled(state);
        EQ_Band_2_sb.setEnabled(state);
        EQ_Band_3_sb.setEnabled(state);
        EQ_Band_4_sb.setEnabled(state);
        EQ_Band_5_sb.setEnabled(state);
    }

    /**
     * Redraws the five band sliders and level labels from the effect. Progress is level minus the
     * minimum, so -600 with min -1500 gives 900. These setProgress calls are programmatic, so the
     * band listeners skip them.
     */
    private void updateEQBands() {
        // The minimum is read once, since all five bands share the same range.
        int min = ae.EQ_getMinBandLevel();
        int cur = ae.EQ_getBandLevel(0);
        EQ_Band_1_mindB.setText(cur / 100 + " dB");
        int process = cvtForSeekBar(cur, min, 0);
        EQ_Band_1_sb.setProgress(process);

        cur = ae.EQ_getBandLevel(1);
        EQ_Band_2_mindB.setText(cur / 100 + " dB");
        process = cvtForSeekBar(cur, min, 0);
        EQ_Band_2_sb.setProgress(process);

        cur = ae.EQ_getBandLevel(2);
        EQ_Band_3_mindB.setText(cur / 100 + " dB");
        process = cvtForSeekBar(cur, min, 0);
        EQ_Band_3_sb.setProgress(process);

        cur = ae.EQ_getBandLevel(3);
        EQ_Band_4_mindB.setText(cur / 100 + " dB");
        process = cvtForSeekBar(cur, min, 0);
        EQ_Band_4_sb.setProgress(process);

        cur = ae.EQ_getBandLevel(4);
        EQ_Band_5_mindB.setText(cur / 100 + " dB");
        process = cvtForSeekBar(cur, min, 0);
        EQ_Band_5_sb.setProgress(process);
    }

    /**
     * Changes only the slider; callers set the toggle.
     */
    private void setBBEnable(boolean state) {
        BB_sb.setEnabled(state);
    }

    private void setVTEnable(boolean state) {
        VT_sb.setEnabled(state);
    }

    /**
     * Enables or disables all ten reverb sliders at once.
     */
    private void setEREnable(boolean state) {
        ER_diffusion_sb.setEnabled(state);
        ER_ReverbLevel_sb.setEnabled(state);
        ER_DecayTime_sb.setEnabled(state);
        ER_DecayHFRatio_sb.setEnabled(state);
        ER_Density_sb.setEnabled(state);
        ER_ReverbDelay_sb.setEnabled(state);
        ER_ReflectionsDelay_sb.setEnabled(state);
        ER_ReflectionsLevel_sb.setEnabled(state);
        ER_RoomLevel_sb.setEnabled(state);
        ER_RoomHFLevel_sb.setEnabled(state);
    }

    /**
     * Maps an effect value to a slider position as value - min; the max argument does not affect
     * the result. With min -1500, value 0 gives 1500.
     */
    private int cvtForSeekBar(int value, int min, int max) {
        return value - min;
    }

    /**
     * Maps a slider position to an effect value as value + min, the inverse of cvtForSeekBar. With
     * min -1500, progress 1500 gives 0.
     */
    private int cvtForAE(int value, int min, int max) {
        return value + min;
    }

    /**
     * Reads every effect state back into the widgets after a preset is applied, added or removed.
     * All writes here are programmatic: seek bar listeners see fromUser false and toggle click
     * listeners do not fire, so nothing goes back to the effects.
     */
    private void updateUI() {
        // Any exception is caught and dropped, so a failure stops the refresh at that step and
        // later widgets keep their old values.
        try{

            setEQEnable(ae.EQ_isEnabled());
            EQ_toggle.setChecked(ae.EQ_isEnabled());
            List<AEPreset> list = player.getAEPresetManager().getPresetsList();
            // The cast expects the adapter set in initialListener; notifying it makes the spinner
            // redraw from the list it holds.
            SpinnerCustomAdapter adapter_state  =(SpinnerCustomAdapter) AE_presets.getAdapter();
            adapter_state.notifyDataSetChanged();
            // Reselects the current saved preset by its index in the manager's list, then the
            // factory preset with the same plus-one offset as initialListener.
            AE_presets.setSelection(list.indexOf(player.getAEPresetManager().getCurrentPreset()));
            EQ_presets.setSelection(ae.EQ_getCurrentFactoryPreset() + 1);
            setBBEnable(ae.BB_isEnabled());
            BB_toggle.setChecked(ae.BB_isEnabled());
            BB_min_str.setText(ae.BB_getStrength() + "");
            // Bass boost progress is the raw strength, matching the unoffset slider set up in
            // initialListener.
            BB_sb.setProgress(ae.BB_getStrength());
            setVTEnable(ae.VT_isEnabled());
            VT_toggle.setChecked(ae.VT_isEnabled());
            VT_min_str.setText(ae.VT_getStrength() + "");
            VT_sb.setProgress(ae.VT_getStrength());
            // The band sliders are redrawn after the factory preset spinner is set.
            updateEQBands();
            setEREnable(ae.ER_isEnabled());
            ER_toggle.setChecked(ae.ER_isEnabled());

            // Reverb bounds and sliders are recomputed as in initialListener. setMax comes before
            // setProgress so the new progress is not clamped to an older maximum.
            final int diffusion_min = ae.ER_getMinDiffusion();
            final int diffusion_max = ae.ER_getMaxDiffusion();

            ER_diffusion_min.setText(ae.ER_getDiffusion() + "");
            ER_diffusion_sb.setMax(diffusion_max - diffusion_min);
            ER_diffusion_sb.setProgress(cvtForSeekBar(ae.ER_getDiffusion(), diffusion_min, diffusion_max));

            //ER_Reverb
            final int ReverbLevel_min = ae.ER_getMinReverbLevel();
            final int ReverbLevel_max = ae.ER_getMaxReverbLevel();

            ER_ReverbLevel_min.setText(ae.ER_getReverbLevel() + "");
            ER_ReverbLevel_sb.setMax(ReverbLevel_max - ReverbLevel_min);
            ER_ReverbLevel_sb.setProgress(cvtForSeekBar(ae.ER_getReverbLevel(), ReverbLevel_min, ReverbLevel_max));

            //ER_DecayTime
            final int DecayTime_min = ae.ER_getMinDecayTime();
            final int DecayTime_max = ae.ER_getMaxDecayTime();

            ER_DecayTime_min.setText(ae.ER_getDecayTime() + "");
            ER_DecayTime_sb.setMax(DecayTime_max - DecayTime_min);
            ER_DecayTime_sb.setProgress(cvtForSeekBar(ae.ER_getDecayTime(), DecayTime_min, DecayTime_max));

            //ER_DecayHFRatio
            final int DecayHFRatio_min = ae.ER_getMinDecayHFRatio();
            final int DecayHFRatio_max = ae.ER_getMaxDecayHFRatio();

            ER_DecayHFRatio_min.setText(ae.ER_getDecayHFRatio() + "");
            ER_DecayHFRatio_sb.setMax(DecayHFRatio_max - DecayHFRatio_min);
            ER_DecayHFRatio_sb.setProgress(cvtForSeekBar(ae.ER_getDecayHFRatio(), DecayHFRatio_min, DecayHFRatio_max));

            //ER_ReverbDelay
            final int ReverbDelay_min = ae.ER_getMinReverbDelay();
            final int ReverbDelay_max = ae.ER_getMaxReverbDelay();

            ER_ReverbDelay_min.setText(ae.ER_getReverbDelay() + "");
            ER_ReverbDelay_sb.setMax(ReverbDelay_max - ReverbDelay_min);
            ER_ReverbDelay_sb.setProgress(cvtForSeekBar(ae.ER_getReverbDelay(), ReverbDelay_min, ReverbDelay_max));

            //ER_Density
            final int Density_min = ae.ER_getMinDensity();
            final int Density_max = ae.ER_getMaxDensity();

            ER_Density_min.setText(ae.ER_getDensity() + "");
            ER_Density_sb.setMax(Density_max - Density_min);
            ER_Density_sb.setProgress(cvtForSeekBar(ae.ER_getDensity(), Density_min, Density_max));

            //ER_ReflectionsDelay
            final int ReflectionsDelay_min = ae.ER_getMinReflectionsDelay();
            final int ReflectionsDelay_max = ae.ER_getMaxReflectionsDelay();

            ER_ReflectionsDelay_min.setText(ae.ER_getReflectionsDelay() + "");
            ER_ReflectionsDelay_sb.setMax(ReflectionsDelay_max - ReflectionsDelay_min);
            ER_ReflectionsDelay_sb.setProgress(cvtForSeekBar(ae.ER_getReflectionsDelay(), ReflectionsDelay_min, ReflectionsDelay_max));

            //ER_ReflectionsLevel
            final int ReflectionsLevel_min = ae.ER_getMinReflectionsLevel();
            final int ReflectionsLevel_max = ae.ER_getMaxReflectionsLevel();

            ER_ReflectionsLevel_min.setText(ae.ER_getReflectionsLevel() + "");
            ER_ReflectionsLevel_sb.setMax(ReflectionsLevel_max - ReflectionsLevel_min);
            ER_ReflectionsLevel_sb.setProgress(cvtForSeekBar(ae.ER_getReflectionsLevel(), ReflectionsLevel_min, ReflectionsLevel_max));

            //ER_RoomLevel
            final int RoomLevel_min = ae.ER_getMinRoomLevel();
            final int RoomLevel_max = ae.ER_getMaxRoomLevel();

            ER_RoomLevel_min.setText(ae.ER_getRoomLevel() + "");
            ER_RoomLevel_sb.setMax(RoomLevel_max - RoomLevel_min);
            ER_RoomLevel_sb.setProgress(cvtForSeekBar(ae.ER_getRoomLevel(), RoomLevel_min, RoomLevel_max));

            //ER_RoomHFLevel
            final int RoomHFLevel_min = ae.ER_getMinRoomHFLevel();
            final int RoomHFLevel_max = ae.ER_getMaxRoomHFLevel();

            ER_RoomHFLevel_min.setText(ae.ER_getRoomHFLevel() + "");
            ER_RoomHFLevel_sb.setMax(RoomHFLevel_max - RoomHFLevel_min);
            ER_RoomHFLevel_sb.setProgress(cvtForSeekBar(ae.ER_getRoomHFLevel(), RoomHFLevel_min, RoomHFLevel_max));


        }catch (Exception e){

        }


    }
}
