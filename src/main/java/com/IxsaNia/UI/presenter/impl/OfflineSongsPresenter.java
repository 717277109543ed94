/*
 * Loads the song list a fragment asks for, in one of four modes fixed at construction. All-songs
 * mode shows the provider's list directly once the media is initialized. The artist, album and
 * folder modes first wait in a background task for the scan, then on the UI thread ask the media
 * for the songs matching query and hand them to the view. In these modes setQuery must come before
 * loadSongs, since the task reads the field when it finishes.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.IOfflineSongsPresenter;
import com.IxsaNia.UI.view.IOfflineSongsView;

/**
 * Shows all local songs, or those of one artist, album or folder, once the shared media scan has
 * finished.
 */
public class OfflineSongsPresenter extends SongClickPresenter implements IOfflineSongsPresenter {
    private IOfflineSongsView offlineSongsView;
    private int mode;
    /**
     * Key passed to the media lookup in the artist, album and folder modes; unused in ALL_SONG
     * mode.
     */
    private String query;

    public OfflineSongsPresenter(IOfflineSongsView offlineSongsView, Activity activity, int mode) {
        this.offlineSongsView = offlineSongsView;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void loadSongs() {
        // In all-songs mode with the scan already done, no task runs and the view is redrawn at
        // once.
        if (mode == OfflineSongsFragment.ALL_SONG && OfflineProvider.getInstance(activity).getMedia().isInitialized()) {
            offlineSongsView.notifySongChange();
            offlineSongsView.hideProgress();
        } else {
            offlineSongsView.showProgress();
            new LoadSongs(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void refreshData() {
        new LoadSongs(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rescans first when asked and no scan runs; otherwise waits, polling every 100 ms, until the
     * scan has finished. Runs off the UI thread.
     */
    static void scanOrWait(IMedia media, boolean rescan) {
        // A rescan requested while a scan is running starts nothing extra and waits for that scan
        // instead.
        if (rescan && !media.isScanning()) {
            media.scanData();
        }
        while (!media.isInitialized()) {
            try {
                // Polls every 100 ms, so a scan that takes one second is checked about ten times;
                // an interrupt is printed and the wait goes on.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The songs of ALL_SONG are the provider's list itself, so they are only redrawn.
     */
    class LoadSongs extends AsyncTask<Void, Void, Void> {
        private final boolean rescan;

        LoadSongs(boolean rescan) {
            this.rescan = rescan;
        }

        @Override
        protected Void doInBackground(Void... params) {
            scanOrWait(OfflineProvider.getInstance(activity).getMedia(), rescan);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            IMedia media = OfflineProvider.getInstance(activity).getMedia();
            switch (mode) {
                case OfflineSongsFragment.ARTIST_SONG:
                    offlineSongsView.setSong(media.getSongsByArtist(query));
                    break;
                case OfflineSongsFragment.ALBUM_SONG:
                    offlineSongsView.setSong(media.getSongsByAlbum(query));
                    break;
                case OfflineSongsFragment.FOLDER_SONG:
                    offlineSongsView.setSong(media.getSongsByFolder(query));
                    break;
            }
            offlineSongsView.hideProgress();
            offlineSongsView.notifySongChange();
        }
    }
}
