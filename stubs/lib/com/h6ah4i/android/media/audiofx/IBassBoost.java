/*
 * Stand-in for the bass boost interface of the com.h6ah4i.android.media library (not served by a
 * registry): only the members this app calls.
 */
package com.h6ah4i.android.media.audiofx;

public interface IBassBoost extends IAudioEffect {

    boolean getStrengthSupported();

    void setStrength(short strength);

    short getRoundedStrength();
}
