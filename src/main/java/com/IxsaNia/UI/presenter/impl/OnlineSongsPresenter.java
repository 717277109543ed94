/*
 * Loads chart songs for one screen in pages on a background thread pool and passes them to the
 * songs view. The mode fixed at construction picks which request fetch makes. setQuery supplies
 * the genre that two of the modes send, so in those modes it must be called before loading.
 * loadSongs and reLoadSongs fetch page 0, loadMore fetches the page after the last one kept, and
 * cancelLoadSong cancels the most recently started task. Page 0 results replace the list, and
 * later non-empty pages are appended and advance page.
 */
package com.IxsaNia.UI.presenter.impl;

import android.app.Activity;
import android.os.AsyncTask;

import com.IxsaNia.UI.fragment.OnlineSongsFragment;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.presenter.IOnlineSongsPresenter;
import com.IxsaNia.UI.view.IOnlineSongsView;
import com.IxsaNia.soundclound.api_v2.SoundCloundAPIV2;

import java.io.IOException;
import java.util.List;

/**
 * Pages through an online chart (top, trending, or a genre's) SONG_NUMBER_PER_PAGE songs at a
 * time, up to MAX_PAGE_NUMBER pages.
 */
public class OnlineSongsPresenter extends SongClickPresenter implements IOnlineSongsPresenter {
    private IOnlineSongsView onlineSongsView;
    /**
     * One of the OnlineSongsFragment chart constants. Any value other than TOP_SONG, TRENDING_SONG
     * and GENRES_SONG falls through to the genre trending request in fetch.
     */
    private int mode;
    private String query;
    private int page;
    /**
     * Holds only the latest task started, so cancelLoadSong reaches only that one.
     */
    private LoadSongs task;

    public OnlineSongsPresenter(IOnlineSongsView onlineSongsView, Activity activity, int mode) {
        this.onlineSongsView = onlineSongsView;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void loadSongs() {
        onlineSongsView.showProgress();
        start(0);
    }

    @Override
    public void reLoadSongs() {
        // Makes the same page 0 fetch as loadSongs, but without calling showProgress.
        start(0);
    }

    @Override
    public void loadMore() {
        if (page + 1 >= MAX_PAGE_NUMBER) {
            onlineSongsView.hideLoadMore();
        } else {
            start(page + 1);
        }
    }

    @Override
    public void cancelLoadSong() {
        if (task != null) {
            task.cancel(true);
        }
    }

    private void start(int page) {
        task = new LoadSongs(page);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private List<OnlineSong> fetch(int offset) throws IOException {
        SoundCloundAPIV2 api = new SoundCloundAPIV2(activity);
        // Each branch asks for SONG_NUMBER_PER_PAGE items starting at offset. The two genre
        // branches send query, which stays null until setQuery is called.
        switch (mode) {
            case OnlineSongsFragment.TOP_SONG:
                return api.getListTopOnlineSongs(SONG_NUMBER_PER_PAGE, offset);
            case OnlineSongsFragment.TRENDING_SONG:
                return api.getListTrendingOnlineSongs(SONG_NUMBER_PER_PAGE, offset);
            case OnlineSongsFragment.GENRES_SONG:
                return api.getListTopOnlineSongsByGenre(query, SONG_NUMBER_PER_PAGE, offset);
            default:
                return api.getListOnlineSongsByGenre(query, SONG_NUMBER_PER_PAGE, offset);
        }
    }

    /**
     * Page 0 replaces the list; a later page is appended. Null as a result means the request
     * failed.
     */
    class LoadSongs extends AsyncTask<Void, Void, List<OnlineSong>> {
        private final int loadPage;

        LoadSongs(int loadPage) {
            this.loadPage = loadPage;
        }

        @Override
        protected List<OnlineSong> doInBackground(Void... params) {
            try {
                // The offset is the page index times the page size, so page 3 starts at item 3 *
                // SONG_NUMBER_PER_PAGE.
                return fetch(loadPage * SONG_NUMBER_PER_PAGE);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<OnlineSong> songs) {
            boolean more = loadPage > 0;
            if (songs == null) {
                onlineSongsView.showNetworkError(more);
                if (more) {
                    onlineSongsView.hideLoadMore();
                }
            } else if (!more) {
                page = 0;
                onlineSongsView.hideProgress();
                onlineSongsView.setSong(songs);
            } else if (songs.isEmpty()) {
                onlineSongsView.hideLoadMore();
            } else {
                page = loadPage;
                onlineSongsView.addSong(songs);
            }
        }
    }
}
