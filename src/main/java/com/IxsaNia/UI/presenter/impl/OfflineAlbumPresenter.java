/*
 * Drives the album screen from the shared offline media source. loadAlbums notifies the view at
 * once if the media is initialized. Otherwise a background task shows progress, polls every 100 ms
 * until the media is initialized, then hides progress and notifies the view. refreshData either
 * waits out a scan that is already running or runs a new scan on a pool thread, then notifies the
 * view. Both tasks run on AsyncTask.THREAD_POOL_EXECUTOR, so several may overlap, and their
 * onPostExecute callbacks touch the view on the main thread.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.Album;
import com.IxsaNia.UI.presenter.IOfflineAlbumPresenter;
import com.IxsaNia.UI.view.IOfflineAlbumsView;

public class OfflineAlbumPresenter implements IOfflineAlbumPresenter {
    private Context context;

    private IOfflineAlbumsView offlineAlbumsView;

    public OfflineAlbumPresenter(Context context, IOfflineAlbumsView offlineAlbumsView) {
        this.context = context;
        this.offlineAlbumsView = offlineAlbumsView;
    }

    @Override
    public void loadAlbums() {
        // Fast path: when the media is already initialized, no task runs and no progress indicator
        // is shown.
        if(OfflineProvider.getInstance(context).getMedia().isInitialized()) {
            offlineAlbumsView.notifyAlbumChange();
            offlineAlbumsView.hideProgress();
        }else{
            // This task only waits for initialization and never starts a scan itself, so it
            // finishes only once something else initializes the media.
            new LoadArtist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public void refreshData() {
        new RescanOfflineData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onAlbumClick(Album album) {
        offlineAlbumsView.collapseSearchView();
        offlineAlbumsView.showAlbumSongs(album.getName());
    }

    class RescanOfflineData extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            // If a scan is already running, polls isInitialized every 100 ms instead of starting a
            // second scan; otherwise scanData runs right here on the pool thread.
            if(media.isScanning()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The loop ends only when initialization is seen. An interrupted sleep is
                    // printed and polling goes on, so it can spin for as long as the media stays
                    // uninitialized.
                    if(media.isInitialized()){
                        break;
                    }
                }
            }else{
                media.scanData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called on the main thread after either the wait or the fresh scan, so the view can
            // read the updated media directly.
            offlineAlbumsView.notifyAlbumChange();
        }
    }

    class LoadArtist extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before polling begins, and hidden again in onPostExecute.
            offlineAlbumsView.showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            if(!media.isInitialized()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(media.isInitialized()){
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            offlineAlbumsView.hideProgress();
            offlineAlbumsView.notifyAlbumChange();
        }
    }

}
