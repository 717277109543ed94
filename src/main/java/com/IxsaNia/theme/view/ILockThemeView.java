/*
 * Callbacks a presenter uses to show lock themes, signal list changes and display loading or
 * network-error states.
 */
package com.IxsaNia.theme.view;

import com.IxsaNia.theme.model.LockTheme;

import java.util.List;

public interface ILockThemeView {
    public void setCatagories(List<LockTheme> lockThemes);
    public void notifiCatagoriesChange();
    public void showProgress();
    public void hideProgress();
    public void showNetworkError();
}
