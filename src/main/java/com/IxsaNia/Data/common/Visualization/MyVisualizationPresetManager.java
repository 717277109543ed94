/*
 * Keeps the in-memory list of visualization presets and mirrors it to preferences under keys that
 * start with the tag field. loadData rebuilds the list with a built-in default preset at index 0
 * followed by the stored presets, then restores and applies the current one, moving the state from
 * LOADING to LOADED. saveData writes every entry after index 0 back, plus the current id. Text
 * fields go through encode on save and decode on load, and getSkuFromPresetId reuses decode to
 * pull a SKU out of a preset's config file. The remaining methods edit the list or the current
 * preset in memory between those calls.
 */
package com.IxsaNia.Data.common.Visualization;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.Data.common.Preferences.Key;
import com.IxsaNia.Data.common.Preferences.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import java.util.ArrayList;
import java.util.List;

public class MyVisualizationPresetManager implements VisualizationPresetManager, ManagerState {
    /**
     * After loadData, index 0 holds the built-in default preset; saveData skips it and stores the
     * rest shifted down by one.
     */
    private List<VisualizationPreset> list=new ArrayList<VisualizationPreset>();
    private VisualizationPreset current_preset=null;
    /**
     * Prefix of every preference key, e.g. the first stored preset's name is kept under
     * VISUALIZATION_PRESET_0_NAME.
     */
    private String tag="VISUALIZATION_PRESET_";
    private int state=NONE;
    private Preferences pref;
    public MyVisualizationPresetManager()
    {
        pref= IxsaNiaPlayer.getInstance().getPreferences();
    }
    @Override
    public void loadData() {
        list.clear();
        state=LOADING;
        // The default preset has no config file, so apply() on it installs the common visualizer;
        // it is rebuilt on every load and never saved.
        VisualizationPreset defaultPreset=new VisualizationPreset();
        defaultPreset.setCategory("Default");
        defaultPreset.setPurchased(true);
        defaultPreset.setPreview_image(null);
        defaultPreset.setConfigFile(null);
        defaultPreset.setId(-1994);
        defaultPreset.setPrice(0);
        defaultPreset.setName("Album Art");
         list.add(defaultPreset);
        // Id of the preset that was current at the last save, or -1 if none was saved.
        Key<Integer> c_id=new Key<Integer>(tag+"CURRENT_PRESET_ID", -1);
        int id=pref.get(c_id);
        current_preset=null;
        Key<Integer> v_num=new Key<Integer>(tag+"NUM", 0);
        int num=pref.get(v_num);
        System.out.println("Num:"+num+"");
        for (int i=0;i<num;i++)
        {
            Key<Integer> v_id=new Key<Integer>(tag+i+"_ID", -1);
            Key<String> v_name=new Key<String>(tag+i+"_NAME", "<UNKNOW>");
            Key<String> v_config=new Key<String>(tag+i+"_CONFIG", "");
            Key<String> v_preview=new Key<String>(tag+i+"_PREVIEW", "");
            Key<String> v_path=new Key<String>(tag+i+"_PATH", "");
            Key<String> v_preview_thumb=new Key<String>(tag+i+"_PREVIEW_THUMB", "");
            Key<Boolean> v_isPurchased=new Key<Boolean>(tag+i+"_ISPURCHASED", false);
            Key<String> v_price=new Key<String>(tag+i+"_PRICE", "0.0");
            Key<String> v_prefix=new Key<String>(tag+i+"_PREFIX", "");
            VisualizationPreset preset=new VisualizationPreset();
            preset.setId(pref.get(v_id));
            // Text values are stored encoded, so each one is passed through decode before use.
            preset.setName(decode(pref.get(v_name)));
            preset.setConfigFile(decode(pref.get(v_config)));
            preset.setPath(decode(pref.get(v_path)));
            preset.setPreview_image(decode(pref.get(v_preview)));
            preset.setPreview_thumb_image(decode(pref.get(v_preview_thumb)));
            preset.setPurchased(pref.get(v_isPurchased));
            // Price is stored as text, e.g. "2.5", and parsed back with Double.valueOf.
            preset.setPrice(Double.valueOf(pref.get(v_price)));
            preset.setPricePrefix(decode(pref.get(v_prefix)));
            System.out.println((preset.getName()+"-----"+preset.getPrice()));
            list.add(preset);
            // If several stored presets share the saved id, the last one read becomes current.
            if (preset.getId()==id)
                current_preset=preset;
        }
        // No saved id matched, so fall back to index 0, the default preset added above.
        if (current_preset==null && list.size()>0)
        {
            current_preset=list.get(0);
        }
        if (current_preset!=null)
        {
            current_preset.apply();
        }
        state=LOADED;
    }

