/*
 * Contract for an offline album list: album refresh, an album's songs, search collapse, progress.
 */
package com.IxsaNia.UI.view;

public interface IOfflineAlbumsView {

    void notifyAlbumChange();

    void showAlbumSongs(String albumName);

    void collapseSearchView();

    void hideProgress();
    void showProgress();
}
