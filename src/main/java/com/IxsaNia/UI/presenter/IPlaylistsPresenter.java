/*
 * Contract for listing playlists and opening the songs of a chosen one.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.models.Playlist;

public interface IPlaylistsPresenter {
    public void loadPlaylist();

    public void showPlaylistSong(Playlist playlist);
}
