/*
 * Implements the widget loader as a no-op, so calling loadWidget has no effect.
 */
package com.IxsaNia.theme.presenter.impl;

import com.IxsaNia.theme.presenter.IWidgetThemePresenter;

public class WidgetThemePresenter implements IWidgetThemePresenter {

    @Override
    public void loadWidget() {
    }
}
