/*
 * Drives the folder screen from the shared offline media source. Unlike an immediate check,
 * loadFolder always starts a background task. The task shows progress, polls every 100 ms until
 * the media is initialized, then gives the media's folder list to the view. refreshData either
 * waits out a scan that is already running or runs scanData on a pool thread, then passes the
 * folders to the view in the same way. Folders are read only in onPostExecute, on the main thread,
 * after the background work has ended.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.presenter.IOfflineFolderPresenter;
import com.IxsaNia.UI.view.IOfflineFolderView;

public class OfflineFolderPresenter implements IOfflineFolderPresenter {
    private Context context;
    private IOfflineFolderView offlineFolderView;

    public OfflineFolderPresenter(IOfflineFolderView offlineFolderView, Context context) {
        this.offlineFolderView = offlineFolderView;
        this.context = context;
    }

    @Override
    public void loadFolder() {
        // Always goes through the task; when the media is already initialized, doInBackground
        // skips its loop and returns at once.
        new LoadFolder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void refreshData() {
        new RescanOfflineData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onFolderClick(Folder folder) {
        offlineFolderView.collapseSearchView();
        // Opens the folder by its url, after the search view is collapsed.
        offlineFolderView.showFolderSongs(folder.getUrl());
    }

    class RescanOfflineData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            // Avoids starting a second concurrent scan: if one is running, polls every 100 ms
            // until the media is initialized; otherwise scans right here.
            if(media.isScanning()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only initialization ends this loop; interruptions are printed and the wait
                    // goes on.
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
            // Folders are read from the media only after waiting or scanning has ended, then
            // handed to the view on the main thread.
            offlineFolderView.setFolders(OfflineProvider.getInstance(context).getMedia().getFolders());
        }
    }

    class LoadFolder extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background wait begins.
            offlineFolderView.showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            // No sleep happens at all when the media is already initialized, so the folder list
            // appears almost at once.
            if(!media.isInitialized()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after each 100 ms sleep, so initialization is noticed at most about
                    // 100 ms late.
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
            // Reads the folder list from the shared media on the main thread after initialization
            // and hands it to the view.
            offlineFolderView.setFolders(OfflineProvider.getInstance(context).getMedia().getFolders());
        }

    }
}
