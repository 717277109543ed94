/*
 * Stand-in for the effect base interface of the com.h6ah4i.android.media library (not served by a
 * registry): only the members this app calls.
 */
package com.h6ah4i.android.media.audiofx;

public interface IAudioEffect {

    int setEnabled(boolean enabled);

    boolean getEnabled();

    int getId();

    void release();
}
