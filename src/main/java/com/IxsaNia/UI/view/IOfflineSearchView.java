/*
 * Contract for an offline search screen: running a search term, empty-result and no-search states,
 * progress, refresh.
 */
package com.IxsaNia.UI.view;

public interface IOfflineSearchView {
    void showNoSongSound();
    void searchSong(String term);
    void showProgress();
    void collapseSearchView();
    void hideProgress();
    void showNoSearch();

    void notifySongChange();
}
