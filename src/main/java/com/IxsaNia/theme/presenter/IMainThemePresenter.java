/*
 * Contract with one no-argument void loader, which MainThemePresenter implements with an empty
 * body.
 */
package com.IxsaNia.theme.presenter;

public interface IMainThemePresenter {
    public void loadMainTheme();
}
