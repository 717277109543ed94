/*
 * Stand-in for the factory interface of the com.h6ah4i.android.media library (not served by a
 * registry): only the members this app calls.
 */
package com.h6ah4i.android.media;

import com.h6ah4i.android.media.audiofx.IBassBoost;
import com.h6ah4i.android.media.audiofx.IEnvironmentalReverb;
import com.h6ah4i.android.media.audiofx.IEqualizer;
import com.h6ah4i.android.media.audiofx.IVirtualizer;

public interface IMediaPlayerFactory {

    IBasicMediaPlayer createMediaPlayer();

    IEqualizer createEqualizer(IBasicMediaPlayer player);

    IBassBoost createBassBoost(IBasicMediaPlayer player);

    IVirtualizer createVirtualizer(IBasicMediaPlayer player);

    IEnvironmentalReverb createEnvironmentalReverb();
}
