/*
 * Manages four audio effects (equalizer, bass boost, virtualizer and environmental reverb) that
 * are created through an IMediaPlayerFactory, and saves their settings in Preferences. Every
 * effect follows the same cycle: load its config from preferences, create or initialize the
 * effect, change values, and save its config. Each setter takes an applyChangesImmediately flag.
 * When it is false, the setter only records the value. When it is true, the setter pushes the
 * value to the live effect and reads back what the effect accepted. setPreferences must run before
 * any load or save call. queryEffects must run before the isSupported checks can pass. The
 * equalizer band arrays are static, so every instance shares them.
 */
package com.IxsaNia.Data.common.AudioEffect;

import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Preferences.Preferences;
import com.h6ah4i.android.media.IBasicMediaPlayer;
import com.h6ah4i.android.media.IMediaPlayerFactory;
import com.h6ah4i.android.media.audiofx.IBassBoost;
import com.h6ah4i.android.media.audiofx.IEnvironmentalReverb;
import com.h6ah4i.android.media.audiofx.IEqualizer;
import com.h6ah4i.android.media.audiofx.IVirtualizer;

import java.util.Arrays;

public class AudioEffects {

    /**
     * The enable methods push settings only when this differs from Integer.MIN_VALUE. Its starting
     * value of -1 passes that test.
     */
    private int mSession = -1;

    private Preferences preferences;

    /**
     * These flags are set only by queryEffects. They gate EQ_isSupported, BB_isSupported and
     * ER_isSupported.
     */
    private boolean hasEQ = false;
    private boolean hasBassBoost = false;
    private boolean hasVirtualizer = false;
    private boolean hasEnvReverb = false;
    private boolean hasPresetReverb = false;

    private IMediaPlayerFactory factory = null;

    /**
     * Filled by EQ_create from the live equalizer. EQ_getFactoryPresetName reads the cached names
     * instead of querying the effect each time.
     */
    private int presetsCount;
    private String[] presetsName;
    /**
     * Index of the active factory preset, or -1 when the custom curve in bandLevels is in use.
     * Values at or past the preset count are kept as given but are never applied as a preset.
     */
    private int preset = 0;
    private boolean EQ_enabled = false;
    /**
     * Static, so band levels and frequencies outlive any one instance and any one EQ_create call.
     * EQ_create resizes them to the device's band count.
     */
    private static int[] bandLevels;
    private static int[] bandFrequencies;
    /**
     * Taken from the equalizer's reported range, or ±1500 as a fallback. Both EQ_setBandLevel and
     * EQ_applyAllBandSettings clamp levels into this range.
     */
    private int minBandLevel;
    private int maxBandLevel;
    private IEqualizer theEqualizer;

    /**
     * When strength is not supported, BB_setStrength sends only 0 or 1000 to the effect.
     */
    private boolean BB_strengthSupported;
    private boolean BB_supported;
    private boolean BB_enabled;
    private int BB_strength;
    private IBassBoost theBooster;

    private boolean VT_strengthSupported;
    private boolean VT_supported;
    private boolean VT_enabled;
    private int VT_strength;
    private IVirtualizer theVirtualizer;

    private boolean ER_strengthSupported;
    private boolean ER_supported;
    private boolean ER_enabled;
    private int ER_strength;
    /**
     * Each reverb parameter has a current value plus a min and a max. These defaults hold until
     * ER_loadConfig runs. ER_setEnabled can narrow each min/max to what the device accepts, and
     * the setters clamp against these fields.
     */
    private int Diffusion = 100, Diffusion_min = 0, Diffusion_max = 1000;
    private int ReverbLevel = 2000, ReverbLevel_min = -9000, ReverbLevel_max = 2000;
    private int DecayTime = 7000, DecayTime_min = 100, DecayTime_max = 20000;
    private int DecayHFRatio = 2000, DecayHFRatio_min = 100, DecayHFRatio_max = 2000;
    private int ReverbDelay = 100, ReverbDelay_min = 0, ReverbDelay_max = 100;
    private int Density = 1000, Density_min = 0, Density_max = 1000;
    private int ReflectionsDelay = 300, ReflectionsDelay_min = 0, ReflectionsDelay_max = 300;
    private int ReflectionsLevel = 1000, ReflectionsLevel_min = -9000, ReflectionsLevel_max = 1000;
    private int RoomLevel = 0, RoomLevel_min = -9000, RoomLevel_max = 0;
    private int RoomHFLevel = 0, RoomHFLevel_min = -9000, RoomHFLevel_max = 0;
    private IEnvironmentalReverb theReverb;

