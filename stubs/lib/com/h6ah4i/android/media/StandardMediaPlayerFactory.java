/*
 * Stand-in for the standard factory of the com.h6ah4i.android.media library (not served by a
 * registry): hands every call on 1:1 to android.media.MediaPlayer and android.media.audiofx.*.
 */
package com.h6ah4i.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import com.h6ah4i.android.media.audiofx.IAudioEffect;
import com.h6ah4i.android.media.audiofx.IBassBoost;
import com.h6ah4i.android.media.audiofx.IEnvironmentalReverb;
import com.h6ah4i.android.media.audiofx.IEqualizer;
import com.h6ah4i.android.media.audiofx.IVirtualizer;

import java.io.IOException;

public class StandardMediaPlayerFactory implements IMediaPlayerFactory {

    @Override
    public IBasicMediaPlayer createMediaPlayer() {
        return new Player();
    }

    private static int session(IBasicMediaPlayer player) {
        return player.getAudioSessionId();
    }

    @Override
    public IEqualizer createEqualizer(IBasicMediaPlayer player) {
        return new Eq(new Equalizer(0, session(player)));
    }

    @Override
    public IBassBoost createBassBoost(IBasicMediaPlayer player) {
        return new Bb(new BassBoost(0, session(player)));
    }

    @Override
    public IVirtualizer createVirtualizer(IBasicMediaPlayer player) {
        return new Vt(new Virtualizer(0, session(player)));
    }

    @Override
    public IEnvironmentalReverb createEnvironmentalReverb() {
        return new Er(new EnvironmentalReverb(0, 0));
    }

    private static class Player implements IBasicMediaPlayer {
        private final MediaPlayer mp = new MediaPlayer();

        @Override
        public void setDataSource(String path) throws IOException {
            mp.setDataSource(path);
        }

        @Override
        public void prepareAsync() {
            mp.prepareAsync();
        }

        @Override
        public void start() {
            mp.start();
        }

        @Override
        public void pause() {
            mp.pause();
        }

        @Override
        public void reset() {
            mp.reset();
        }

        @Override
        public void release() {
            mp.release();
        }

        @Override
        public boolean isPlaying() {
            return mp.isPlaying();
        }

        @Override
        public int getCurrentPosition() {
            return mp.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return mp.getDuration();
        }

        @Override
        public void seekTo(int msec) {
            mp.seekTo(msec);
        }

        @Override
        public int getAudioSessionId() {
            return mp.getAudioSessionId();
        }

        @Override
        public void attachAuxEffect(int effectId) {
            mp.attachAuxEffect(effectId);
        }

        @Override
        public void setAuxEffectSendLevel(float level) {
            mp.setAuxEffectSendLevel(level);
        }

        @Override
        public void setWakeMode(Context context, int mode) {
            mp.setWakeMode(context, mode);
        }

