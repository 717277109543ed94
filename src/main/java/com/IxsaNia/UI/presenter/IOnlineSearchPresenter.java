/*
 * Online search presenter contract: first search, fetching more results and searching again, plus
 * the OnlineSongSettings members.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.ulti.OnlineSongSettings;

public interface IOnlineSearchPresenter extends OnlineSongSettings{
    public void searchSong(String tokey);
    public void searchSongMoreSong(String tokey);
    public void reSearchSong(String tokey);
}
