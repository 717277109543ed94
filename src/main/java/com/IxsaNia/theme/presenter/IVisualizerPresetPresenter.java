/*
 * Contract for reacting to a chosen visualization preset, which VisualizerPresetPresenter applies
 * to the player.
 */
package com.IxsaNia.theme.presenter;

import com.IxsaNia.Data.common.Visualization.VisualizationPreset;

public interface IVisualizerPresetPresenter {
    public void onClick(VisualizationPreset visualizerTheme);
}
