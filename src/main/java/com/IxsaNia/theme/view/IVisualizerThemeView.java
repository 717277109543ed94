/*
 * Callbacks for a theme list screen: set themes, report loading and errors, and signal when a
 * reload ends, flagging whether packs were reloaded.
 */
package com.IxsaNia.theme.view;

import com.IxsaNia.theme.model.VisualizerTheme;

import java.util.List;

public interface IVisualizerThemeView {
    public void setThemes(List<VisualizerTheme> lockThemes);
    public void notifiCatagoriesChange();
    public void showProgress();
    public void hideProgress();
    public void showNetworkError();
    public void finishReload(boolean isReloadPack);
}