    @Override
    public void saveData() {
        Key<Integer> v_num = new Key<Integer>(tag + "NUM", 0);
        // The count excludes the default preset: with three entries in the list, NUM becomes 2 and
        // slots 0 and 1 are written.
        pref.set(v_num,list.size()-1);
        System.out.println("Num: save"+(list.size()-1));
        for (int i=1;i<list.size();i++)
        {
            Key<Integer> v_id=new Key<Integer>(tag+(i-1)+"_ID", -1);
            Key<String> v_name=new Key<String>(tag+(i-1)+"_NAME", "<UNKNOW>");
            Key<String> v_config=new Key<String>(tag+(i-1)+"_CONFIG", "");
            Key<String> v_path=new Key<String>(tag+(i-1)+"_PATH", "");
            Key<String> v_preview=new Key<String>(tag+(i-1)+"_PREVIEW", "");
            Key<String> v_preview_thumb=new Key<String>(tag+(i-1)+"_PREVIEW_THUMB", "");
            Key<Boolean> v_isPurchased=new Key<Boolean>(tag+(i-1)+"_ISPURCHASED", false);
            Key<String> v_price=new Key<String>(tag+(i-1)+"_PRICE", "0.0");
            Key<String> v_prefix=new Key<String>(tag+(i-1)+"_PREFIX", "");
            VisualizationPreset preset=list.get(i);
            pref.set(v_id,preset.getId());
            pref.set(v_name,encode(preset.getName()));
            pref.set(v_config,encode(preset.getConfigFile()));
            pref.set(v_path,encode(preset.getPath()));
            pref.set(v_preview,encode(preset.getPreview_image()));
            pref.set(v_preview_thumb,encode(preset.getPreview_thumb_image()));
            pref.set(v_isPurchased,preset.isPurchased());
            pref.set(v_price,(preset.getPrice()+""));
            pref.set(v_prefix,encode(preset.getPricePrefix()));
            System.out.println((preset.getName()+"-"+preset.getPrice()));
        }
        // The current id is written only when a preset is selected; otherwise the previously
        // stored id stays.
        if (current_preset!=null) {
            Key<Integer> c_id = new Key<Integer>(tag + "CURRENT_PRESET_ID", -1);
            pref.set(c_id, current_preset.getId());
        }
    }
    /**
     * Reverses encode by applying Base64 decoding three times in a row.
     */
    public static String decode(String str)
    {
        return Base64Coder.decodeString(Base64Coder.decodeString(Base64Coder.decodeString(str)));
    }
    /**
     * Applies Base64 encoding three times, so anything written with it must be read back through
     * decode.
     */
    public static String encode(String str)
    {
        return Base64Coder.encodeString(Base64Coder.encodeString(Base64Coder.encodeString(str)));
    }
    @Override
    public List<VisualizationPreset> getVisualizationPresetList() {
        return list;
    }

    @Override
    public VisualizationPreset getCurrentPreset() {
        return current_preset;
    }

    /**
     * The preset must be non-null, because apply() is called on it right away and replaces the
     * active visualizer.
     */
    @Override
    public void setCurrentPreset(VisualizationPreset preset) {
        current_preset=preset;
        current_preset.apply();
    }

    @Override
    public String getSkuFromPresetId(int id) {
        if (list.size()==0)
            return null;
        VisualizationPreset preset=null;
        // Linear search by id; preset is reset to null after each miss, so it stays null when
        // nothing matches.
        for (int i=0;i<list.size();i++)
        {
            preset=list.get(i);
            if (preset.getId()==id)
                break;
            preset=null;
        }
        if (preset==null)
            return null;
        // A SKU found earlier is cached on the preset and returned without reading the config
        // again.
        if (preset.getSku()!=null)
            return preset.getSku();
        // The config path is the preset's path with the config file name appended directly, with
        // no separator added.
        ConfigReader cf=new ConfigReader(preset.getPath()+preset.getConfigFile());
        if (cf.load())
        {
            // Any exception while reading or decoding the config yields null instead of
            // propagating.
            try {
                String key = cf.getString("key", "");
                String mt = cf.getString("model_type", "");
                // The decoded key must contain the model_type text, and removing it leaves the
                // SKU, e.g. key "abcXYZ" with model_type "XYZ" gives "abc".
                key = decode(key);
                if (key.contains(mt)) {
                    String s = key.replace(mt, "");
                    preset.setSku(s);
                    return s;
                }
                return null;
            }
            catch (Exception e)
            {
                return null;
            }
        }
        return null;
    }
    @Override
    public void setCurrentPreset(int id) {
        if (list.size()==0)
            return;
        // Every preset with a matching id is applied in turn; with no match, the current preset is
        // left as it was.
        for (int i=0;i<list.size();i++)
        {
            VisualizationPreset preset=list.get(i);
            if (preset.getId()==id)
                setCurrentPreset(preset);
        }
    }

    @Override
    public void addNewPreset(VisualizationPreset preset) {
        // A preset whose id is already in the list replaces that entry at the same index;
        // otherwise it is appended.
        for (int i=0;i<list.size();i++)
        {
            if (preset.getId()==list.get(i).getId())
            {
                list.set(i, preset);
                return;
            }
        }
        list.add(preset);
    }
    @Override
    public int getState() {
        return state;
    }
    public void setState(int state)
    {
        this.state=state;
    }
    @Override
    public void removePreset(VisualizationPreset preset) {
        // List.remove matches by equals, which VisualizationPreset does not override, so only this
        // same object is removed.
        list.remove(preset);
    }

}
