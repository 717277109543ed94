/*
 * Callbacks for a single theme's detail screen: fill in the theme, show loading or network errors,
 * and switch the screen among downloaded, not-downloaded, purchased and
 * downloaded-while-purchasing modes.
 */
package com.IxsaNia.theme.view;

import com.IxsaNia.theme.model.VisualizerTheme;

public interface IVisualizerThemeDetailView {
    public void showProgress();
    public void hideProgress();
    public void showNetworkError();
    public void setVisualizerTheme(VisualizerTheme visualizerTheme);
    public void setDownloadedMode(VisualizerTheme visualizerTheme);
    public void setUndownloadMode(VisualizerTheme visualizerTheme);
    public void setPurchasedMode(VisualizerTheme visualizerTheme);
    public void setDownloadedPurchasingMode(VisualizerTheme visualizerTheme);
}
