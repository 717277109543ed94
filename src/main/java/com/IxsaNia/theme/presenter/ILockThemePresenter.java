/*
 * Contract with one no-argument void loader, which LockThemePresenter implements with an empty
 * body.
 */
package com.IxsaNia.theme.presenter;

public interface ILockThemePresenter {
    public void loadLockTheme();
}
