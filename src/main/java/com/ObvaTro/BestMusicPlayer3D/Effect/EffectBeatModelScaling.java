/*
 * Scales each model uniformly in x and y by a smoothed beat factor, 1 + (sum of magnitudes of bins
 * 4 to 13) / divisor.
 */
package com.ObvaTro.BestMusicPlayer3D.Effect;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;

public class EffectBeatModelScaling extends Effect {

    public EffectBeatModelScaling(String name) {
        super(name);
    }

    private float k = 1;
    /**
     * Divisor of the summed beat; lowered by {@link #setStrengh(float)}
     */
    private float divisor = 4096;

    @Override
    protected float getBeat(float[] fft) {
        float f = 1;
        if (fft.length >= 14) {
            float t = 0;
            for (int i = 4; i < 14; i++) {
                t += Math.abs(fft[i]);
            }
            f = 1 + t / divisor;
        }
        return f;
    }

    public void setStrengh(float strengh) {
        // Each call divides the current divisor, so calls compound; strength 2 takes 4096 to 2048
        // and doubles the response, and strength 0 makes the divisor infinite, leaving the factor
        // at 1.
        divisor /= strengh;
    }

    @Override
    protected void handlingEffectWith(Model m, float[] fft) {
        float v = getBeat(fft);
        k += (v - k) * 0.8f;
        // Both axes get the same smoothed k, so the aspect ratio is kept.
        m.scaleX = m.scaleY = k;
    }

}
