/*
 * Contract for an online search screen: running a search term, receiving OnlineSong lists through
 * setSong and addSong, empty and no-more states, progress, refresh, and a network error that takes
 * a flag for the playing bar.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.List;

public interface IOnlineSearchView {
    void showNoSongSound();

    void searchSong(String term);

    void showNoMoreSong();

    void showProgress();

    void collapseSearchView();

    void hideProgress();

    void addSong(List<OnlineSong> songs);

    void setSong(List<OnlineSong> songs);

    void notifySongChange();

    void showNetworkError(boolean showPlayingBar);
}
