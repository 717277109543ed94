/*
 * Keeps the list of audio-effect presets the player can switch between, and pushes a chosen
 * preset's settings into the player's AudioEffects. The constructor puts a placeholder preset with
 * id -1 at index 0. loadPreset then appends the eight built-in presets and the stored user
 * presets, so a preset's list index is its preference index plus one, and it picks the current
 * preset. setPreset applies effects only when the chosen id differs from the current one. save
 * writes user presets and counters back under keys ending in the preference index.
 */
package com.IxsaNia.Data.common.AudioEffect;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Key;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * This class controls audio effects(preset) in the screen
 * 
 * 
 */
public class AEPresetManager {
	// list of all available preset
	/**
	 * Maximum number of preset
	 */
	public static final int max_preset = 50;
	/**
	 * Number of default preset
	 */
	public static final int number_preset_available = 8;

	// for saving
	private int number_preset = number_preset_available;
	/**
	 * Next id that addPreset hands out. loadPreset replaces the starting value 8 with the stored
	 * LastAudioPresetID and save writes it back, so ids keep growing across sessions and a removed
	 * preset's id is not handed out again.
	 */
	private int id = number_preset_available;

	/** EQ Band's values in millibels:{ 600, 0, 200, 400 , 100 } */
	private final short[] eq_band_value = { 600, 0, 200, 400,
			100 };

	/**
	 * Placeholder kept at list index 0. The constructor gives it id -1, which both setPreset
	 * overloads treat as "record only, apply nothing". save skips it because stored indices are
	 * list indices minus one.
	 */
	private AEPreset null_preset = new AEPreset();
	
	/** list of default available presets */
	private AEPreset available_preset[] = {

			//{ name, id, isEQActived, EQIndex: -1 for user preset, 5 band equalizer values in mB, rate, isBBActived, bass boost's value from 0 to 1000 , isVTActived, virtualizer's value from 0 to 1000, isERActived, diffusion between 0 and 1000, Reverberation Level in millibels: [-9000, 1000], Reverberation Decay Time in ms: [200, 10000], Ratio decay time of high frequency to low frequency between 0 and 1000, Reverberation Delay in ms: [0, 1000], Reflections density between 0 and 1000, Reflection Delay in ms: [0, 1000], Reflections Level in millibels: [-9000, 1000], Room Level in millibels: [-9000, 1000], reflections high frequency level in callibels: [-9000, 0] }
			new AEPreset("Strong Bass", 0, true, -1, eq_band_value, 1.0f,true, (short) 1000, true, (short) 800, false, (short)500, (short)2000, (short)5000, (short)1000, (short)0, (short)500, (short)1000, (short)0, (short)0, (short)0),
			new AEPreset("Normal Bass", 1, true, -1, eq_band_value, 1.0f,true, (short) 600, true, (short) 600, false, (short)500, (short)2000, (short)5000, (short)1000, (short)0, (short)500, (short)1000, (short)0, (short)0, (short)0),
			new AEPreset("Thin Bass", 2, true, -1, eq_band_value, 1.0f,true, (short) 200, true, (short) 300, false, (short)500, (short)2000, (short)5000, (short)1000, (short)0, (short)500, (short)1000, (short)0, (short)0, (short)0),
			new AEPreset("No Effect", 3, false, -1, eq_band_value,1.0f, false, (short) 1000, false, (short) 800, false, (short) 500, (short) 2000, (short) 5000, (short) 1000, (short) 0, (short) 500, (short) 1000, (short) 0, (short) 0, (short) 0),

			new AEPreset("Pure 3D Effect", 4, false, -1, eq_band_value,1.0f, false, (short) 1000, false, (short) 800, true, (short) 500, (short) 2000, (short) 5000, (short) 1000, (short) 0, (short) 500, (short) 1000, (short) 0, (short) 0, (short) 0),
			
			
			new AEPreset("Fusion 1", 5, true, -1, eq_band_value,1.0f, true, (short) 200, true, (short) 200, true, (short) 500, (short) 2000, (short) 5000, (short) 1000, (short) 0, (short) 500, (short) 1000, (short) 0, (short) 0, (short) 0),
			new AEPreset("Fusion 2", 6, true, -1, eq_band_value,1.0f, true, (short) 500, true, (short) 400, true, (short) 500, (short) 2000, (short) 5000, (short) 1000, (short) 0, (short) 500, (short) 1000, (short) 0, (short) 0, (short) 0),
			new AEPreset("Fusion 3", 7, true, -1, eq_band_value,1.0f, true, (short) 800, true, (short) 600, true, (short) 500, (short) 2000, (short) 5000, (short) 1000, (short) 0, (short) 500, (short) 1000, (short) 0, (short) 0, (short) 0),

	};

