/*
 * Builds and renders a layered, music-driven scene from a preset's config file. init reads the
 * config through ConfigReader and creates one screen-sized frame buffer that is handed to every
 * Layer. It then loads animation packs (files first, the preset's art in the last slot), builds
 * named effects, and creates models whose config keys place them on a layer and attach them to
 * effects. draw feeds each frame's fft to the effects, clears the shared buffer, updates and draws
 * every layer, and then draws the buffer's texture over the whole screen. draw and release rely on
 * fields that init fills, so init has to run first.
 */
package com.IxsaNia.Data.common.Visualization;

import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.ObvaTro.BestMusicPlayer3D.AnimationPack;
import com.ObvaTro.BestMusicPlayer3D.Effect.Effect;
import com.ObvaTro.BestMusicPlayer3D.Effect.EffectBeatModelAlpha;
import com.ObvaTro.BestMusicPlayer3D.Effect.EffectBeatModelScaling;
import com.ObvaTro.BestMusicPlayer3D.Effect.EffectBeatParticleMotion;
import com.ObvaTro.BestMusicPlayer3D.Model.CircleVisualizer;
import com.ObvaTro.BestMusicPlayer3D.Model.LineVisualizer;
import com.ObvaTro.BestMusicPlayer3D.Model.Mask;
import com.ObvaTro.BestMusicPlayer3D.Model.Model;
import com.ObvaTro.BestMusicPlayer3D.Model.Particle;
import com.ObvaTro.BestMusicPlayer3D.Model.Reflector;
import com.ObvaTro.BestMusicPlayer3D.Model.SeamlessModel;
import com.ObvaTro.BestMusicPlayer3D.Model.Star;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class MyVisualizer extends Visualizer {
    /**
     * Layers in config order; models pick one by the index in their "_layer" key, and draw updates
     * and draws them from index 0 upward.
     */
    private Layer[] layer;
    /**
     * Packs loaded from files sit at indices 0 to n-1 and getArt() sits at index n, where n is
     * num_animation_pack; each "_animation_pack" key indexes this array.
     */
    private AnimationPack[] pack;
    /**
     * Screen-sized RGB888 frame buffer passed to every Layer; draw clears it each frame, and its
     * color texture is what gets drawn to the screen.
     */
    private FrameBuffer buffer = null;
    /**
     * Color attachment of buffer, drawn full screen at the end of draw and also used as the source
     * for reflectors that capture no specific layer.
     */
    private Texture texture = null;
    /**
     * Only the r, g and b channels are read in draw; the alpha handed to the batch comes from the
     * inherited field a instead.
     */
    private Color color = new Color(1, 1, 1, 0);
    /**
     * Effects built from the effect_type key; draw applies each one to the fft before any layer
     * updates, and models join an effect by its name.
     */
    private List<Effect> effects = new ArrayList<Effect>();

    public MyVisualizer(VisualizationPreset preset) {
        super(preset);
    }

    /**
     * Case-insensitive linear search that returns the first effect whose name matches; an empty
     * name or a name with no match gives null.
     */
    private Effect getEffectByName(String name) {
        if (!name.equalsIgnoreCase("")) {
            for (int i = 0; i < effects.size(); i++) {
                Effect effect = effects.get(i);
                if (effect.getName().equalsIgnoreCase(name)) return effect;
            }
            return null;
        } else return null;
    }

    /**
     * Parses the preset config into layers, packs, effects and models. A config that fails to
     * load, or any exception during setup, leaves the visualizer not loaded and removes the preset
     * from the manager.
     */
    @Override
    public void init() {
        super.init();
        // Everything below is inside one try, so an exception from any read, texture load or array
        // index ends the whole setup in the catch at the bottom.
        try {
            // The preset path and config file name are joined with nothing between them, so the
            // path has to end with a separator; getConfigFile builds the same string.
            ConfigReader cf = new ConfigReader(preset.getPath() + preset.getConfigFile());
            // A false return from load goes to the corrupted-preset branch without creating the
            // buffer or any layer.
            if (cf.load()) {
                // Created before the layers because every Layer constructor below receives it.
                buffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
                texture = buffer.getColorBufferTexture();
                int version_code = -1;
                cf.getInteger("code_version", -1);
                if (version_code == -1 || version_code <= 2000) {
                    // Defaults to a single layer when the key is absent.
                    int layer_num = cf.getInteger("layer_num", 1);
                    layer = new Layer[layer_num];
                    for (int i = 0; i < layer_num; i++) {
                        // A layer flagged to use a frame buffer also reads its own alpha, buffer
                        // blending functions and buffer format. Otherwise only the two blending
                        // function names are passed. Blending functions are given as names, such
                        // as GL_SRC_ALPHA.
                        if (cf.getBoolean("layer_" + i + "_use_frame_buffer", false)) {
                            layer[i] = new Layer(buffer, cf.getString("layer_" + i + "_src_blending_function", "GL_SRC_ALPHA"), cf.getString("layer_" + i + "_des_blending_function", "GL_ONE_MINUS_SRC_ALPHA"), cf.getFloat("layer_" + i + "_alpha", 1), cf.getString("layer_" + i + "_buffer_src_blending_function", "GL_SRC_ALPHA"), cf.getString("layer_" + i + "_buffer_des_blending_function", "GL_ONE_MINUS_SRC_ALPHA"), cf.getString("layer_" + i + "_buffer_format", "RGB888"));
                        } else {
                            layer[i] = new Layer(buffer, cf.getString("layer_" + i + "_src_blending_function", "GL_SRC_ALPHA"), cf.getString("layer_" + i + "_des_blending_function", "GL_ONE_MINUS_SRC_ALPHA"));
                        }
                    }
                    // Masks are wired in a second pass so a layer can name a later layer as its
                    // mask. For example, with layer_num 3, layer_0_mask = 2 makes layer 2 the mask
                    // of layer 0, while -1 or 3 is ignored.
                    for (int i = 0; i < layer_num; i++) {
                        int index = cf.getInteger("layer_" + i + "_mask", -1);
                        if (index >= 0 && index < layer_num) {
                            layer[i].setMask(layer[index]);
                        }
                    }
                    int pack_num = cf.getInteger("num_animation_pack", 0);
                    // One extra slot holds the art. With num_animation_pack = 2, pack[0] and
                    // pack[1] come from files and pack[2] is getArt(); with 0, the art is the only
                    // entry.
                    pack = new AnimationPack[pack_num + 1];
                    for (int i = 0; i < pack_num; i++) {
                        // Texture files are loaded from an absolute path made of the preset path
                        // plus the configured file name.
                        Texture t = new Texture(Gdx.files.absolute(preset.getPath() + cf.getString("animation_pack_" + i + "_file", "")));
                        pack[i] = new AnimationPack(t, cf.getInteger("animation_pack_" + i + "_cols", 1), cf.getInteger("animation_pack_" + i + "_rows", 1));
                    }
                    pack[pack_num] = getArt();
                    String effect_type = cf.getString("effect_type", "");
                    // effect_type is a dash-separated list. Each token picks its effect class by
                    // substring and is also passed to that effect's constructor. Tokens matching
                    // no class add nothing.
                    if (!effect_type.equalsIgnoreCase("")) {
                        String[] type = effect_type.split("-");
                        for (int i = 0; i < type.length; i++) {
                            if (type[i].contains("beat_model_alpha")) {
                                effects.add(new EffectBeatModelAlpha(type[i]));
                            } else if (type[i].contains("beat_model_scaling")) {
                                EffectBeatModelScaling e = new EffectBeatModelScaling(type[i]);
                                // Only the scaling effect has an extra setting, read from the
                                // token followed by "_strengh" with a default of 1.
                                float strengh = cf.getFloat(type[i] + "_strengh", 1);
                                e.setStrengh(strengh);
                                effects.add(e);
                            } else if (type[i].contains("beat_particle_motion")) {
                                effects.add(new EffectBeatParticleMotion(type[i]));
                            }
                        }
                    }
                    String model_type = cf.getString("model_type", "");
                    // Each dash-separated token picks its branch by substring, checked in this
                    // order: model, reflector, mask, seamless, star, particle, circle_visualizer,
                    // line_visualizer. So a token such as "seamless_model" lands in the model
                    // branch. An empty or missing model_type splits to one empty token, which
                    // matches none and reaches the old-version toast.
                    String[] type = model_type.split("-");
                    for (int i = 0; i < type.length; i++) {
                        if (type[i].contains("model")) {
                            // Each token names its own effects in "<token>_effect" as a
                            // dash-separated list, resolved through getEffectByName.
                            List<Effect> elist = new ArrayList<Effect>();
                            // Inside this block the local string shadows the effects field;
                            // getEffectByName still searches the field.
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            // The token's "_num" key sets how many copies are built, default 1.
                            // Every key is read again for each copy.
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                // A missing "_animation_pack" key falls back to index pack_num,
                                // which is the art slot.
                                Model m = new Model(pack[cf.getInteger(type[i] + "_animation_pack", pack_num)], cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0));
                                // Scale and alpha are each read in their own try. A failing read
                                // keeps the model's own value for that property and does not abort
                                // the preset.
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                // The default layer index is 1, so a config with the default
                                // single layer must give each model an explicit "_layer" of 0.
                                // Otherwise the array access throws and the preset is treated as
                                // corrupted.
                                int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                layer[layer_index].addModel(m);
                                // Registering the model with each listed effect lets that effect
                                // act on it whenever draw applies the effect.
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else if (type[i].contains("reflector")) {
                            int num = cf.getInteger(type[i] + "_num", 1);
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            for (int k = 0; k < num; k++) {
                                // A "_capture_layer" of -1, the default, makes the reflector show
                                // the shared buffer's texture. Any other value uses that layer's
                                // texture.
                                int index = cf.getInteger(type[i] + "_capture_layer", -1);
                                if (index == -1) {
                                    Reflector m = new Reflector(texture, cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0));
                                    try {
                                        m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                    } catch (Exception e) {
                                    }
                                    int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                    layer[layer_index].addModel(m);
                                    for (int j = 0; j < elist.size(); j++) {
                                        elist.get(j).addModel(m);
                                    }
                                } else {
                                    // Same construction as above, but reading from the chosen
                                    // layer's texture rather than the shared one.
                                    Reflector m = new Reflector(layer[index].getTexture(), cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0));
                                    try {
                                        m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                    } catch (Exception e) {
                                    }
                                    int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                    layer[layer_index].addModel(m);
                                    for (int j = 0; j < elist.size(); j++) {
                                        elist.get(j).addModel(m);
                                    }
                                }
                            }
                        } else if (type[i].contains("mask")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            // A mask token builds a single instance with no "_num" key. It becomes
                            // the mask of its layer rather than being added to the layer's model
                            // list.
                            Mask m = new Mask(pack[cf.getInteger(type[i] + "_animation_pack", pack_num)], cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0));
                            try {
                                m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                            } catch (Exception e) {
                            }
                            try {
                                m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                            } catch (Exception e) {
                            }
                            try {
                                m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                            } catch (Exception e) {
                            }
                            int layer_index = cf.getInteger(type[i] + "_layer", 1);
                            layer[layer_index].setMask(m);
                            // The mask takes the pixel format of the layer it masks.
                            m.setPixelFormat(layer[layer_index].getFormat());
                            for (int j = 0; j < elist.size(); j++) {
                                elist.get(j).addModel(m);
                            }
                        } else if (type[i].contains("seamless")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                // Seamless models add a scroll speed, a direction type that
                                // defaults to HORIZONTAL, and a flip flag to the common model
                                // keys.
                                SeamlessModel m = new SeamlessModel(pack[cf.getInteger(type[i] + "_animation_pack", pack_num)], cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0), cf.getFloatByFunction(type[i] + "_speed", 0), cf.getSeamlessModelType(type[i] + "_type", SeamlessModel.Type.HORIZONTAL), cf.getBoolean(type[i] + "_is_flip", false));
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                layer[layer_index].addModel(m);
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else if (type[i].contains("star")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                // Stars take x and y ranges plus deltas instead of a fixed
                                // position. Unlike the model, mask and seamless branches, a
                                // missing pack key here falls back to pack 0 rather than the art.
                                Star m = new Star(pack[cf.getInteger(type[i] + "_animation_pack", 0)], cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_min_x", 0), cf.getFloatByFunction(type[i] + "_max_x", 0), cf.getFloatByFunction(type[i] + "_min_y", 0), cf.getFloatByFunction(type[i] + "_max_y", 0), cf.getFloatByFunction(type[i] + "_dx", 0), cf.getFloatByFunction(type[i] + "_dy", 0), cf.getFloatByFunction(type[i] + "_da", 0), cf.getFloatByFunction(type[i] + "_dal", 0), cf.getFloatByFunction(type[i] + "_k", 0));
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                layer[layer_index].addModel(m);
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else if (type[i].contains("particle")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                // Velocity is read from the "_velocity" vector key, falling back
                                // to a vector built from "_velocity_x" and "_velocity_y", each
                                // defaulting to 0.
                                Particle m = new Particle(pack[cf.getInteger(type[i] + "_animation_pack", pack_num)], cf.getIntegerByFunction(type[i] + "_width", 0), cf.getFloatByFunction(type[i] + "_ratio", 1), cf.getFloatByFunction(type[i] + "_animation_speed", 0), cf.getFloatByFunction(type[i] + "_angle", 0), cf.getFloatByFunction(type[i] + "_x", 0), cf.getFloatByFunction(type[i] + "_y", 0),cf.getVector(type[i] + "_velocity",new Vector2(cf.getFloatByFunction(type[i]+"_velocity_x",0),cf.getFloatByFunction(type[i]+"_velocity_y",0))),cf.getFloatByFunction(type[i] + "_da", 0),cf.getFloatByFunction(type[i] + "_k", 0),cf.getBoolean(type[i] + "_is_swap", false));
                                // Particles default to layer 0, unlike the other branches, which
                                // default to 1.
                                int layer_index = cf.getInteger(type[i] + "_layer", 0);
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                // A missing "_life_time" key passes -1.
                                m.setLifeTime(cf.getIntegerByFunction(type[i] + "_life_time", -1));
                                // Must come after construction, because the fallback components
                                // default to the gravity the particle already has. Each of
                                // gravity_x and gravity_y is read separately if the vector key is
                                // absent.
                                m.gravity = cf.getVector(type[i] + "_gravity", new Vector2(cf.getFloat(type[i] + "_gravity_x", m.gravity.x), cf.getFloat(type[i] + "_gravity_y", m.gravity.y)));
                                layer[layer_index].addModel(m);
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else if (type[i].contains("circle_visualizer")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                CircleVisualizer m;
                                // Circle visualizers take a center "_p", a radius, and start,
                                // length and max counts. A missing pack key falls back to pack 0
                                // and a missing type to TYPE_1.
                                m = new CircleVisualizer(pack[cf.getInteger(type[i] + "_animation_pack", 0)], cf.getCircleVisualizerType(type[i] + "_type", CircleVisualizer.Type.TYPE_1), cf.getIntegerByFunction(type[i] + "_width", 0), cf.getVector(type[i] + "_p", new Vector2(0, 0)), cf.getFloatByFunction(type[i] + "_radius", 0), cf.getIntegerByFunction(type[i] + "_start", 0), cf.getIntegerByFunction(type[i] + "_length", 0), cf.getIntegerByFunction(type[i] + "_max", 0), cf.getFloatByFunction(type[i] + "_scale_h", 0), cf.getIntegerByFunction(type[i] + "_points_per_segment", 0), cf.getFloatByFunction(type[i] + "_vtr", 0));
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                layer[layer_index].addModel(m);
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else if (type[i].contains("line_visualizer")) {
                            List<Effect> elist = new ArrayList<Effect>();
                            String effects = cf.getString(type[i] + "_effect", "");
                            if (!effects.equalsIgnoreCase("")) {
                                String[] etype = effects.split("-");
                                for (int j = 0; j < etype.length; j++) {
                                    elist.add(getEffectByName(etype[j]));
                                }
                            }
                            int num = cf.getInteger(type[i] + "_num", 1);
                            for (int k = 0; k < num; k++) {
                                LineVisualizer m;
                                // Line visualizers take two end points, "_p1" and "_p2", instead
                                // of a center and radius. The other keys match the circle branch.
                                m = new LineVisualizer(pack[cf.getInteger(type[i] + "_animation_pack", 0)], cf.getLineVisualizerType(type[i] + "_type", LineVisualizer.Type.TYPE_1), cf.getIntegerByFunction(type[i] + "_width", 0), cf.getVector(type[i] + "_p1", new Vector2(0, 0)), cf.getVector(type[i] + "_p2", new Vector2(0, 0)), cf.getIntegerByFunction(type[i] + "_start", 0), cf.getIntegerByFunction(type[i] + "_length", 0), cf.getIntegerByFunction(type[i] + "_max", 0), cf.getFloatByFunction(type[i] + "_scale_h", 0), cf.getIntegerByFunction(type[i] + "_points_per_segment", 0), cf.getFloatByFunction(type[i] + "_vtr", 0));
                                try {
                                    m.scaleX = cf.getFloatByFunction(type[i] + "_scale_x", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.scaleY = cf.getFloatByFunction(type[i] + "_scale_y", 1);
                                } catch (Exception e) {
                                }
                                try {
                                    m.color.a = cf.getFloatByFunction(type[i] + "_alpha", 1);
                                } catch (Exception e) {
                                }
                                int layer_index = cf.getInteger(type[i] + "_layer", 1);
                                layer[layer_index].addModel(m);
                                for (int j = 0; j < elist.size(); j++) {
                                    elist.get(j).addModel(m);
                                }
                            }
                        } else {
                            // An unrecognized token only shows a message and setup carries on with
                            // the remaining tokens. The Toast is posted to the app's handler so it
                            // is created on that handler's thread rather than the caller's.
                            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(IxsaNiaPlayer.getInstance(), "Your app version is old!Please update this app to use this preset!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
                // Marked loaded once parsing finishes, even if some model tokens were
                // unrecognized.
                isLoaded = true;
            } else {
                isLoaded = false;
                IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IxsaNiaPlayer.getInstance(), "This preset corrupted!Please update or redownload it!", Toast.LENGTH_LONG).show();
                    }
                });
                // The current preset is switched before this preset is removed from the manager.
                IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(-1994);
                IxsaNiaPlayer.getInstance().getVisualizationPresetManager().removePreset(preset);
            }
        } catch (Exception e) {
            // Any field built before the exception stays assigned; release wraps each cleanup step
            // in its own try so it can cope with that partial state.
            isLoaded = false;
            System.out.println("abc" + isLoaded());
            IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IxsaNiaPlayer.getInstance(), "This preset corrupted!Please update or redownload it!", Toast.LENGTH_LONG).show();
                }
            });
            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(-1994);
            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().removePreset(preset);
        }
    }

    /**
     * Per-frame render. Effects run first so the models already carry effect changes when their
     * layers update. The shared buffer is then cleared, all layers are updated with the same fft
     * before any layer draws, and the buffer texture is composited last.
     */
    @Override
    public void draw(SpriteBatch spriteBatch, float[] fft) {
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).applyEffect(fft);
        }
        // Clearing the shared buffer stops the previous frame's content from showing under this
        // frame's layers.
        buffer.begin();
        spriteBatch.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        spriteBatch.end();
        buffer.end();
        for (int i = 0; i < layer.length; i++) {
            layer[i].update(fft);
        }
        for (int i = 0; i < layer.length; i++) {
            layer[i].draw(spriteBatch);
        }
        super.draw(spriteBatch, fft);
        spriteBatch.begin();
        // After buffer.end the default frame buffer is bound again, so this clear applies to it
        // before the composite.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Blending is reset to standard alpha blending, since layers are given their own blend
        // functions from the config.
        spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        spriteBatch.setColor(color.r, color.g, color.b, a);
        // The whole texture is stretched over the screen with flipY set, because a frame buffer's
        // color texture has its origin at the bottom.
        spriteBatch.draw(texture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, true);
        spriteBatch.end();
    }

    /**
     * Frees resources in a fixed order: layers, file-loaded packs, buffer, texture, and then the
     * superclass. Each step sits in its own try, so a null left by a failed init does not stop the
     * later steps.
     */
    @Override
    public void release() {
        try {
            // Each layer is released and its slot cleared before the array itself is dropped.
            for (int i = 0; i < layer.length; i++) {
                layer[i].release();
                layer[i] = null;
            }
            layer = null;
        } catch (Exception e) {
        }
        // File packs no model took are released here too; the last slot is the art.
        try {
            // A null pack array, left when init failed before creating it, throws here and the
            // catch skips straight to the buffer.
            for (int i = 0; i < pack.length - 1; i++) {
                pack[i].release();
            }
        } catch (Exception e) {
        }
        try {
            // The buffer is set to null after its try, whether or not dispose succeeded.
            buffer.dispose();
        } catch (Exception e) {
        }
        buffer = null;
        try {
            // Disposed separately from the buffer it came from, and then set to null.
            texture.dispose();
        } catch (Exception e) {
        }
        texture = null;
        super.release();
    }

    /**
     * Returns the same joined path that init hands to ConfigReader.
     */
    public String getConfigFile() {
        return preset.getPath() + preset.getConfigFile();
    }
}
