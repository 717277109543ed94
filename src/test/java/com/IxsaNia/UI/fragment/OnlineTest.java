/*
 * Drives the online music screen end to end, through the activity started by the shared test base,
 * checking search, chart tabs, genres, streaming, suggestions and the failure path against fixed
 * expected track data. Each action is followed by a Host.settle call, so the asserts read adapter
 * counts, titles and player state only after network loads and view updates. The helpers
 * startOnline, search and loadMore wrap those waits, and loadMore is the only way the tests ask
 * for another page. The last test calls SoundCloundAPIV2 directly to check how the query is
 * encoded and which JSON fields reach OnlineSong.
 */
package com.IxsaNia.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;

import com.IxsaNia.AppTest;
import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.dao.SongDao;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.provider.AudioManger;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.soundclound.api_v2.SoundCloundAPIV2;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import devicehost.Host;

public class OnlineTest extends AppTest {

    private static MainActivity startOnline() {
        // Every online test begins here, so its asserts run after the screen's initial load has
        // had time to finish.
        MainActivity activity = start();
        Host.settle(1500);
        return activity;
    }

    private static void search(MainActivity activity, String key) {
        // Passing true submits the query, as the keyboard's search key would, instead of only
        // typing it.
        searchView(activity).setQuery(key, true);
        Host.settle(1500);
    }