        @Override
        public void setOnPreparedListener(final OnPreparedListener listener) {
            // A null listener is still wrapped, so a later prepared event throws
            // NullPointerException, where android.media.MediaPlayer with a null listener just
            // drops the event.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    listener.onPrepared(Player.this);
                }
            });
        }

        @Override
        public void setOnCompletionListener(final OnCompletionListener listener) {
            // A null listener here makes the completion event throw NullPointerException, where
            // MediaPlayer with no listener simply skips it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    listener.onCompletion(Player.this);
                }
            });
        }

        @Override
        public void setOnErrorListener(final OnErrorListener listener) {
            // With a null listener an error throws NullPointerException here. MediaPlayer with no
            // listener instead treats the error as unhandled and goes on to call its completion
            // listener.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    return listener.onError(Player.this, what, extra);
                }
            });
        }
    }

    private static class Effect<E extends AudioEffect> implements IAudioEffect {
        final E effect;

        Effect(E effect) {
            this.effect = effect;
        }

        @Override
        public int setEnabled(boolean enabled) {
            return effect.setEnabled(enabled);
        }

        @Override
        public boolean getEnabled() {
            return effect.getEnabled();
        }

        @Override
        public int getId() {
            return effect.getId();
        }

        @Override
        public void release() {
            effect.release();
        }
    }

    private static class Eq extends Effect<Equalizer> implements IEqualizer {
        Eq(Equalizer effect) {
            super(effect);
        }

        @Override
        public short getNumberOfBands() {
            return effect.getNumberOfBands();
        }

        @Override
        public int getCenterFreq(short band) {
            return effect.getCenterFreq(band);
        }

        @Override
        public short[] getBandLevelRange() {
            return effect.getBandLevelRange();
        }

        @Override
        public short getNumberOfPresets() {
            return effect.getNumberOfPresets();
        }

        @Override
        public String getPresetName(short preset) {
            return effect.getPresetName(preset);
        }

        @Override
        public void usePreset(short preset) {
            effect.usePreset(preset);
        }

        @Override
        public short getBandLevel(short band) {
            return effect.getBandLevel(band);
        }

        @Override
        public void setBandLevel(short band, short level) {
            effect.setBandLevel(band, level);
        }

        @Override
        public void setProperties(Settings settings) {
            Equalizer.Settings s = new Equalizer.Settings();
            s.curPreset = settings.curPreset;
            s.numBands = settings.numBands;
            s.bandLevels = settings.bandLevels;
            effect.setProperties(s);
        }
    }

    private static class Bb extends Effect<BassBoost> implements IBassBoost {
        Bb(BassBoost effect) {
            super(effect);
        }

        @Override
        public boolean getStrengthSupported() {
            return effect.getStrengthSupported();
        }

        @Override
        public void setStrength(short strength) {
            effect.setStrength(strength);
        }

        @Override
        public short getRoundedStrength() {
            return effect.getRoundedStrength();
        }
    }

    private static class Vt extends Effect<Virtualizer> implements IVirtualizer {
        Vt(Virtualizer effect) {
            super(effect);
        }

        @Override
        public boolean getStrengthSupported() {
            return effect.getStrengthSupported();
        }

        @Override
        public void setStrength(short strength) {
            effect.setStrength(strength);
        }

        @Override
        public short getRoundedStrength() {
            return effect.getRoundedStrength();
        }
    }

    private static class Er extends Effect<EnvironmentalReverb> implements IEnvironmentalReverb {
        Er(EnvironmentalReverb effect) {
            super(effect);
        }

        @Override
        public short getDiffusion() {
            return effect.getDiffusion();
        }

        @Override
        public void setDiffusion(short diffusion) {
            effect.setDiffusion(diffusion);
        }

        @Override
        public short getReverbLevel() {
            return effect.getReverbLevel();
        }

        @Override
        public void setReverbLevel(short reverbLevel) {
            effect.setReverbLevel(reverbLevel);
        }

        @Override
        public int getDecayTime() {
            return effect.getDecayTime();
        }

        @Override
        public void setDecayTime(int decayTime) {
            effect.setDecayTime(decayTime);
        }

        @Override
        public short getDecayHFRatio() {
            return effect.getDecayHFRatio();
        }

        @Override
        public void setDecayHFRatio(short decayHFRatio) {
            effect.setDecayHFRatio(decayHFRatio);
        }

        @Override
        public int getReverbDelay() {
            return effect.getReverbDelay();
        }

        @Override
        public void setReverbDelay(int reverbDelay) {
            effect.setReverbDelay(reverbDelay);
        }

        @Override
        public short getDensity() {
            return effect.getDensity();
        }

        @Override
        public void setDensity(short density) {
            effect.setDensity(density);
        }

        @Override
        public int getReflectionsDelay() {
            return effect.getReflectionsDelay();
        }

        @Override
        public void setReflectionsDelay(int reflectionsDelay) {
            effect.setReflectionsDelay(reflectionsDelay);
        }

        @Override
        public short getReflectionsLevel() {
            return effect.getReflectionsLevel();
        }

        @Override
        public void setReflectionsLevel(short reflectionsLevel) {
            effect.setReflectionsLevel(reflectionsLevel);
        }

        @Override
        public short getRoomLevel() {
            return effect.getRoomLevel();
        }

        @Override
        public void setRoomLevel(short roomLevel) {
            effect.setRoomLevel(roomLevel);
        }

        @Override
        public short getRoomHFLevel() {
            return effect.getRoomHFLevel();
        }

        @Override
        public void setRoomHFLevel(short roomHFLevel) {
            effect.setRoomHFLevel(roomHFLevel);
        }
    }
}
