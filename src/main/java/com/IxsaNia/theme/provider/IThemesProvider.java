/*
 * Contract for supplying visualizer themes and their categories; an implementation fills its lists
 * from packs through loadThemeFromPack, and the query methods read them afterwards.
 */
package com.IxsaNia.theme.provider;

import com.IxsaNia.Data.common.VisualizationPack.Pack;
import com.IxsaNia.theme.model.VisualizerCategory;
import com.IxsaNia.theme.model.VisualizerTheme;

import java.util.List;

public interface IThemesProvider {
    public List<VisualizerCategory> getAllCatagories();

    public List<VisualizerTheme> getVisualizerThemesByCatagoryName(String catagoryName);

    public List<VisualizerTheme> getNewestVisualizerThemes();

    public List<VisualizerTheme> getPopulerVisualizerThemes();

    public List<VisualizerTheme> getInstalledVisualizerThemes();

    public List<VisualizerTheme> getFeaturedVisualizerThemes();

    public int getState();

    /**
     * Builds, from the given packs, the theme and category lists that the other query methods
     * return.
     */
    public void loadThemeFromPack(List<Pack> packs);
}
