/*
 * Operations for a store of visualization presets: loading and saving them, listing and editing
 * them, choosing the current one, and looking up a preset's SKU by id.
 */
package com.IxsaNia.Data.common.Visualization;

import java.util.List;

public interface VisualizationPresetManager {
    void loadData();
    void saveData();
    List<VisualizationPreset> getVisualizationPresetList();
    VisualizationPreset getCurrentPreset();
    void setCurrentPreset(VisualizationPreset preset);
    void setCurrentPreset(int id);
    void addNewPreset(VisualizationPreset preset);
    void removePreset(VisualizationPreset preset);
    int getState();
    String getSkuFromPresetId(int id);
}
