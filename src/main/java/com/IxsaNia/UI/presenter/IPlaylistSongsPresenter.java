/*
 * Contract for a presenter that loads the songs of one playlist.
 */
package com.IxsaNia.UI.presenter;

public interface IPlaylistSongsPresenter {
    public void loadSongs();
}
