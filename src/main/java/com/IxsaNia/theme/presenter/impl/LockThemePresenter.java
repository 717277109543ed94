/*
 * Implements the lock-theme loader as a no-op, so calling loadLockTheme has no effect.
 */
package com.IxsaNia.theme.presenter.impl;

import com.IxsaNia.theme.presenter.ILockThemePresenter;

public class LockThemePresenter implements ILockThemePresenter {
    @Override
    public void loadLockTheme() {
    }
}
