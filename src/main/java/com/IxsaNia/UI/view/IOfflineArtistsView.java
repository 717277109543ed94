/*
 * Contract for an offline artist list: artist refresh, an artist's songs, search collapse,
 * progress.
 */
package com.IxsaNia.UI.view;

public interface IOfflineArtistsView {

    void notifyArtistsChange();

    void showArtistSongs(String artistName);

    void collapseSearchView();

    void hideProgress();
    void showProgress();
}
