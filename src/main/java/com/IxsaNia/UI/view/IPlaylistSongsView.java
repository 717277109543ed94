/*
 * Contract for a playlist's song list: songs, a no-song state shown or hidden, refresh.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.models.Song;

import java.util.List;

public interface IPlaylistSongsView {
    void setSong(List<Song> data);

    void showNoSongFound();

    void hideNoSongFound();

    void notifySongChange();
}
