/*
 * Contract for offline song search: run a query, refresh results for a query, and handle the
 * no-search case.
 */
package com.IxsaNia.UI.presenter;

public interface IOfflineSearchPresenter {
    void searchSong(String query);

    void refreshData(String query);

    void noSearchSong();
}
