/*
 * Contract for a genre screen, declared with album-named methods: refresh, songs, search,
 * progress.
 */
package com.IxsaNia.UI.view;

public interface IOnlineGenresView {

    void notifyAlbumChange();

    void showAlbumSongs(String albumName);

    void collapseSearchView();

    void hideProgress();
    void showProgress();
}