    /**
     * The factory builds every effect in EQ_create, BB_initialize, VT_initialize and
     * ER_initialize.
     */
    public AudioEffects(IMediaPlayerFactory factory) {
        this.factory = factory;
    }

    /**
     * Must be called before any *_loadConfig or *_saveConfig, because those read and write through
     * this object.
     */
    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Marks all effects as available without probing the factory. Until this runs, EQ_isSupported,
     * BB_isSupported and ER_isSupported return false.
     */
    public void queryEffects() {
        hasEQ = true;
        hasBassBoost = true;
        hasVirtualizer = true;
        hasEnvReverb = true;
        hasPresetReverb = true;
    }

    // -----------------------------------EQ---------------------------------------------

    public void EQ_create(IBasicMediaPlayer mediaPlayer) {
        // Creates the new equalizer before releasing the old one, so theEqualizer changes only if
        // creation succeeds. If creation throws, the method returns with the previous instance and
        // band data untouched. If releasing the old one throws, the new equalizer stays assigned,
        // but the band, range and preset data are not refreshed.
        IEqualizer toRelease = null;
        try {
            toRelease = theEqualizer;
            theEqualizer = factory.createEqualizer(mediaPlayer);
            if (toRelease != null) {
                toRelease.release();
            }
        } catch (Throwable t) {
            return;
        }
        // Arrays.copyOf keeps the existing levels, including ones loaded earlier by EQ_loadConfig.
        // For example, with 5 stored levels, a 3-band device keeps the first 3, and a 7-band
        // device gets two zeros appended.
        int bandCount = theEqualizer.getNumberOfBands();
        if (bandLevels == null) {
            bandLevels = new int[bandCount];
        } else if (bandLevels.length != bandCount) {
            bandLevels = Arrays.copyOf(bandLevels, bandCount);
        }
        // Frequencies are re-read only when the array is created or resized. If the length already
        // matches, the earlier values stay as they are.
        boolean copyFrequencies = false;
        if (bandFrequencies == null) {
            bandFrequencies = new int[bandCount];
            copyFrequencies = true;
        } else if (bandFrequencies.length != bandCount) {
            bandFrequencies = Arrays.copyOf(bandFrequencies, bandCount);
            copyFrequencies = true;
        }
        if (copyFrequencies) {
            int freq;
            // Counts down from the last band with a short index. When bandCount is 0 the loop
            // starts at -1 and does nothing.
            for (short i = (short) (bandCount - 1); i >= 0; i--) {
                // center frequency is reported in milliHertz
                freq = theEqualizer.getCenterFreq(i);
                // Integer division converts to Hz. For example, 60000 becomes 60.
                bandFrequencies[i] = freq / 1000;
            }
        }
        // The fallback range applies when the effect returns no range or a range without exactly
        // two entries.
        short[] range = theEqualizer.getBandLevelRange();
        if (range != null && range.length == 2) {
            minBandLevel = range[0];
            maxBandLevel = range[1];
        } else {
            minBandLevel = -1500;
            maxBandLevel = +1500;
        }

        presetsCount = theEqualizer.getNumberOfPresets();
        presetsName = new String[presetsCount];
        for (int i = 0; i < presetsCount; i++) {
            presetsName[i] = theEqualizer.getPresetName((short) i);
        }


    }

