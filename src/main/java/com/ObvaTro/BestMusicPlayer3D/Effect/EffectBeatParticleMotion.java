/*
 * Casts every registered model to Particle, so only particles may be added. It scales their base
 * rates by the smoothed beat factor from the base class and sets dt and scaleTime to that factor.
 */
package com.ObvaTro.BestMusicPlayer3D.Effect;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.ObvaTro.BestMusicPlayer3D.Model.Particle;

public class EffectBeatParticleMotion extends Effect {

    public EffectBeatParticleMotion(String name) {
        super(name);
    }

    private float k = 1;

    @Override
    protected void handlingEffectWith(Model m, float[] fft) {
        Particle p = (Particle) m;
        float v = getBeat(fft);
        k += (v - k) * 0.8f;
        // Rates are recomputed from the da0, dx0 and dy0 base values each frame rather than from
        // the current rates, so the scaling never compounds.
        p.da = p.da0 * k;
        p.dx = p.dx0 * k;
        p.dy = p.dy0 * k;
        p.dt = k;
        p.scaleTime = k;
    }

}
