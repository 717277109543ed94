/*
 * Base class for audio-reactive effects. Models are registered with addModel, and each applyEffect
 * call hands one FFT frame to the subclass hook once per model, in insertion order. getBeat turns
 * bins 4 to 13 into a factor that subclasses use or replace.
 */
package com.ObvaTro.BestMusicPlayer3D.Effect;

import com.ObvaTro.BestMusicPlayer3D.Model.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class Effect {

    List<Model> list = new ArrayList<Model>();
    private String name = "";

    public Effect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected float getBeat(float[] fft) {
        float f = 1;
        // Arrays shorter than 14 bins give the neutral factor 1; otherwise magnitudes summing to
        // 25 give 1 + 25/50 = 1.5.
        if (fft.length >= 14) {
            float t = 0;
            for (int i = 4; i < 14; i++) {
                t += Math.abs(fft[i]);
            }
            f = 1 + t / 50f;
        }
        return f;
    }

    public void addModel(Model m) {
        list.add(m);
    }

    protected abstract void handlingEffectWith(Model m, float[] fft);

    public void applyEffect(float[] fft) {
        Model m;
        for (int i = 0; i < list.size(); i++) {
            m = list.get(i);
            handlingEffectWith(m, fft);
        }
    }

}
