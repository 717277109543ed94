/*
 * Handles the file browser. Folder clicks and rescans make the view show a folder by its url, and
 * a file click builds a play queue and starts playback. onFileClick turns the clicked file and
 * each listed file into a Song through MusicFileUtils, dropping files that yield null. It then
 * gives the queue and the current song to the AudioManger singleton and asks the application's
 * player to connect and play the clicked song once connected. A rescan waits out a running scan by
 * polling every 100 ms, or runs a new scan on a pool thread.
 */
package com.IxsaNia.UI.presenter.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.presenter.IOfflineFilePresenter;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.MusicFileUtils;
import com.IxsaNia.UI.view.IOfflineFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineFilePresenter implements IOfflineFilePresenter{
    private IOfflineFileView offlineFileView;
    private Context context;

    public OfflineFilePresenter(IOfflineFileView offlineFileView, Context context) {
        this.offlineFileView = offlineFileView;
        this.context = context;
    }

    @Override
    public void onFolderClick(OfflineFile file) {
        // Only forwards the folder url to the view; no scan or media access happens here.
        offlineFileView.showSongsForFolder(file.getUrl());
    }

    @Override
    public void refreshData(String url) {
        new RescanOfflineData(url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onFileClick(OfflineFile file, List<OfflineFile> files) {
        final Song currentSong = MusicFileUtils.getSongForFile(new File(file.getUrl()),context);
        // If getSongForFile returns null for the clicked file, only a toast appears and the queue
        // and player stay untouched.
        if(currentSong == null){
            Toast.makeText(context, "Cant play this song", Toast.LENGTH_LONG).show();
        }else {
            // update the queue
            List<Song> songs = new ArrayList<>();
            // Files that give no Song are dropped: with five files of which one fails, the queue
            // holds four songs. The clicked file is converted a second time in this loop.
            for (int i = 0; i < files.size(); i++) {
                Song mySong = MusicFileUtils.getSongForFile(new File(files.get(i).getUrl()), context);
                if(mySong!=null){
                    songs.add(mySong);
                }
            }
            // The queue is set before the player connects, so it is in place by the time the
            // connected callback calls play.
            AudioManger.getInstance().setCurrentPlaylist(songs,currentSong);

            // The application object must implement IxsaNiaPlayer, or this cast fails.
            IxsaNiaPlayer player = (IxsaNiaPlayer) context.getApplicationContext();
            // Playback waits for the connected callback; currentSong is final so that the
            // anonymous class can capture it.
            player.getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(currentSong);
                }
            });
        }
    }

    class RescanOfflineData extends AsyncTask<Void, Void, Void> {
        /**
         * Folder url the view shows again once the rescan ends.
         */
        String url;

        public RescanOfflineData(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            IMedia media = OfflineProvider.getInstance(context).getMedia();
            // While a scan is running, polls every 100 ms until the media is initialized rather
            // than scanning twice; otherwise scans on this pool thread.
            if(media.isScanning()){
                while (true){
                    try {
                        Thread.currentThread().sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only initialization breaks the loop; an interrupted sleep is printed and
                    // polling resumes.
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
            // Runs on the main thread after the wait or scan, and reshows the same folder url that
            // was passed to refreshData.
            offlineFileView.showSongsForFolder(url);
        }
    }
}
