/*
 * Contract for the theme detail screen: show its state, start a download through a FabButton, and
 * recompute the state.
 */
package com.IxsaNia.theme.presenter;

import mbanje.kurt.fabbutton.FabButton;

public interface IVisualizerThemeDetailPresenter {
    public void loadImage();
    public void startDownload(FabButton fab);
    public void reloadState();
}
