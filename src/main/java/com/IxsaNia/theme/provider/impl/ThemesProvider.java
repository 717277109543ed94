/*
 * Lazily created singleton that turns a list of packs into themes and per-category counts, then
 * answers queries from those lists. loadThemeFromPack must run before the category, newest,
 * popular, featured and by-category queries, since those read the lists it creates. Installed
 * themes and state come from IxsaNiaPlayer instead.
 */
package com.IxsaNia.theme.provider.impl;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.VisualizationPack.Pack;
import com.IxsaNia.theme.model.VisualizerCategory;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.provider.IThemesProvider;

import java.util.ArrayList;
import java.util.List;

public class ThemesProvider implements IThemesProvider {
    public static ThemesProvider instance = null;
    List<VisualizerTheme> visualizerThemes;
    List<VisualizerCategory> visualizerCatagories;
    /**
     * Synchronized so two threads calling at once cannot both see null and each create an
     * instance.
     */
    public static synchronized IThemesProvider getInstance() {
        if(instance == null){
            instance = new ThemesProvider();
        }
        return instance;
    }

    @Override
    public void loadThemeFromPack(List<Pack> packs) {
        // Fresh lists on every call, so a reload discards the previous themes and counts rather
        // than appending to them.
        visualizerThemes = new ArrayList<VisualizerTheme>();
        // catagoriesName runs parallel to visualizerCatagories: the name at index k belongs to the
        // category object at index k, which is how the loop below finds the one to increment.
        // Packs in categories A, B, A yield A with count 2 and B with count 1, in first-seen
        // order. Matching here is case-sensitive.
        List<String> catagoriesName = new ArrayList<>();
        visualizerCatagories = new ArrayList<>();
        for (Pack pack : packs) {
            VisualizerTheme visualizerTheme = pack.toVisualizerTheme();
            visualizerThemes.add(visualizerTheme);
            if (catagoriesName.contains(pack.getCategory())) {
                int postion = 0;
                for (String category : catagoriesName) {
                    if (category.equals(pack.getCategory())) {
                        visualizerCatagories.get(postion).increaseCount();
                        break;
                    }
                    postion++;
                }
            } else {
                catagoriesName.add(pack.getCategory());
                visualizerCatagories.add(new VisualizerCategory(pack.getCategory(), 1, "https://i.ytimg.com/vi/6MyjFHd04R8/maxresdefault.jpg"));
            }
        }
    }

    @Override
    public List<VisualizerCategory> getAllCatagories() {
        return visualizerCatagories;
    }

    @Override
    public List<VisualizerTheme> getVisualizerThemesByCatagoryName(String catagoryName) {
        List<VisualizerTheme> visualizerThemesCategory = new ArrayList<VisualizerTheme>();
        for (VisualizerTheme visualizerTheme : visualizerThemes) {
            // Unlike the load step, matching here ignores case, so a query for "rock" also returns
            // themes in "Rock".
            if (visualizerTheme.getCategory().equalsIgnoreCase(catagoryName)) {
                visualizerThemesCategory.add(visualizerTheme);
            }
        }
        return visualizerThemesCategory;
    }

    @Override
    public List<VisualizerTheme> getNewestVisualizerThemes() {
        // Newest, popular and featured all return this same field in pack order.
        return visualizerThemes;
    }

    @Override
    public List<VisualizerTheme> getPopulerVisualizerThemes() {
        return visualizerThemes;
    }

    @Override
    public List<VisualizerTheme> getInstalledVisualizerThemes() {
        // Built fresh from the player's preset list on each call, independent of any loaded packs.
        List<VisualizationPreset> visualizationPresets = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getVisualizationPresetList();
        List<VisualizerTheme> visualizerThemes = new ArrayList<>();
        for (VisualizationPreset visualizationPreset : visualizationPresets) {
            visualizerThemes.add(visualizationPreset.toVisualizerTheme());
        }
        return visualizerThemes;
    }

    @Override
    public List<VisualizerTheme> getFeaturedVisualizerThemes() {
        return visualizerThemes;
    }

    @Override
    public int getState() {
        return IxsaNiaPlayer.getInstance().getPackManager().getState();
    }
}
