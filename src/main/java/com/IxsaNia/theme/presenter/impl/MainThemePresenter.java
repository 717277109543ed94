/*
 * Implements the main-theme loader as a no-op, so calling loadMainTheme has no effect.
 */
package com.IxsaNia.theme.presenter.impl;

import com.IxsaNia.theme.presenter.IMainThemePresenter;

public class MainThemePresenter implements IMainThemePresenter {
    @Override
    public void loadMainTheme() {
    }
}
