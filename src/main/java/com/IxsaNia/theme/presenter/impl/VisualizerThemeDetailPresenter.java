/*
 * Drives the theme detail screen from the VisualizerTheme stored under the "visualizerTheme"
 * intent extra, which VisualizerThemePresenter.onClick puts there. loadImage and reloadState both
 * search the installed presets for one whose id matches the theme's, and pick a view mode from
 * that preset's purchase flag and price. startDownload asks the pack manager to download the pack
 * with the theme's id. It reads the visualizerTheme field, so loadImage or reloadState must have
 * run first to set it.
 */
package com.IxsaNia.theme.presenter.impl;

import android.app.Activity;
import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.theme.model.VisualizerTheme;
import com.IxsaNia.theme.presenter.IVisualizerThemeDetailPresenter;
import com.IxsaNia.theme.view.IVisualizerThemeDetailView;

import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

public class VisualizerThemeDetailPresenter implements IVisualizerThemeDetailPresenter {
    private IVisualizerThemeDetailView visualizerThemeDetailView;
    private Activity activity;
    private VisualizerTheme visualizerTheme;
    /**
     * Whether an installed preset has the theme's id; reloadState finds it again each time.
     */
    private boolean downloaded;

    public VisualizerThemeDetailPresenter(Activity activity, IVisualizerThemeDetailView visualizerThemeDetailView) {
        this.activity = activity;
        this.visualizerThemeDetailView = visualizerThemeDetailView;
    }

    @Override
    public void loadImage() {
        visualizerTheme = (VisualizerTheme) activity.getIntent().getSerializableExtra("visualizerTheme");
        VisualizationPreset visualizationPreset = null;
        List<VisualizationPreset> visualizationPresets = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getVisualizationPresetList();
        for (VisualizationPreset visualPreset : visualizationPresets) {
            if (visualPreset.getId() == visualizerTheme.getId()) {
                downloaded = true;
                visualizationPreset = visualPreset;
                break;
            }
        }
        // Purchase is checked before price, so a purchased preset with a price still gets
        // purchased mode. An unpurchased preset with price 0 gets setDownloadedMode, and with any
        // non-zero price it gets setDownloadedPurchasingMode.
        if (downloaded == true) {
            if (visualizationPreset.isPurchased()) {
                visualizerThemeDetailView.setPurchasedMode(visualizerTheme);
            } else if (visualizationPreset.getPrice() == 0) {
                visualizerThemeDetailView.setDownloadedMode(visualizerTheme);
            } else {
                visualizerThemeDetailView.setDownloadedPurchasingMode(visualizerTheme);
            }
        } else {
            visualizerThemeDetailView.setUndownloadMode(visualizerTheme);
        }
        visualizerThemeDetailView.setVisualizerTheme(visualizerTheme);
    }

    @Override
    public void startDownload(FabButton fab) {
        fab.resetIcon();
        fab.showProgress(true);
        IxsaNiaPlayer.getInstance().getPackManager().downloadPack(visualizerTheme.getId());
    }

    @Override
    public void reloadState() {
        visualizerTheme = (VisualizerTheme) activity.getIntent().getSerializableExtra("visualizerTheme");
        VisualizationPreset visualizationPreset = null;
        // Cleared before the search so that a preset no longer in the installed list stops
        // counting as downloaded.
        downloaded = false;
        List<VisualizationPreset> visualizationPresets = IxsaNiaPlayer.getInstance().getVisualizationPresetManager().getVisualizationPresetList();
        for (VisualizationPreset visualPreset : visualizationPresets) {
            if (visualPreset.getId() == visualizerTheme.getId()) {
                downloaded = true;
                visualizationPreset = visualPreset;
                break;
            }
        }
        // When no preset matches, reloadState calls no mode setter, and only setVisualizerTheme
        // runs.
        if (downloaded == true) {
            if (visualizationPreset.isPurchased()) {
                visualizerThemeDetailView.setPurchasedMode(visualizerTheme);
            } else {
                Log.d("devtag", visualizationPreset.getName() + visualizationPreset.getPrice());
                if (visualizationPreset.getPrice() == 0) {
                    visualizerThemeDetailView.setDownloadedMode(visualizerTheme);
                } else {
                    visualizerThemeDetailView.setDownloadedPurchasingMode(visualizerTheme);
                }
            }
        }
        visualizerThemeDetailView.setVisualizerTheme(visualizerTheme);
    }
}
