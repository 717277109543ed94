/*
 * Declares typed preference keys, each built from a name string and a value that the existing
 * comment below treats as the default. They fall into groups: audio presets, equalizer, BB and VT
 * bands, ER settings, playback modes and server addresses. The class is abstract and holds only
 * static fields, so it cannot be instantiated directly and works as a constant holder.
 */
package com.IxsaNia.Data.common.Preferences;

import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.soundclound.api_v2.ISoundCloundV2Constants;

public abstract class Keys {

    /**
     * The stored name can differ from the field name; for example, openTimes is built with
     * "OpenTimes", so renaming a field leaves the string given to Key unchanged.
     */
    public static final Key<Integer> AudioPresetID = new Key<Integer>("AudioPresetID", 1);
    public static final Key<Integer> openTimes = new Key<Integer>("OpenTimes", 0);
    public static final Key<Integer> lastID = new Key<Integer>("LastID", 8);
    public static final Key<Integer> VisualizerPreset = new Key<Integer>("VisualizerPreset", 0);
    public static final Key<Integer> LastAudioPresetID = new Key<Integer>("LastAudioPresetID", 8);
    public static final Key<Integer> NumberPreset = new Key<Integer>("NumberPreset", 8);

    /**
     * EQPreset starts at -1, unlike the preset counters above; the five band keys each carry their
     * own integer default.
     */
    public static final Key<Integer> EQPreset = new Key<Integer>("EQPreset", -1);
    public static final Key<Boolean> EQEnabled = new Key<Boolean>("EQEnabled", true);
    public static final Key<Integer> EQBand1 = new Key<Integer>("EQBand1", 600);
    public static final Key<Integer> EQBand2 = new Key<Integer>("EQBand2", 0);
    public static final Key<Integer> EQBand3 = new Key<Integer>("EQBand3", 200);
    public static final Key<Integer> EQBand4 = new Key<Integer>("EQBand4", 400);
    public static final Key<Integer> EQBand5 = new Key<Integer>("EQBand5", 100);

    /**
     * densityAds and SBand are the only Float keys, and the string for densityAds contains a space
     * ("Density Ads").
     */
    public static final Key<Float> densityAds = new Key<Float>("Density Ads", 0.f);
    public static final Key<Float> SBand = new Key<>("SBand", 1.0f);
    public static final Key<Integer> BBBand = new Key<Integer>("BBBand", 500);
    public static final Key<Boolean> BBEnabled = new Key<Boolean>("BBEnabled", true);
    public static final Key<Integer> VTBand = new Key<Integer>("VTBand", 100);
    public static final Key<Boolean> VTEnabled = new Key<Boolean>("VTEnabled", true);

    /**
     * EREnabled defaults to false, while BBEnabled, VTEnabled and EQEnabled default to true; the
     * ER integer keys hold their values even while the effect is off.
     */
    public static final Key<Boolean> EREnabled = new Key<Boolean>("EREnabled", false);
    public static final Key<Integer> ERDiffusion = new Key<Integer>("ERDiffusion", 100);
    public static final Key<Integer> ERReverbLevel = new Key<Integer>("ERReverbLevel", 2000);
    public static final Key<Integer> ERDecayTime = new Key<Integer>("ERDecayTime", 7000);
    public static final Key<Integer> ERDecayHFRatio = new Key<Integer>("ERDecayHFRatio", 2000);
    public static final Key<Integer> ERReverbDelay = new Key<Integer>("ERReverbDelay", 100);
    public static final Key<Integer> ERDensity = new Key<Integer>("ERDensity", 1000);
    public static final Key<Integer> ERReflectionsDelay = new Key<Integer>("ERReflectionsDelay", 300);
    public static final Key<Integer> ERReflectionsLevel = new Key<Integer>("ERReflectionsLevel", 1000);
    public static final Key<Integer> ERRoomLevel = new Key<Integer>("ERRoomLevel", 0);
    public static final Key<Integer> ERRoomHFLevel = new Key<Integer>("ERRoomHFLevel", 0);

    /**
     * Rated, RandomMode and RepeatMode all start false.
     */
    public static final Key<Boolean> Rated = new Key<Boolean>("Rated", false);

    public static final Key<Boolean> RandomMode = new Key<Boolean>("RandomMode", false);
    public static final Key<Boolean> RepeatMode = new Key<Boolean>("RepeatMode", false);

    /**
     * currentSongID is the only Long key and starts at -1L.
     */
    public static final Key<Long> currentSongID = new Key<Long>("CurrentSongID", -1L);

    public static final Key<Integer> indexTip = new Key<Integer>("IndexTip", 0);

    /**
     * Servers, read at each request; the defaults are the addresses the code names.
     */
    public static final Key<String> SoundCloudApiUrl = new Key<String>("SoundCloudApiUrl", ISoundCloundV2Constants.URL_API);
    /**
     * The stream URL default comes from the FORMAT_URL_SONG constant, in the same way that the API
     * URL comes from URL_API.
     */
    public static final Key<String> SoundCloudStreamUrl = new Key<String>("SoundCloudStreamUrl", ISoundCloundV2Constants.FORMAT_URL_SONG);
    public static final Key<String> SoundCloudClientId = new Key<String>("SoundCloudClientId", "");
    public static final Key<String> ThemePackListUrl = new Key<String>("ThemePackListUrl", "");
    /**
     * The suggestion default comes from Constants rather than from the SoundCloud constants
     * interface.
     */
    public static final Key<String> SuggestionUrl = new Key<String>("SuggestionUrl", Constants.URL_FORMAT_SUGESSTION);
}
