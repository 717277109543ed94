/*
 * Online song list presenter contract: set a query, then load, load more, reload or cancel
 * loading, plus the OnlineSongSettings members.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.ulti.OnlineSongSettings;

public interface IOnlineSongsPresenter extends OnlineSongSettings{
    public void setQuery(String query);
    public void loadSongs();
    public void loadMore();
    public void reLoadSongs();
    void cancelLoadSong();
}
