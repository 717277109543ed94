/*
 * Reads the songs of the playlist whose id is given at construction from PlaylistSongDao, on a
 * background thread pool. It then hands the list to the view in onPostExecute. Each loadSongs call
 * starts a fresh task.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.presenter.IPlaylistSongsPresenter;
import com.IxsaNia.UI.view.IPlaylistSongsView;

import java.util.List;

/**
 * Loads the songs of one playlist, offline and online, in playlist order.
 */
public class PlaylistSongPresenter extends SongClickPresenter implements IPlaylistSongsPresenter {
    private IPlaylistSongsView playlistSongsView;
    private int playlistId;

    public PlaylistSongPresenter(IPlaylistSongsView playlistSongsView, Activity activity, int playlistId) {
        this.playlistSongsView = playlistSongsView;
        this.activity = activity;
        this.playlistId = playlistId;
    }

    @Override
    public void loadSongs() {
        new LoadSongs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class LoadSongs extends AsyncTask<Void, Void, List<Song>> {
        @Override
        protected List<Song> doInBackground(Void... params) {
            // The DAO query runs off the main thread. Whatever it returns, including an empty
            // list, is passed to setSong unchanged.
            return PlaylistSongDao.getInstance(activity).getListSongFromPlayList(playlistId);
        }

        @Override
        protected void onPostExecute(List<Song> songs) {
            playlistSongsView.setSong(songs);
        }
    }
}
