/*
 * Applies a tapped visualization preset. With no active visualizer, the preset becomes the preset
 * manager's current preset. Otherwise it is passed to the running visualizer through
 * setNextVisualizer.
 */
package com.IxsaNia.theme.presenter.impl;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.theme.presenter.IVisualizerPresetPresenter;

public class VisualizerPresetPresenter implements IVisualizerPresetPresenter {
    @Override
    public void onClick(VisualizationPreset visualizationPreset) {
        if (IxsaNiaPlayer.getInstance().getVisualizer() == null) {
            IxsaNiaPlayer.getInstance().getVisualizationPresetManager().setCurrentPreset(visualizationPreset);
        } else {
            IxsaNiaPlayer.getInstance().getVisualizer().setNextVisualizer(visualizationPreset);
        }
    }
}