	// list of presents and current preset
	/** current selected AE Preset */
	private AEPreset current_preset = null;
	/** list of available AEPresets */
	private List<AEPreset> presets_list = new ArrayList<AEPreset>();

	private final IxsaNiaPlayer player;
	private AudioEffects ae;

	/**
	 * Constructor.
	 * 
	 * @param player
	 *            I3DMP's Player
	 */
	public AEPresetManager(IxsaNiaPlayer player) {
		this.player = player;
		this.ae = player.getAudioEffects();
		null_preset.id = -1;
		null_preset.name = "Not saved!!!";

		// Putting the placeholder first shifts every later preset by one index, and loadPreset,
		// removePreset and save all rely on that shift.
		presets_list.clear();
		presets_list.add(null_preset);
	}

	/**
	 * load presets from preferences
	 */
	public void loadPreset() {
		// Appends to the list without clearing it, so the entries land after the placeholder added
		// by the constructor. number_preset counts built-ins plus user presets; a stored value of
		// 10 adds the eight built-ins, then reads user presets from keys ending in 8 and 9.
		Preferences pref = player.getPreferences();
		number_preset = player.getPreferences().get(Keys.NumberPreset);
		id = player.getPreferences().get(Keys.LastAudioPresetID);

		for (int i = 0; i < number_preset; i++) {
			// Indices below eight reuse the built-in objects from available_preset, so built-ins
			// are never read from preferences.
			if (i < number_preset_available) {
				presets_list.add(available_preset[i]);
			} else {
				// load preset data
				Key<String> name = new Key<String>("PRESET_NAME" + i,
						"<unknow>");
				// The fallback id of 8 is used when no id was stored for this index.
				Key<Integer> preset_id = new Key<Integer>("PRESET_ID" + i,
						number_preset_available);
				Key<Boolean> eq = new Key<Boolean>("EQ_ACTIVED" + i, true);
				Key<Integer> eq_preset_id = new Key<Integer>("EQ_PRESET_ID" + i,
						-1);
				Key<Integer> eq_band1 = new Key<Integer>("EQ_BAND1_VALUE" + i,
						600);
				Key<Integer> eq_band2 = new Key<Integer>("EQ_BAND2_VALUE" + i,
						0);
				Key<Integer> eq_band3 = new Key<Integer>("EQ_BAND3_VALUE" + i,
						200);
				Key<Integer> eq_band4 = new Key<Integer>("EQ_BAND4_VALUE" + i,
						400);
				Key<Integer> eq_band5 = new Key<Integer>("EQ_BAND5_VALUE" + i,
						100);
				
				Key<Float> s_value =new Key<Float>("S_Value"+i,1.0f);
				
				
				
				Key<Boolean> bb = new Key<Boolean>("BB_ACTIVED" + i, false);
				Key<Integer> bb_value = new Key<Integer>("BB_Value" + i, 0);

				Key<Boolean> vt = new Key<Boolean>("VT_ACTIVED" + i, false);
				Key<Integer> vt_value = new Key<Integer>("VT_Value" + i, 0);

				Key<Boolean> rv = new Key<Boolean>("RV_ACTIVED" + i, false);
				Key<Integer> diffusion = new Key<Integer>("DIFFUSION" + i, 500);
				Key<Integer> reverblvl = new Key<Integer>("REVERB_LVL" + i,
						2000);
				Key<Integer> decay_time = new Key<Integer>("DECAY_TIME" + i,
						5000);
				Key<Integer> decayHFRatio = new Key<Integer>("DECAY_HF_RATIO"
						+ i, 1000);
				Key<Integer> reverbDelay = new Key<Integer>("REVERB_DELAY" + i,
						0);
				Key<Integer> density = new Key<Integer>("DENSITY" + i, 500);
				Key<Integer> reflectionDelay = new Key<Integer>(
						"REFLECTION_DELAY" + i, 1000);
				Key<Integer> reflectionLvl = new Key<Integer>("REFLECTION_LVL"
						+ i, 0);
				Key<Integer> roomLvl = new Key<Integer>("ROOM_LVL" + i, 0);
				Key<Integer> roomHFLvl = new Key<Integer>("ROOM_HF_LVL" + i, 0);

				// Values are stored as Integer and converted through their string form. A stored
				// number outside -32768 to 32767 makes Short.parseShort throw
				// NumberFormatException and aborts the load.
				short eq_band_value[] = {
						Short.parseShort("" + pref.get(eq_band1)),
						Short.parseShort("" + pref.get(eq_band2)),
						Short.parseShort("" + pref.get(eq_band3)),
						Short.parseShort("" + pref.get(eq_band4)),
						Short.parseShort("" + pref.get(eq_band5)) };

				AEPreset preset = new AEPreset(pref.get(name),
						pref.get(preset_id), pref.get(eq), pref.get(eq_preset_id),
						eq_band_value,pref.get(s_value), pref.get(bb),
						Short.parseShort("" + pref.get(bb_value)), pref.get(vt),
						Short.parseShort("" + pref.get(vt_value)),
						pref.get(rv),
						Short.parseShort("" + pref.get(diffusion)),
						Short.parseShort("" + pref.get(reverblvl)),
						Short.parseShort("" + pref.get(decay_time)),
						Short.parseShort("" + pref.get(decayHFRatio)),
						Short.parseShort("" + pref.get(reverbDelay)),
						Short.parseShort("" + pref.get(density)),
						Short.parseShort("" + pref.get(reflectionDelay)),
						Short.parseShort("" + pref.get(reflectionLvl)),
						Short.parseShort("" + pref.get(roomLvl)),
						Short.parseShort("" + pref.get(roomHFLvl)));

				presets_list.add(preset);
			}
		}

		// The stored current preset is matched by id, not position, since removals shift
		// positions. The first match is recorded without touching the effects; when nothing
		// matches, index 1, the first built-in, becomes current.
		int current_preset_id = pref.get(Keys.AudioPresetID);
		for (int i = 0; i < presets_list.size(); i++) {
			AEPreset preset = presets_list.get(i);
			if (preset.id == current_preset_id) {
				setPresetWithoutApplyEffect(preset);
				return;
			}
		}

		// default is strong bass
		setPresetWithoutApplyEffect(presets_list.get(1));
	}

