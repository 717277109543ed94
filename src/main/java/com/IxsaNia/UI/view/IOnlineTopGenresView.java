/*
 * Contract for a top-genres screen: search collapse, a network error, and opening a Genre's songs.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.online_provider.models.Genre;

public interface IOnlineTopGenresView {

    void collapseSearchView();

    void showNetworkError();

    void showGenreSongs(Genre genre);
}