    /** Scrolls a list to its end and pulls up there, as a user asks for more. */
    private static void loadMore(MainActivity activity, RecyclerView list) {
        // Scrolling to the last position first puts the load-more view at the end of the list on
        // screen before it is touched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.settle(300);
        View refresh = shown(activity, R.id.loadMore);
        // All events share one timestamp, so only their coordinates describe the gesture.
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        // The moves go 380, 340, down to 100: eight steps that pull the finger 300 pixels up from
        // the down point at 400, ending where the up event is sent.
        for (int y = 380; y >= 100; y -= 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        Host.settle(1500);
    }

    @Test
    public void toolbarSearchShowsPagesOfTracksAndKeepsTheKey() {
        MainActivity activity = startOnline();
        search(activity, "comet");
        assertEquals("comet", activity.getSupportActionBar().getTitle().toString());
        assertEquals("comet", AppPreferents.getInstance(activity).getSearchKey());
        RecyclerView list = shown(activity, R.id.songsRecycleView);
        // The key comet matches six tracks, fewer than one page, so the list holds all of them.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(rows(list).contains("Burning Comet"));

        search(activity, "e");
        list = shown(activity, R.id.songsRecycleView);
        // A broad key fills pages of 20: the first page gives 20, one pull gives 40, and the next
        // pull adds only the last 2, for 42.
        assertEquals(20, list.getAdapter().getItemCount());
        loadMore(activity, list);
        assertEquals(40, list.getAdapter().getItemCount());
        loadMore(activity, list);
        assertEquals(42, list.getAdapter().getItemCount());

        search(activity, "nothing like it");
        // A key with no results shows the empty layout and leaves the adapter at zero, with no
        // rows kept from the previous search.
        assertEquals(View.VISIBLE, shown(activity, R.id.noSongLayout).getVisibility());
        list = shown(activity, R.id.songsRecycleView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void topChartAndTrendingTabsListTheCharts() {
        MainActivity activity = startOnline();
        tab(activity, "Top Chart");
        RecyclerView top = shown(activity, R.id.songsRecycleView);
        assertEquals(Arrays.asList("Wild Garden", "Lazy Signal", "Crystal Harbor"), rows(top).subList(0, 3));
        assertEquals(20, top.getAdapter().getItemCount());
        loadMore(activity, top);
        // One pull grows the chart from 20 to 30, so its second page holds 10.
        assertEquals(30, top.getAdapter().getItemCount());

        tab(activity, "Trending");
        assertEquals(Arrays.asList("Velvet Pulse", "Paper Comet"), rows(shown(activity, R.id.songsRecycleView)).subList(0, 2));
    }

    @Test
    public void aGenreOpensItsTopSongsAndBackReturnsToTheGenres() {
        MainActivity activity = startOnline();
        tab(activity, "Genres");
        RecyclerView genres = shown(activity, R.id.genresRecycleView);
        assertEquals(26, genres.getAdapter().getItemCount());
        // RecyclerView only creates rows for positions on screen, so the genre list is scrolled
        // near house before row looks it up.
        genres.scrollToPosition(13);
        Host.settle(300);
        row(shown(activity, R.id.genresRecycleView), "house").performClick();
        Host.settle(1500);
        assertEquals("house", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = shown(activity, R.id.songsRecycleView);
        assertEquals(Arrays.asList("Midnight Engine", "Burning Comet", "Paper Engine"), rows(list));
        // The long press starts selection with Paper Engine, and the click adds Burning Comet, so
        // the title counts two.
        longPress(row(list, "Paper Engine"));
        row(list, "Burning Comet").performClick();
        assertEquals("2 selected", activity.getSupportActionBar().getTitle().toString());
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_play);
        Host.settle(500);
        // Playback of the selection starts from Burning Comet, which comes before Paper Engine in
        // the list although it was picked second.
        assertEquals("Burning Comet", playing().getTitle());
        // The checkbox is hidden again once playing ends the selection mode.
        assertEquals(View.GONE, row(list, "Paper Engine").findViewById(R.id.checkbox).getVisibility());

        activity.onBackPressed();
        Host.settle(500);
        assertEquals("Online Music", activity.getSupportActionBar().getTitle().toString());
        // Going back restores the genre list, so genreSongs can open further genres: trance lists
        // two songs and classical none.
        assertEquals(2, genreSongs(activity, "trance", 23));
        assertEquals(0, genreSongs(activity, "classical", 2));
    }

    /**
     * Scrolls to the given adapter position so the genre's row exists, opens it, counts its songs,
     * then presses back so the genre list is shown again for the next call.
     */
    private static int genreSongs(MainActivity activity, String genre, int position) {
        ((RecyclerView) shown(activity, R.id.genresRecycleView)).scrollToPosition(position);
        Host.settle(300);
        row(shown(activity, R.id.genresRecycleView), genre).performClick();
        Host.settle(1500);
        int songs = ((RecyclerView) shown(activity, R.id.songsRecycleView)).getAdapter().getItemCount();
        activity.onBackPressed();
        Host.settle(500);
        return songs;
    }

    @Test
    public void anOnlineSongStreamsAndItsMenuQueuesAndSavesIt() {
        MainActivity activity = startOnline();
        RecyclerView list = shown(activity, R.id.songsRecycleView);
        row(list, "Midnight Orbit").performClick();
        Host.settle(1000);
        assertEquals("Midnight Orbit", playing().getTitle());
        // The stream URL is built from track id 100012 and the client id, and the player reports
        // the track's 25000 ms length.
        assertTrue(IxsaNiaPlayer.getInstance().getCurrent_song().getUrl().endsWith("tracks/100012/stream?client_id=host-client"));
        assertEquals(25000, IxsaNiaPlayer.getInstance().getMediaPlayer().getDuration());

        menu(row(list, "Broken Comet"), "Play next");
        // Play next changes the live playing list, where Broken Comet is expected at index 2.
        assertEquals("Broken Comet", AudioManger.getInstance().getPlayingList().get(2).getTitle());
        menu(row(list, "Silver Skyline"), "Add to playlist");
        // The first positive press leads to the dialog that takes a playlist name, which is filled
        // with Online before the second press.
        PlaylistTest.positive();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.playlistNameEditText)).setText("Online");
        PlaylistTest.positive();
        // Adding an online song to a playlist stores it in the song table under its track id
        // 100005.
        assertEquals("Silver Skyline", SongDao.getInstance(activity).findById(100005).getTitle());
    }

    @Test
    public void typingInTheSearchShowsSuggestions() {
        MainActivity activity = startOnline();
        SearchView searchView = searchView(activity);
        // Passing false only types the text, which asks for suggestions without running a search.
        searchView.setQuery("midnight", false);
        Host.settle(1000);
        android.database.Cursor suggestions = searchView.getSuggestionsAdapter().getCursor();
        List<String> found = new ArrayList<>();
        while (suggestions.moveToNext()) {
            // Column 1 of the suggestion cursor holds the suggested text, which comes back in
            // lower case.
            found.add(suggestions.getString(1));
        }
        assertTrue(found.toString(), found.size() >= 3 && found.contains("midnight orbit"));
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndStopsTheSpinner() {
        MainActivity activity = startOnline();
        // The API URL is changed only after startup, to an unreachable loopback address, so the
        // search that follows fails to connect.
        IxsaNiaPlayer.getInstance().getPreferences().set(Keys.SoundCloudApiUrl, "http://127.0.0.1:9/");
        search(activity, "comet");
        assertEquals(View.VISIBLE, shown(activity, R.id.noNetworkLayout).getVisibility());
        OnlineFragment online = (OnlineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Child fragment 0 of the online fragment is the search tab, whose spinner must be hidden
        // and whose list must be empty after the failure.
        View searchTab = online.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(View.GONE, searchTab.findViewById(obvatro.visualizer.screen.res.R.id.progress).getVisibility());
        assertEquals(0, ((RecyclerView) searchTab.findViewById(R.id.songsRecycleView)).getAdapter().getItemCount());

        tab(activity, "Top Chart");
        RecyclerView top = shown(activity, R.id.songsRecycleView);
        loadMore(activity, top);
        // A failed load-more reports the error by toast and keeps the 20 rows already shown.
        assertEquals("Network error, please check your connection", ShadowToast.getTextOfLatestToast());
        assertEquals(20, top.getAdapter().getItemCount());
    }

    @Test
    public void theQueryIsEncodedAndTracksAreReadFromTheServersJson() throws Exception {
        SoundCloundAPIV2 api = new SoundCloundAPIV2(RuntimeEnvironment.getApplication());
        // The ampersand must be encoded as part of the query rather than adding a limit parameter,
        // so this search matches nothing.
        assertTrue(api.getListOnlineSongsByQuery("Pulse&limit=1", 20, 0).isEmpty());
        OnlineSong velvet = api.getListOnlineSongsByQuery("Velvet Pulse", 20, 0).get(0);
        assertEquals("ambersound", velvet.getUsername());
        assertEquals(30000, velvet.getDuration());
        // This track has no full artwork URL, while getArtworkUrl still returns a user image URL.
        assertNull(velvet.getFullArtworkUrl());
        assertTrue(velvet.getArtworkUrl().contains("user-ambersound"));
        assertEquals(9499, velvet.getFavoriteCount());
        assertEquals(203027, velvet.getPlaybackCount());
        assertTrue(velvet.getCreatedDate() != null);

        // The second trending track has artwork, and its full URL uses the t500x500 size.
        assertTrue(api.getListTrendingOnlineSongs(20, 0).get(1).getFullArtworkUrl().endsWith("art/100003-t500x500.jpg"));
    }
}
