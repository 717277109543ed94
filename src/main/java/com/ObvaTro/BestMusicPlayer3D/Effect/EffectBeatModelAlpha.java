/*
 * Sets each model's alpha from the summed magnitude of FFT bins 4 to 13 divided by 64, without the
 * base class's +1 offset. The value is smoothed and capped at 1.
 */
package com.ObvaTro.BestMusicPlayer3D.Effect;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;

public class EffectBeatModelAlpha extends Effect {

    public EffectBeatModelAlpha(String name) {
        super(name);
    }

    /**
     * One k is shared by all registered models and updated once per model per frame, so with
     * several models it moves several steps each frame.
     */
    private float k = 1;

    @Override
    protected float getBeat(float[] fft) {
        float f = 1;
        if (fft.length < 14) {
            f = 1;
        } else {
            float t = 0;
            for (int i = 4; i < 14; i++) {
                t += Math.abs(fft[i]);
            }
            f = t / 64f;
        }
        return f;
    }

    @Override
    protected void handlingEffectWith(Model m, float[] fft) {
        float v = getBeat(fft);
        // Moves 80% of the way toward the new level on each call; k = 1 and v = 0.5 give 0.6.
        k += (v - k) * 0.8f;
        m.color.a = Math.min(k, 1f);
    }

}
