/*
 * Loads all playlists from PlaylistDao on a background thread and passes them to the view. It also
 * forwards a chosen playlist to the view so its songs can be shown. loadPlaylist starts a
 * LoadPlaylists task, and its result reaches setPlaylists on the main thread.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.presenter.IPlaylistsPresenter;
import com.IxsaNia.UI.view.IPlaylistsView;

import java.util.List;

public class PlaylistsPresenter implements IPlaylistsPresenter {
    private Context context;
    private IPlaylistsView playlistsView;

    public PlaylistsPresenter(Context context, IPlaylistsView playlistsView) {
        this.context = context;
        this.playlistsView = playlistsView;
    }

    @Override
    public void loadPlaylist() {
        // THREAD_POOL_EXECUTOR lets this load run in parallel with other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new LoadPlaylists().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void showPlaylistSong(Playlist playlist) {
        playlistsView.showPlaylistSong(playlist);
    }

    class LoadPlaylists extends AsyncTask<Void, Void, List<Playlist>> {

        @Override
        protected List<Playlist> doInBackground(Void... params) {
            return PlaylistDao.getInstance(context).getList();
        }

        @Override
        protected void onPostExecute(List<Playlist> playlists) {
            // onPostExecute runs on the main thread, so the view can be updated here directly.
            playlistsView.setPlaylists(playlists);
        }
    }
}
