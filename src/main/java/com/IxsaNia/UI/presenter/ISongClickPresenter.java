package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.models.Song;

import java.util.List;

/**
 * Contract for song actions: react to a click within a list, add a song to a playlist, or play it
 * from a list.
 */
public interface ISongClickPresenter {
    public void onSongClick(List<Song> songs, Song song);
    public void addToPlaylist(Song song);
    void play(List<Song> songs, Song song);
}
