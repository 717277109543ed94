/*
 * Runs track searches on a background thread pool and feeds each page of results into the search
 * view. searchSong shows a spinner and then fetches page 0, while reSearchSong fetches page 0
 * without the spinner. searchSongMoreSong asks for the page after the last one that returned
 * songs, or tells the view there are no more once MAX_PAGE_NUMBER would be reached. Each Search
 * task carries its own page number and writes the shared page field only when it gets songs back.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.IOnlineSearchPresenter;
import com.IxsaNia.UI.view.IOnlineSearchView;
import com.IxsaNia.soundclound.api_v2.SoundCloundAPIV2;

import java.io.IOException;
import java.util.List;

/**
 * Searches online tracks SONG_NUMBER_PER_PAGE at a time, up to MAX_PAGE_NUMBER pages.
 */
public class OnlineSearchPresenter extends SongClickPresenter implements IOnlineSearchPresenter {
    private IOnlineSearchView onlineSearchView;
    /**
     * Index of the last page that returned songs. Only Search.onPostExecute sets it, so a failed
     * or empty load leaves it unchanged.
     */
    private int page;

    public OnlineSearchPresenter(Activity activity, IOnlineSearchView onlineSearchView) {
        this.activity = activity;
        this.onlineSearchView = onlineSearchView;
    }

    @Override
    public void searchSong(String term) {
        onlineSearchView.showProgress();
        reSearchSong(term);
    }

    @Override
    public void searchSongMoreSong(String term) {
        // Pages count from 0, so the last allowed index is MAX_PAGE_NUMBER - 1. For example, with
        // a limit of 5 and page at 4, 4 + 1 >= 5 stops here.
        if (page + 1 >= MAX_PAGE_NUMBER) {
            onlineSearchView.showNoMoreSong();
        } else {
            new Search(term, page + 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void reSearchSong(String term) {
        new Search(term, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Page 0 replaces the results; a later page is appended. Null as a result means the request
     * failed.
     */
    class Search extends AsyncTask<Void, Void, List<OnlineSong>> {
        private final String term;
        private final int searchPage;

        Search(String term, int searchPage) {
            this.term = term;
            this.searchPage = searchPage;
        }

        @Override
        protected List<OnlineSong> doInBackground(Void... params) {
            try {
                return new SoundCloundAPIV2(activity).getListOnlineSongsByQuery(term, SONG_NUMBER_PER_PAGE, searchPage * SONG_NUMBER_PER_PAGE);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OnlineSong> songs) {
            // A page above 0 is a load more. This flag decides between appending and replacing,
            // and tells the view which kind of error or end to show.
            boolean more = searchPage > 0;
            if (songs == null) {
                onlineSearchView.showNetworkError(more);
            } else if (songs.isEmpty()) {
                if (more) {
                    onlineSearchView.showNoMoreSong();
                } else {
                    onlineSearchView.setSong(songs);
                    onlineSearchView.showNoSongSound();
                }
            } else {
                page = searchPage;
                if (more) {
                    onlineSearchView.addSong(songs);
                } else {
                    onlineSearchView.setSong(songs);
                }
            }
        }
    }
}
