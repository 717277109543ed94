/*
 * Handles a tap on a genre by asking the view given to the constructor to collapse its search
 * field first, and then to show that genre's songs.
 */
package com.IxsaNia.UI.presenter.impl;

import com.IxsaNia.UI.online_provider.models.Genre;
import com.IxsaNia.UI.presenter.IOnlineGenresPresenter;
import com.IxsaNia.UI.view.IOnlineTopGenresView;

/**
 * Opens the songs of the genre tapped.
 */
public class OnlineGenresPresenter implements IOnlineGenresPresenter {
    private IOnlineTopGenresView onlineTopGenresView;

    public OnlineGenresPresenter(IOnlineTopGenresView onlineTopGenresView) {
        this.onlineTopGenresView = onlineTopGenresView;
    }

    @Override
    public void onGenreClick(Genre genre) {
        onlineTopGenresView.collapseSearchView();
        onlineTopGenresView.showGenreSongs(genre);
    }
}