	/**
	 * 
	 * @return List of Presets
	 */
	public final List<AEPreset> getPresetsList() {
		// Returns the live list, not a copy, so callers holding it see later additions and
		// removals made here.
		return presets_list;
	}

	/**
	 * Add new preset to the list. If the list has already reached
	 * <code>max_preset</code> entries return false.
	 * 
	 * @param preset
	 *            new Added Preset
	 * @return true if successfully return false otherwise
	 */
	public boolean addPreset(AEPreset preset) {
		// The size check counts the placeholder, so at most 49 real presets fit; with 50 entries
		// the call returns false and the id counter is left unchanged. Any id the caller set on
		// the preset is overwritten.
		if (preset == null || presets_list.size() >= max_preset) {
			return false;
		} else {
			preset.id = id;
			presets_list.add(preset);
			id++;
			return true;
		}
	}

	/**
	 * remove a user preset from the list
	 * 
	 * @param id
	 *            id of the preset to remove
	 * @return true if the preset was removed, false otherwise
	 */
	public boolean removePreset(int id) {
		// The list is shifted by one for the placeholder, so user presets start after index
		// number_preset_available.
		if (presets_list.size() > number_preset_available) {
			// Starting at index 9 skips the placeholder at 0 and the built-ins at 1 to 8, so only
			// user presets can be removed. Only the first entry with the id is taken out, and
			// later presets move down one position; save follows that by writing keys from their
			// new indices.
			for (int i = number_preset_available + 1; i < presets_list.size(); i++) {
				AEPreset preset = presets_list.get(i);
				if (preset.id == id) {
					presets_list.remove(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @return current Preset
	 */
	public AEPreset getCurrentPreset() {
		return current_preset;
	}

	/**
	 * Disables every effect the device reports, calls killRAM, then enables and configures each
	 * supported effect from the preset. An unsupported effect is skipped in both passes.
	 */
	private void changeEffectAccordingPreset(AEPreset preset) {
		System.out.println("set Preset change");
		if (ae.isHasEQ()) {
			ae.EQ_setEnabled(false, true);
		}
		if (ae.isHasBB()) {
			ae.BB_setEnabled(false, true);
		}
		if (ae.isHasVT()) {
			ae.VT_setEnabled(false, true);
		}
		if (ae.isHasER()) {
			ae.ER_setEnabled(false, true);
		}
		IxsaNiaPlayer.getInstance().killRAM();

		if (ae.isHasEQ()) {
			ae.EQ_setEnabled(preset.eq_actived, true);
			ae.EQ_setCurrentFactoryPreset(preset.eq_preset);
			// Band levels are written only for eq_preset -1; any other value leaves the bands to
			// the factory preset set just above. Exactly five bands are read, so eq_band_value
			// needs at least five entries.
			if (preset.eq_preset == -1) {
				for (short i = 0; i < 5; i++) {
					ae.EQ_setBandLevel(i, preset.eq_band_value[i],true);
					System.out.println("set Preset change"
							+ preset.eq_band_value[i]);
				}
			}
			System.out.println("set Preset change" + preset.eq_preset);
		}
		if (ae.isHasBB()) {
			ae.BB_setEnabled(preset.bb_actived, true);
			ae.BB_setStrength(preset.bb_value, true);
		}

		if (ae.isHasVT()) {
			ae.VT_setEnabled(preset.vt_actived, true);
			ae.VT_setStrength(preset.vt_value, true);
		}
		if (ae.isHasER()) {
			ae.ER_setEnabled(preset.rv_actived, true);
			ae.ER_setDiffusion(preset.diffusion, true);
			ae.ER_setReverbLevel(preset.reverbLevel, true);
			ae.ER_setDecayTime(preset.decay_time, true);
			ae.ER_setDecayHFRatio(preset.decayHFRatio, true);
			ae.ER_setReflectionsLevel(preset.reflectionLevel, true);
			ae.ER_setReverbDelay(preset.reverbDelay, true);
			ae.ER_setReflectionsDelay(preset.reflectionDelay, true);
			ae.ER_setDensity(preset.density, true);
			ae.ER_setRoomLevel(preset.roomLevel, true);
			ae.ER_setRoomHFLevel(preset.roomHFLevel, true);
		}
		// current_preset changes only after every setting was pushed, so an exception from
		// AudioEffects leaves the previous preset recorded.
		current_preset = preset;
	}

	/**
	 * set preset without applying audio effect
	 * 
	 * @param preset
	 */
	public void setPresetWithoutApplyEffect(AEPreset preset) {
		// Only records the preset and sends nothing to AudioEffects, so the effect state can
		// differ from current_preset until a setPreset call applies one.
		current_preset = preset;
	}

	/**
	 * select a EQ Preset with current preset. It overrides the user's defined
	 * preset by preset's effect
	 * 
	 * @param preset
	 *            the set preset
	 */
	public void setPreset(AEPreset preset) {
		System.out.println("set Preset : abc" +preset.id);
		// Id -1 marks the placeholder, which is recorded without touching effects. Otherwise
		// effects are reapplied only when the id differs from the current one, so a preset whose
		// values changed under the same id is not pushed again.
		if (preset.id==-1)
		{
			current_preset=preset;
		}
		else if (current_preset == null) {
			changeEffectAccordingPreset(preset);
		} else if (preset.id != current_preset.id) {
			changeEffectAccordingPreset(preset);
		}
	}

	/**
	 * 
	 * @param preset_id
	 *            Preset's index to set
	 */
	public void setPreset(int preset_id) {
		System.out.println("set Preset :" + preset_id);
		// -1 selects the stored placeholder object. Other ids are looked up by id in the list, and
		// with no current preset the first match is applied.
		if (preset_id ==-1)
		{
			current_preset= null_preset;
		}
		else
		{
		if (current_preset == null) {
			for (int i = 0; i < presets_list.size(); i++) {
				AEPreset preset = presets_list.get(i);
				if (preset.id == preset_id) {
					changeEffectAccordingPreset(presets_list.get(i));
					return;
				}
			}
		}
		// When the id matches no entry, no effect changes and current_preset stays as it was.
		if (preset_id != current_preset.id) {
			for (int i = 0; i < presets_list.size(); i++) {
				AEPreset preset = presets_list.get(i);
				if (preset.id == preset_id) {
					changeEffectAccordingPreset(presets_list.get(i));
				}
			}
		}
		}
	}

	/**
	 * Self saving to Preference
	 */
	public void save() {
		// Only user presets are written: preference index i holds list entry i + 1, so i runs from
		// 8 to size - 2 to reach the last entry. With 11 entries, i is 8 and 9, covering list
		// entries 9 and 10.
		Preferences pref = player.getPreferences();
		// save preset
		if (presets_list.size() > number_preset_available) {
			for (int i = number_preset_available; i < presets_list.size() - 1; i++) {
				Key<String> name = new Key<String>("PRESET_NAME" + i,
						"<unknow>");
				Key<Integer> preset_id = new Key<Integer>("PRESET_ID" + i,
						number_preset_available);
				Key<Boolean> eq = new Key<Boolean>("EQ_ACTIVED" + i, true);
				Key<Integer> eq_preset_id = new Key<Integer>("EQ_PRESET_ID" + i,
						-1);
				Key<Integer> eq_band1 = new Key<Integer>("EQ_BAND1_VALUE" + i,
						600);
				Key<Integer> eq_band2 = new Key<Integer>("EQ_BAND2_VALUE" + i,
						0);
				Key<Integer> eq_band3 = new Key<Integer>("EQ_BAND3_VALUE" + i,
						200);
				Key<Integer> eq_band4 = new Key<Integer>("EQ_BAND4_VALUE" + i,
						400);
				Key<Integer> eq_band5 = new Key<Integer>("EQ_BAND5_VALUE" + i,
						100);
				
				Key<Float> s_value =new Key<Float>("S_Value"+i,1.0f);
				
				Key<Boolean> bb = new Key<Boolean>("BB_ACTIVED" + i, false);
				Key<Integer> bb_value = new Key<Integer>("BB_Value" + i, 0);

				Key<Boolean> vt = new Key<Boolean>("VT_ACTIVED" + i, false);
				Key<Integer> vt_value = new Key<Integer>("VT_Value" + i, 0);

				Key<Boolean> rv = new Key<Boolean>("RV_ACTIVED" + i, false);
				Key<Integer> diffusion = new Key<Integer>("DIFFUSION" + i, 500);
				Key<Integer> reverblvl = new Key<Integer>("REVERB_LVL" + i,
						2000);
				Key<Integer> decay_time = new Key<Integer>("DECAY_TIME" + i,
						5000);
				Key<Integer> decayHFRatio = new Key<Integer>("DECAY_HF_RATIO"
						+ i, 1000);
				Key<Integer> reverbDelay = new Key<Integer>("REVERB_DELAY" + i,
						0);
				Key<Integer> density = new Key<Integer>("DENSITY" + i, 500);
				Key<Integer> reflectionDelay = new Key<Integer>(
						"REFLECTION_DELAY" + i, 1000);
				Key<Integer> reflectionLvl = new Key<Integer>("REFLECTION_LVL"
						+ i, 0);
				Key<Integer> roomLvl = new Key<Integer>("ROOM_LVL" + i, 0);
				Key<Integer> roomHFLvl = new Key<Integer>("ROOM_HF_LVL" + i, 0);

				AEPreset preset = presets_list.get(i + 1);
				pref.set(name, preset.name);
				pref.set(preset_id, preset.id);
				pref.set(eq, preset.eq_actived);
				pref.set(eq_preset_id, preset.eq_preset);
				pref.set(eq_band1, (int) preset.eq_band_value[0]);
				pref.set(eq_band2, (int) preset.eq_band_value[1]);
				pref.set(eq_band3, (int) preset.eq_band_value[2]);
				pref.set(eq_band4, (int) preset.eq_band_value[3]);
				pref.set(eq_band5, (int) preset.eq_band_value[4]);
				pref.set(s_value,preset.rate);
				pref.set(bb, preset.bb_actived);
				pref.set(bb_value, (int) preset.bb_value);
				pref.set(vt, preset.vt_actived);
				pref.set(vt_value, (int) preset.vt_value);
				pref.set(rv, preset.rv_actived);
				pref.set(diffusion, (int) preset.diffusion);
				pref.set(reverblvl, (int) preset.reverbLevel);
				pref.set(decay_time, (int) preset.decay_time);
				pref.set(decayHFRatio, (int) preset.decayHFRatio);
				pref.set(reverbDelay, (int) preset.reverbDelay);
				pref.set(density, (int) preset.density);
				pref.set(reflectionDelay, (int) preset.reflectionDelay);
				pref.set(reflectionLvl, (int) preset.reflectionLevel);
				pref.set(roomLvl, (int) preset.roomLevel);
				pref.set(roomHFLvl, (int) preset.roomHFLevel);
			}
		}
		// current_preset.id is read here, so a current preset must be set before save is called.
		pref.set(Keys.LastAudioPresetID, id);
		pref.set(Keys.AudioPresetID, current_preset.id);
		// Stores the preset count without the placeholder and never below eight; 11 entries store
		// 10, so loadPreset reads user keys 8 and 9. Keys for higher indices, left behind after a
		// removal, stay in preferences but are not read because of this count.
		pref.set(Keys.NumberPreset,
				Math.max(number_preset_available, presets_list.size() - 1));
	}
}
