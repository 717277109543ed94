/*
 * Contract with one no-argument void loader, which WidgetThemePresenter implements with an empty
 * body.
 */
package com.IxsaNia.theme.presenter;

public interface IWidgetThemePresenter {
    public void loadWidget();
}
