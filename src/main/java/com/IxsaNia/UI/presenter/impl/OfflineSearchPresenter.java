/*
 * Runs a search in two steps. A background task first waits for the shared media scan, starting a
 * new scan for a refresh. Then, on the UI thread, the media searches the query and the view is
 * told whether anything was found. searchSong shows the progress indicator first; refreshData
 * leaves the view as it is and forces a rescan.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.presenter.IOfflineSearchPresenter;
import com.IxsaNia.UI.view.IOfflineSearchView;

/**
 * Searches the local songs once the shared media scan has finished; the results fill the
 * provider's search list that the view shows.
 */
public class OfflineSearchPresenter extends SongClickPresenter implements IOfflineSearchPresenter {
    private IOfflineSearchView offlineSearchView;

    public OfflineSearchPresenter(Activity activity, IOfflineSearchView offlineSearchView) {
        // activity is the field inherited from SongClickPresenter; the task reaches the offline
        // provider through it.
        this.activity = activity;
        this.offlineSearchView = offlineSearchView;
    }

    @Override
    public void searchSong(String query) {
        offlineSearchView.showProgress();
        new Search(query, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void refreshData(String query) {
        new Search(query, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void noSearchSong() {
        offlineSearchView.showNoSearch();
    }

    /**
     * Searches on the UI thread once the scan has finished.
     */
    class Search extends AsyncTask<Void, Void, Void> {
        private final String query;
        private final boolean rescan;

        Search(String query, boolean rescan) {
            this.query = query;
            this.rescan = rescan;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the same waiting logic as OfflineSongsPresenter, so both screens depend on one
            // shared scan.
            OfflineSongsPresenter.scanOrWait(OfflineProvider.getInstance(activity).getMedia(), rescan);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            IMedia media = OfflineProvider.getInstance(activity).getMedia();
            media.searchSongs(query);
            // An empty result shows the no-song state instead of hiding the progress; the list is
            // redrawn either way.
            if (media.getOfflineSearchList().isEmpty()) {
                offlineSearchView.showNoSongSound();
            } else {
                offlineSearchView.hideProgress();
            }
            offlineSearchView.notifySongChange();
        }
    }
}
