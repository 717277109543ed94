/*
 * Drives the artist screen from the shared offline media source. loadArtists notifies the view at
 * once if the media is initialized. Otherwise a background task shows progress, polls every 100 ms
 * until the media is initialized, then hides progress and notifies the view. refreshData either
 * waits out a scan already in progress or runs scanData on a pool thread, then notifies the view.
 * An artist click shows a toast, collapses the search view and opens that artist's songs by name.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.Artist;
import com.IxsaNia.UI.presenter.IOfflineArtistsPresenter;
import com.IxsaNia.UI.view.IOfflineArtistsView;

public class OfflineArtistsPresenter implements IOfflineArtistsPresenter{
    private Context context;
    private IOfflineArtistsView offlineArtistsView;

    public OfflineArtistsPresenter(Context context, IOfflineArtistsView offlineArtistsView) {
        this.context = context;
        this.offlineArtistsView = offlineArtistsView;
    }

    @Override
    public void loadArtists() {
        // Fast path: when the media is already initialized, no background task or progress
        // indicator is used.
        if(OfflineProvider.getInstance(context).getMedia().isInitialized()) {
            offlineArtistsView.notifyArtistsChange();
            offlineArtistsView.hideProgress();
        }else{
            // The task only waits; it never starts a scan, so it completes only when the media
            // becomes initialized by other code.
            new LoadArtist().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @Override
    public void refreshData() {
        new RescanOfflineData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onArtistClick(Artist artist) {
        // The name is appended with no separator, so an artist named Band shows the text
        // clickBand.
        Toast.makeText(context, "click" + artist.getName(), Toast.LENGTH_LONG).show();
        offlineArtistsView.collapseSearchView();
        // Songs are looked up by artist name, so two artists sharing a name open the same list.
        offlineArtistsView.showArtistSongs(artist.getName());
    }

    class RescanOfflineData extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            // Avoids a second concurrent scan: while one is running, poll every 100 ms until the
            // media is initialized; otherwise scan here on the pool thread.
            if(media.isScanning()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only initialization ends the loop. An InterruptedException is printed and
                    // ignored, so polling continues.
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
            // Called on the main thread once waiting or scanning has ended, so the view may safely
            // be told the artists changed.
            offlineArtistsView.notifyArtistsChange();
        }
    }

    class LoadArtist extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background wait, and hidden in onPostExecute.
            offlineArtistsView.showProgress();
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
                    // Checked after each 100 ms sleep, so the view learns of initialization up to
                    // about 100 ms late.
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
            offlineArtistsView.hideProgress();
            // hideProgress comes before the notify, so the list refreshes with the indicator
            // already gone.
            offlineArtistsView.notifyArtistsChange();
        }
    }
}
