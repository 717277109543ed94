/*
 * Contract for the playlist list: receiving Playlist models, opening one playlist's songs, and a
 * create dialog.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.models.Playlist;

import java.util.List;

public interface IPlaylistsView {
    void showDialogCreateNewPlaylist();

    void showPlaylistSong(Playlist playlist);

    void setPlaylists(List<Playlist> playlists);
}
