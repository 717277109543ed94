/*
 * Contract for the theme list: an initial load, a reload, and opening the detail screen for a
 * tapped theme.
 */
package com.IxsaNia.theme.presenter;

import com.IxsaNia.theme.model.VisualizerTheme;

public interface IVisualizerThemePresenter {
    public void loadData();
    public void reLoadData();
    public void onClick(VisualizerTheme visualizerTheme);
}
