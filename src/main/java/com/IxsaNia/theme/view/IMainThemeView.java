/*
 * Callbacks a presenter uses to show main themes, signal list changes and display loading or
 * network-error states.
 */
package com.IxsaNia.theme.view;

import com.IxsaNia.theme.model.LockTheme;

import java.util.List;

public interface IMainThemeView {
    public void setMainThemes(List<LockTheme> main_themes);
    public void notifiCatagoriesChange();
    public void showProgress();
    public void hideProgress();
    public void showNetworkError();
}
