/*
 * Stand-in for the environmental reverb interface of the com.h6ah4i.android.media library (not
 * served by a registry): only the members this app calls.
 */
package com.h6ah4i.android.media.audiofx;

public interface IEnvironmentalReverb extends IAudioEffect {

    short getDiffusion();

    void setDiffusion(short diffusion);

    short getReverbLevel();

    void setReverbLevel(short reverbLevel);

    int getDecayTime();

    void setDecayTime(int decayTime);

    short getDecayHFRatio();

    void setDecayHFRatio(short decayHFRatio);

    int getReverbDelay();

    void setReverbDelay(int reverbDelay);

    short getDensity();

    void setDensity(short density);

    int getReflectionsDelay();

    void setReflectionsDelay(int reflectionsDelay);

    short getReflectionsLevel();

    void setReflectionsLevel(short reflectionsLevel);

    short getRoomLevel();

    void setRoomLevel(short roomLevel);

    short getRoomHFLevel();

    void setRoomHFLevel(short roomHFLevel);
}