    /**
     * Clears the field before releasing, so the handle is dropped even if release throws. The
     * exception is swallowed. BB_release, VT_release and ER_release follow the same pattern.
     */
    public void EQ_release() {
        if (theEqualizer != null) {
            IEqualizer eq = theEqualizer;
            theEqualizer = null;
            try {
                eq.release();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads the five band keys into as many bands as bandLevels holds. Sets preset to -1 so the
     * loaded levels count as a custom curve, unless the caller overrides it afterwards.
     */
    private void EQ_deserializePreset() {
        preset = -1;
        int len = 5;
        if (len > 0) {
            if (bandLevels == null) {
                if (len > 512) {
                    len = 512;
                }
                // Runs only when EQ_create has not yet built the array, leaving a 5-slot array. A
                // later EQ_create resizes it with copyOf, so the loaded levels carry over to the
                // device's band count.
                bandLevels = new int[len];
            }

            int[] stored = {preferences.get(Keys.EQBand1), preferences.get(Keys.EQBand2),
                    preferences.get(Keys.EQBand3), preferences.get(Keys.EQBand4), preferences.get(Keys.EQBand5)};
            // Copies min(5, bandLevels.length) values. Bands past the fifth keep whatever they
            // held before.
            System.arraycopy(stored, 0, bandLevels, 0, Math.min(len, bandLevels.length));
        }
    }

    /**
     * The order matters: EQ_deserializePreset sets preset to -1, then the stored preset overwrites
     * it, so a saved factory preset wins over the custom curve. Nothing is pushed to the effect
     * here. EQ_setEnabled with applyChangesImmediately, or EQ_setCurrentFactoryPreset, does that.
     */
    public void EQ_loadConfig() {
        EQ_enabled = preferences.get(Keys.EQEnabled);
        EQ_deserializePreset();
        preset = preferences.get(Keys.EQPreset);
    }

    /**
     * Writes the first five levels only; a device with fewer bands writes 0 for the bands it lacks.
     */
    private void EQ_serializePreset() {
        if (bandLevels != null) {
            // Bands past the fifth are not persisted.
            int[] levels = Arrays.copyOf(bandLevels, 5);
            preferences.set(Keys.EQBand1, levels[0]);
            preferences.set(Keys.EQBand2, levels[1]);
            preferences.set(Keys.EQBand3, levels[2]);
            preferences.set(Keys.EQBand4, levels[3]);
            preferences.set(Keys.EQBand5, levels[4]);
        }
    }

    /**
     * The preset index and the band levels are both stored, so the custom curve survives even
     * while a factory preset is selected.
     */
    public void EQ_saveConfig() {
        preferences.set(Keys.EQEnabled, EQ_enabled);
        preferences.set(Keys.EQPreset, preset);
        EQ_serializePreset();

    }

    public boolean EQ_isUsingFactoryPreset() {
        return preset >= 0;
    }

    public int EQ_getFactoryPresetCount() {
        return presetsCount;
    }

    public String EQ_getFactoryPresetName(int preset) {
        // Returns the placeholder name when no equalizer exists or the index falls outside the
        // cached preset list.
        if (theEqualizer != null && preset >= 0 && preset < presetsCount) {

                return presetsName[preset];

        }
        return "Unknow";
    }

    public int EQ_getCurrentFactoryPreset() {
        return preset;
    }

    /**
     * Stores the requested value first, so without an equalizer any index is kept for a later
     * EQ_applyAllBandSettings. With an equalizer there are three cases. A valid index applies the
     * preset and copies the device's resulting band levels into bandLevels, so later custom edits
     * start from that curve. A negative index switches to -1 and pushes the custom levels. An
     * index at or past the count is stored but nothing is applied.
     */
    public void EQ_setCurrentFactoryPreset(int preset) {
        this.preset = preset;
        if (theEqualizer != null) {
            short num = theEqualizer.getNumberOfPresets();
            if (preset >= 0 && preset < num) {
                this.preset = preset;
                try {
                    theEqualizer.usePreset((short) preset);
                    for (int i = bandLevels.length - 1; i >= 0; i--) {
                        bandLevels[i] = theEqualizer.getBandLevel((short) i);
                    }
                } catch (Throwable t) {
                }
            } else if (preset < 0) {
                this.preset = -1;
                EQ_applyAllBandSettings();
            }
        }
    }

    public boolean isHasEQ() {
        return hasEQ;
    }

    public boolean isHasBB() {
        return hasBassBoost;
    }

    public boolean isHasVT() {
        return hasVirtualizer;
    }

    public boolean isHasER() {
        return hasEnvReverb;
    }

    public boolean EQ_isSupported() {
        // True only after queryEffects and once bandLevels is non-empty. bandLevels is filled by
        // EQ_create or by EQ_loadConfig.
        return hasEQ && bandLevels != null && bandLevels.length > 0;
    }

    public boolean EQ_isEnabled() {
        return EQ_enabled;
    }

    /**
     * Disabling turns the effect off. Enabling first pushes the whole band curve or preset, then
     * switches the effect on. Without applyChangesImmediately, only the flag changes, ready for
     * EQ_saveConfig.
     */
    public void EQ_setEnabled(boolean enabled, boolean applyChangesImmediately) {
        EQ_enabled = enabled;
        if (theEqualizer != null && applyChangesImmediately) {
            try {
                if (!EQ_enabled) {
                    theEqualizer.setEnabled(false);
                } else {
                    if (mSession != Integer.MIN_VALUE) {
                        EQ_applyAllBandSettings();
                        theEqualizer.setEnabled(true);
                    }
                }
            } catch (Throwable t) {
            }
            // Reads back the effect's actual state, so EQ_enabled reflects the device even when a
            // call above threw.
            EQ_enabled = theEqualizer.getEnabled();
        }
    }

    public int EQ_getBandCount() {
        return bandLevels == null ? 0 : bandLevels.length;
    }

    public int EQ_getBandFrequency(int band) {
        // Returns 0 when the arrays do not exist yet or the index is at or past their end.
        return bandFrequencies != null && band < bandFrequencies.length ? bandFrequencies[band] : 0;
    }

    public int EQ_getMinBandLevel() {
        return minBandLevel;
    }

    public int EQ_getMaxBandLevel() {
        return maxBandLevel;
    }

    public int EQ_getBandLevel(int band) {
        return bandLevels != null && band < bandLevels.length ? bandLevels[band] : 0;
    }

    /**
     * Clamps to the band range; for example, with ±1500, a level of 2000 becomes 1500. Leaving a
     * factory preset sets preset to -1 and re-pushes the whole curve, which
     * EQ_setCurrentFactoryPreset had synced to the preset's levels. When already custom, only this
     * band is sent. Without the apply flag, the level is only stored.
     */
    public void EQ_setBandLevel(int band, int level, boolean applyChangesImmediately) {
        if (bandLevels != null) {
            if (band >= bandLevels.length) return;
            if (level > maxBandLevel) {
                level = maxBandLevel;
            } else if (level < minBandLevel) {
                level = minBandLevel;
            }
            bandLevels[band] = level;
            if (applyChangesImmediately) {
                if (preset >= 0) {
                    preset = -1;
                    EQ_applyAllBandSettings();
                } else if (theEqualizer != null) {
                    try {
                        theEqualizer.setBandLevel((short) band, (short) level);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Pushes the stored state to the equalizer. A valid preset index goes through usePreset.
     * Otherwise the method falls back to the custom curve and resets preset to -1, including when
     * the index is at or past the preset count.
     */
    private void EQ_applyAllBandSettings() {
        if (theEqualizer != null) {
            short num = theEqualizer.getNumberOfPresets();
            if (preset >= 0 && preset < num) {
                try {
                    theEqualizer.usePreset((short) preset);
                } catch (Throwable t) {
                }
            } else if (bandLevels != null && bandLevels.length > 0) {
                preset = -1;
                try {
                    IEqualizer.Settings settings = new IEqualizer.Settings();
                    // The settings array is the shorter of the stored curve and the device's band
                    // count. For example, 5 stored levels on a 3-band device give 3 entries.
                    settings.bandLevels = new short[bandLevels.length > theEqualizer.getNumberOfBands() ? theEqualizer.getNumberOfBands() : bandLevels.length];
                    settings.curPreset = -1;
                    settings.numBands = (short) settings.bandLevels.length;
                    int level;
                    for (short i = (short) (settings.bandLevels.length - 1); i >= 0; i--) {
                        level = bandLevels[i];
                        if (level > maxBandLevel) {
                            // Clamping also writes back into bandLevels, so the getters report the
                            // level actually sent.
                            level = bandLevels[i] = maxBandLevel;
                        } else if (level < minBandLevel) {
                            level = bandLevels[i] = minBandLevel;
                        }
                        settings.bandLevels[i] = (short) level;
                    }
                    theEqualizer.setProperties(settings);
                } catch (Throwable t) {
                    // fall back to setting each band on its own
                    for (short i = (short) (bandLevels.length - 1); i >= 0; i--) {
                        try {
                            theEqualizer.setBandLevel(i, (short) bandLevels[i]);
                        } catch (Throwable t2) {
                        }
                    }
                }
            }
        }
    }

    //-----------------------------------BassBoost----------------------------------------------------------

    public void BB_loadConfig() {
        // Only reads preferences. BB_setEnabled with applyChangesImmediately pushes the values to
        // the effect.
        BB_enabled = preferences.get(Keys.BBEnabled);
        BB_strength = preferences.get(Keys.BBBand);

    }

    public void BB_saveConfig() {
        preferences.set(Keys.BBEnabled, BB_enabled);
        preferences.set(Keys.BBBand, BB_strength);
    }

    /**
     * Same create-then-release order as EQ_create. Any failure sets BB_supported to false. If
     * releasing the old booster is what throws, the new booster stays assigned while BB_supported
     * is false.
     */
    public void BB_initialize(IBasicMediaPlayer mediaPlayer) {

        try {
            IBassBoost toRelease = theBooster;
            theBooster = factory.createBassBoost(mediaPlayer);
            if (toRelease != null) {
                toRelease.release();
            }
            // Read once per creation. It decides whether BB_setStrength sends graded or on/off
            // strengths.
            BB_strengthSupported = theBooster.getStrengthSupported();
            BB_supported = true;
        } catch (Throwable t) {
            BB_supported = false;
        }
    }

    public void BB_release() {
        if (theBooster != null) {
            IBassBoost boost = theBooster;
            theBooster = null;
            try {
                boost.release();
            } catch (Throwable t) {
            }
        }
    }

    public boolean BB_isSupported() {
        return hasBassBoost && BB_supported;
    }

    public boolean BB_isstrengthSupported() {
        return BB_strengthSupported;
    }

    public boolean BB_isEnabled() {
        return BB_enabled;
    }

    /**
     * When enabling without graded strength support, the stored strength is forced to 1000 before
     * pushing, so the effect runs at full strength. The effect's real enabled state is then read
     * back, as in EQ_setEnabled.
     */
    public void BB_setEnabled(boolean enabled, boolean applyChangesImmediately) {
        BB_enabled = enabled;
        if (theBooster != null && applyChangesImmediately) {
            try {
                if (BB_enabled == false) {
                    theBooster.setEnabled(false);
                } else {
                    if (mSession != Integer.MIN_VALUE) {
                        if (BB_strengthSupported == false) {
                            BB_strength = 1000;
                        }
                        BB_setStrength(BB_strength, true);
                        theBooster.setEnabled(true);
                    }
                }
            } catch (Throwable t) {
            }
            BB_enabled = theBooster.getEnabled();
        }
    }

    /**
     * Matches the upper clamp in BB_setStrength.
     */
    public int BB_getMaxStrength() {
        return 1000;
    }

    public int BB_getStrength() {
        return BB_strength;
    }

    /**
     * Clamps the value to 0..1000. Without graded support, any non-zero value is sent as 1000; for
     * example, 300 becomes 1000 and 0 stays 0. After a successful push, BB_strength takes the
     * effect's rounded strength, so the getter reports what the device applied.
     */
    public void BB_setStrength(int value, boolean applyChangesImmediately) {
        if (value > 1000) {
            value = 1000;
        } else if (value < 0) {
            value = 0;
        }

        BB_strength = value;
        if (applyChangesImmediately && theBooster != null) {
            try {
                theBooster.setStrength(BB_strengthSupported ? (short) value : (short) (value == 0 ? 0 : 1000));
                BB_strength = theBooster.getRoundedStrength();
            } catch (Throwable t) {
            }
        }
    }

    //----------------------------------------Virtualizer-----------------------------

    public void VT_loadConfig() {
        // Only reads preferences. VT_setEnabled with applyChangesImmediately pushes the values to
        // the virtualizer.
        VT_enabled = preferences.get(Keys.VTEnabled);
        VT_strength = preferences.get(Keys.VTBand);
    }

    public void VT_saveConfig() {
        preferences.set(Keys.VTEnabled, VT_enabled);
        preferences.set(Keys.VTBand, VT_strength);
    }

    /**
     * Mirrors BB_initialize: the new instance is created before the old one is released, and any
     * failure marks the virtualizer unsupported.
     */
    public void VT_initialize(IBasicMediaPlayer mediaPlayer) {
        try {
            IVirtualizer toRelease = theVirtualizer;
            theVirtualizer = factory.createVirtualizer(mediaPlayer);
            if (toRelease != null) {
                toRelease.release();
            }
            VT_strengthSupported = theVirtualizer.getStrengthSupported();
            VT_supported = true;
        } catch (Throwable t) {
            VT_supported = false;
        }
    }

    public void VT_release() {
        if (theVirtualizer != null) {
            IVirtualizer virtualizer = theVirtualizer;
            theVirtualizer = null;
            try {
                virtualizer.release();
            } catch (Throwable t) {
            }
        }
    }

    public boolean VT_isSupported() {
        // Depends only on whether initialization succeeded. hasVirtualizer is not consulted.
        return VT_supported;
    }

    public boolean VT_isStrengthSupported() {
        return VT_strengthSupported;
    }

    public boolean VT_isEnabled() {
        return VT_enabled;
    }

    /**
     * Same flow as BB_setEnabled. Without graded strength support, the stored strength is forced
     * to 1000 before enabling, and the real enabled state is read back afterwards.
     */
    public void VT_setEnabled(boolean enabled, boolean applyChangesImmediately) {
        VT_enabled = enabled;
        if (theVirtualizer != null && applyChangesImmediately) {
            try {
                if (VT_enabled == false) {
                    theVirtualizer.setEnabled(false);
                } else {
                    if (mSession != Integer.MIN_VALUE) {
                        if (VT_strengthSupported == false) {
                            VT_strength = 1000;
                        }
                        VT_setStrength(VT_strength, true);
                        theVirtualizer.setEnabled(true);
                    }
                }
            } catch (Throwable t) {
            }
            VT_enabled = theVirtualizer.getEnabled();
        }
    }

    public int VT_getMaxStrength() {
        return 1000;
    }

    public int VT_getStrength() {
        return VT_strength;
    }

    /**
     * Clamps the value to 0..1000, and without graded support sends either 0 or 1000. It then
     * replaces VT_strength with the effect's rounded strength.
     */
    public void VT_setStrength(int value, boolean applyChangesImmediately) {
        if (value > 1000) {
            value = 1000;
        } else if (value < 0) {
            value = 0;
        }

        VT_strength = value;
        if (applyChangesImmediately && theVirtualizer != null) {
            try {
                theVirtualizer.setStrength(VT_strengthSupported ? (short) value : (short) (value == 0 ? 0 : 1000));
                VT_strength = theVirtualizer.getRoundedStrength();
            } catch (Throwable t) {
            }
        }
    }

    //----------------------------------------EnvironmentalReverb-------------

    public void ER_loadConfig() {
        // Loads the enabled flag and ten parameter values without clamping. Clamping happens only
        // when a setter pushes them. The min/max fields are not persisted.
        ER_enabled = preferences.get(Keys.EREnabled);
        Diffusion = preferences.get(Keys.ERDiffusion);
        ReverbLevel = preferences.get(Keys.ERReverbLevel);
        ReverbDelay = preferences.get(Keys.ERReverbDelay);
        ReflectionsDelay = preferences.get(Keys.ERReflectionsDelay);
        Density = preferences.get(Keys.ERDensity);
        RoomLevel = preferences.get(Keys.ERRoomLevel);
        RoomHFLevel = preferences.get(Keys.ERRoomHFLevel);
        DecayHFRatio = preferences.get(Keys.ERDecayHFRatio);
        ReflectionsLevel = preferences.get(Keys.ERReflectionsLevel);
        DecayTime = preferences.get(Keys.ERDecayTime);
    }

    public void ER_saveConfig() {
        preferences.set(Keys.EREnabled, ER_enabled);
        preferences.set(Keys.ERDiffusion, Diffusion);
        preferences.set(Keys.ERReverbLevel, ReverbLevel);
        preferences.set(Keys.ERReverbDelay, ReverbDelay);
        preferences.set(Keys.ERReflectionsDelay, ReflectionsDelay);
        preferences.set(Keys.ERDensity, Density);
        preferences.set(Keys.ERRoomLevel, RoomLevel);
        preferences.set(Keys.ERRoomHFLevel, RoomHFLevel);
        preferences.set(Keys.ERDecayHFRatio, DecayHFRatio);
        preferences.set(Keys.ERReflectionsLevel, ReflectionsLevel);
        preferences.set(Keys.ERDecayTime, DecayTime);

    }

    /**
     * The reverb is created without a media player argument, using the same create-then-release
     * order as the other effects. Any failure marks it unsupported.
     */
    public void ER_initialize() {
        try {
            IEnvironmentalReverb toRelease = theReverb;

            theReverb = factory.createEnvironmentalReverb();

            if (toRelease != null) {
                toRelease.release();
            }
            ER_supported = true;
        } catch (Throwable t) {
            ER_supported = false;
        }
    }

    public int ER_getId() {
        // Returns 0 when no reverb exists.
        int id = 0;
        if (theReverb != null) {
            id = theReverb.getId();
        }
        return id;
    }

    public void ER_release() {
        if (theReverb != null) {
            IEnvironmentalReverb environmentalReverb = theReverb;
            theReverb = null;
            try {
                environmentalReverb.release();

            } catch (Throwable t) {
            }
        }
    }

    public boolean ER_isEnabled() {
        return ER_enabled;
    }

    public boolean ER_isSupported() {
        return hasEnvReverb && ER_supported;
    }

    /**
     * Turns the effect on before sending parameters, unlike the equalizer. For each of the ten
     * parameters it sets the stored min, keeps the accepted value as the new min, does the same
     * for max, then restores the original value. For example, Diffusion 100 with range 0..1000
     * stays 0..1000 if the device accepts both ends, and then returns to 100. The setters clamp to
     * the current range first, so probing can only keep or narrow it.
     */
    public void ER_setEnabled(boolean enabled, boolean applyChangesImmediately) {
        ER_enabled = enabled;
        if (theReverb != null && applyChangesImmediately) {
            try {
                if (ER_enabled == false) {
                    theReverb.setEnabled(false);
                } else {
                    if (mSession != Integer.MIN_VALUE) {
                        theReverb.setEnabled(true);
                        // Saves the current value so it can be restored after both range ends have
                        // been probed.
                        int temp = Diffusion;
                        ER_setDiffusion(Diffusion_min, true);
                        Diffusion_min = Diffusion;
                        ER_setDiffusion(Diffusion_max, true);
                        Diffusion_max = Diffusion;
                        ER_setDiffusion(temp, true);

                        temp = DecayHFRatio;
                        ER_setDecayHFRatio(DecayHFRatio_min, true);
                        DecayHFRatio_min = DecayHFRatio;
                        ER_setDecayHFRatio(DecayHFRatio_max, true);
                        DecayHFRatio_max = DecayHFRatio;
                        ER_setDecayHFRatio(temp, true);

                        temp = DecayTime;
                        ER_setDecayTime(DecayTime_min, true);
                        DecayTime_min = DecayTime;
                        ER_setDecayTime(DecayTime_max, true);
                        DecayTime_max = DecayTime;
                        ER_setDecayTime(temp, true);

                        temp = Density;
                        ER_setDensity(Density_min, true);
                        Density_min = Density;
                        ER_setDensity(Density_max, true);
                        Density_max = Density;
                        ER_setDensity(temp, true);

                        temp = ReflectionsDelay;
                        ER_setReflectionsDelay(ReflectionsDelay_min, true);
                        ReflectionsDelay_min = ReflectionsDelay;
                        ER_setReflectionsDelay(ReflectionsDelay_max, true);
                        ReflectionsDelay_max = ReflectionsDelay;
                        ER_setReflectionsDelay(temp, true);

                        temp = ReflectionsLevel;
                        ER_setReflectionsLevel(ReflectionsLevel_min, true);
                        ReflectionsLevel_min = ReflectionsLevel;
                        ER_setReflectionsLevel(ReflectionsLevel_max, true);
                        ReflectionsLevel_max = ReflectionsLevel;
                        ER_setReflectionsLevel(temp, true);

                        temp = ReverbDelay;
                        ER_setReverbDelay(ReverbDelay_min, true);
                        ReverbDelay_min = ReverbDelay;
                        ER_setReverbDelay(ReverbDelay_max, true);
                        ReverbDelay_max = ReverbDelay;
                        ER_setReverbDelay(temp, true);

                        temp = ReverbLevel;
                        ER_setReverbLevel(ReverbLevel_min, true);
                        ReverbLevel_min = ReverbLevel;
                        ER_setReverbLevel(ReverbLevel_max, true);
                        ReverbLevel_max = ReverbLevel;
                        ER_setReverbLevel(temp, true);

                        temp = RoomHFLevel;
                        ER_setRoomHFLevel(RoomHFLevel_min, true);
                        RoomHFLevel_min = RoomHFLevel;
                        ER_setRoomHFLevel(RoomHFLevel_max, true);
                        RoomHFLevel_max = RoomHFLevel;
                        ER_setRoomHFLevel(temp, true);

                        temp = RoomLevel;
                        ER_setRoomLevel(RoomLevel_min, true);
                        RoomLevel_min = RoomLevel;
                        ER_setRoomLevel(RoomLevel_max, true);
                        RoomLevel_max = RoomLevel;
                        ER_setRoomLevel(temp, true);
                    }
                }
            } catch (Throwable t) {
            }
            // Reads back the effect's actual enabled state after all the probing.
            ER_enabled = theReverb.getEnabled();
        }
    }

    /**
     * The pattern shared by all ten reverb setters: clamp to the cached range, store the value,
     * then push it and replace the field with the value the effect reports. If the push throws,
     * the clamped value stays.
     */
    public void ER_setDiffusion(int value, boolean applyChangesImmediately) {

        if (value > Diffusion_max) {
            value = Diffusion_max;
        } else if (value < Diffusion_min) {
            value = Diffusion_min;
        }

        Diffusion = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setDiffusion((short) value);
                Diffusion = theReverb.getDiffusion();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getDiffusion() {
        return Diffusion;
    }

    public int ER_getMaxDiffusion() {
        // Returns the bound that ER_setEnabled's probing may have narrowed from its default.
        return Diffusion_max;
    }

    public int ER_getMinDiffusion() {
        return Diffusion_min;
    }

    public void ER_setReverbLevel(int value, boolean applyChangesImmediately) {

        if (value > ReverbLevel_max) {
            value = ReverbLevel_max;
        } else if (value < ReverbLevel_min) {
            value = ReverbLevel_min;
        }

        ReverbLevel = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setReverbLevel((short) value);
                ReverbLevel = theReverb.getReverbLevel();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getReverbLevel() {
        return ReverbLevel;
    }

    public int ER_getMaxReverbLevel() {
        return ReverbLevel_max;
    }

    public int ER_getMinReverbLevel() {
        return ReverbLevel_min;
    }

    public void ER_setDecayTime(int value, boolean applyChangesImmediately) {

        if (value > DecayTime_max) {
            value = DecayTime_max;
        } else if (value < DecayTime_min) {
            value = DecayTime_min;
        }

        DecayTime = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                // The largest range bound, 20000, still fits in a short, so the cast keeps the
                // clamped value intact.
                theReverb.setDecayTime((short) value);
                DecayTime = theReverb.getDecayTime();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getDecayTime() {
        return DecayTime;
    }

    public int ER_getMaxDecayTime() {
        return DecayTime_max;
    }

    public int ER_getMinDecayTime() {
        return DecayTime_min;
    }

    public void ER_setDecayHFRatio(int value, boolean applyChangesImmediately) {

        if (value > DecayHFRatio_max) {
            value = DecayHFRatio_max;
        } else if (value < DecayHFRatio_min) {
            value = DecayHFRatio_min;
        }

        DecayHFRatio = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setDecayHFRatio((short) value);
                DecayHFRatio = theReverb.getDecayHFRatio();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getDecayHFRatio() {
        return DecayHFRatio;
    }

    public int ER_getMaxDecayHFRatio() {
        return DecayHFRatio_max;
    }

    public int ER_getMinDecayHFRatio() {
        return DecayHFRatio_min;
    }

    public void ER_setReverbDelay(int value, boolean applyChangesImmediately) {

        if (value > ReverbDelay_max) {
            value = ReverbDelay_max;
        } else if (value < ReverbDelay_min) {
            value = ReverbDelay_min;
        }

        ReverbDelay = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setReverbDelay((short) value);
                ReverbDelay = theReverb.getReverbDelay();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getReverbDelay() {
        return ReverbDelay;
    }

    public int ER_getMaxReverbDelay() {
        return ReverbDelay_max;
    }

    public int ER_getMinReverbDelay() {
        return ReverbDelay_min;
    }

    public void ER_setDensity(int value, boolean applyChangesImmediately) {

        if (value > Density_max) {
            value = Density_max;
        } else if (value < Density_min) {
            value = Density_min;
        }

        Density = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setDensity((short) value);
                Density = theReverb.getDensity();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getDensity() {
        return Density;
    }

    public int ER_getMaxDensity() {
        return Density_max;
    }

    public int ER_getMinDensity() {
        return Density_min;
    }

    public void ER_setReflectionsDelay(int value, boolean applyChangesImmediately) {

        if (value > ReflectionsDelay_max) {
            value = ReflectionsDelay_max;
        } else if (value < ReflectionsDelay_min) {
            value = ReflectionsDelay_min;
        }

        ReflectionsDelay = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setReflectionsDelay((short) value);
                ReflectionsDelay = theReverb.getReflectionsDelay();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getReflectionsDelay() {
        return ReflectionsDelay;
    }

    public int ER_getMaxReflectionsDelay() {
        return ReflectionsDelay_max;
    }

    public int ER_getMinReflectionsDelay() {
        return ReflectionsDelay_min;
    }

    public void ER_setReflectionsLevel(int value, boolean applyChangesImmediately) {

        if (value > ReflectionsLevel_max) {
            value = ReflectionsLevel_max;
        } else if (value < ReflectionsLevel_min) {
            value = ReflectionsLevel_min;
        }

        ReflectionsLevel = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setReflectionsLevel((short) value);
                ReflectionsLevel = theReverb.getReflectionsLevel();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getReflectionsLevel() {
        return ReflectionsLevel;
    }

    public int ER_getMaxReflectionsLevel() {
        return ReflectionsLevel_max;
    }

    public int ER_getMinReflectionsLevel() {
        return ReflectionsLevel_min;
    }

    public void ER_setRoomLevel(int value, boolean applyChangesImmediately) {

        if (value > RoomLevel_max) {
            value = RoomLevel_max;
        } else if (value < RoomLevel_min) {
            value = RoomLevel_min;
        }

        RoomLevel = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setRoomLevel((short) value);
                RoomLevel = theReverb.getRoomLevel();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getRoomLevel() {
        return RoomLevel;
    }

    public int ER_getMaxRoomLevel() {
        return RoomLevel_max;
    }

    public int ER_getMinRoomLevel() {
        return RoomLevel_min;
    }

    public void ER_setRoomHFLevel(int value, boolean applyChangesImmediately) {

        if (value > RoomHFLevel_max) {
            value = RoomHFLevel_max;
        } else if (value < RoomHFLevel_min) {
            value = RoomHFLevel_min;
        }

        RoomHFLevel = value;
        if (applyChangesImmediately && theReverb != null) {
            try {
                theReverb.setRoomHFLevel((short) value);
                RoomHFLevel = theReverb.getRoomHFLevel();
            } catch (Throwable t) {
            }
        }
    }

    public int ER_getRoomHFLevel() {
        return RoomHFLevel;
    }

    public int ER_getMaxRoomHFLevel() {
        return RoomHFLevel_max;
    }

    public int ER_getMinRoomHFLevel() {
        return RoomHFLevel_min;
    }

}
