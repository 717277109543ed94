/*
 * Stand-in for the equalizer interface of the com.h6ah4i.android.media library (not served by a
 * registry): only the members this app calls.
 */
package com.h6ah4i.android.media.audiofx;

public interface IEqualizer extends IAudioEffect {

    class Settings {
        public short curPreset;
        public short numBands;
        public short[] bandLevels;
    }

    short getNumberOfBands();

    int getCenterFreq(short band);

    short[] getBandLevelRange();

    short getNumberOfPresets();

    String getPresetName(short preset);

    void usePreset(short preset);

    short getBandLevel(short band);

    void setBandLevel(short band, short level);

    void setProperties(Settings settings);
}
