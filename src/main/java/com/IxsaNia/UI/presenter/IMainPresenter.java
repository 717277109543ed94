/*
 * Contract for the main screen presenter: start suggestions for a typed key.
 */
package com.IxsaNia.UI.presenter;

public interface IMainPresenter {
    public void startSuggestion(String key);
}
