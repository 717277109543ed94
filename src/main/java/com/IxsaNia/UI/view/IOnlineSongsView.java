/*
 * Contract for an online song list: OnlineSong lists through setSong and addSong, progress,
 * refresh, hiding load-more, setting the query, and a network error with a playing-bar flag.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.List;

public interface IOnlineSongsView {
    void setSong(List<OnlineSong> songs);

    void addSong(List<OnlineSong> songs);

    void showProgress();

    void collapseSearchView();

    void hideProgress();

    void notifySongChange();

    void showNetworkError(boolean showPlayingBar);

    void hideLoadMore();

    void setQuery(String query);
}
