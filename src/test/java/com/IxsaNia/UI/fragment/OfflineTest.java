/*
 * Tests the offline music section against a fixed set of eleven device songs. It covers the Songs,
 * Artists, Albums, Folders and Files tabs, hiding folders, both search routes, multi-select from
 * the toolbar, and the per-song menu. Every test first calls startOffline, so the section opens on
 * its Songs tab after the scan. The tests work through the AppTest helpers with synthetic touches,
 * and check the results through row texts, the action-bar title, playing() and AudioManger's
 * playing list.
 */
package com.IxsaNia.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.IxsaNia.AppTest;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import org.junit.Test;

import java.util.Arrays;

import devicehost.Host;

public class OfflineTest extends AppTest {

    @Test
    public void songsTabListsTheDeviceSongsByTitleAndATapPlaysFromThatList() {
        MainActivity activity = startOffline();
        RecyclerView songs = shown(activity, R.id.songsRecycleView);
        assertEquals(Arrays.asList("Amber Skies", "Blue Corner", "Cold River", "Dance of Keys", "Highway Lights", "Morning News"),
                rows(songs).subList(0, 6));
        View scroller = shown(activity, R.id.fast_scroller);
        // The drag is repeated twice, so the fast scroller has to reach full opacity again on the
        // second drag after the 3500 ms wait.
        for (int drag = 0; drag < 2; drag++) {
            Host.settle(3500);
            long t = android.os.SystemClock.uptimeMillis();
            songs.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
            // The moves go from y 280 down to 120 in steps of 40 (280, 240, 200, 160, 120), a 180
            // px upward drag from the down at 300.
            for (int y = 280; y >= 120; y -= 40) {
                songs.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            Host.settle(400);
            assertEquals(1f, scroller.getAlpha(), 0.01f);
            songs.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 120, 0));
            // Scrolling back to the top sets the list up the same way for the second pass.
            songs.scrollToPosition(0);
        }
        Host.settle(500);

        row(songs, "Cold River").performClick();
        assertEquals("Cold River", playing().getTitle());
        // Tapping a song queues the whole list it was tapped in, which is all eleven device songs.
        assertEquals(11, AudioManger.getInstance().getPlayingList().size());
    }

    @Test
    public void artistTabOpensTheArtistsSongsAndBackReturns() {
        MainActivity activity = startOffline();
        tab(activity, "Artists");
        row(shown(activity, R.id.artistRecycleView), "Ella Marsh").performClick();
        Host.settle(500);
        assertEquals("Ella Marsh", activity.getSupportActionBar().getTitle().toString());
        // Lowercase "yellow room" sorts after the capitalised titles in this artist's list.
        assertEquals(Arrays.asList("Blue Corner", "Quiet Steps", "yellow room"), rows(shown(activity, R.id.songsRecycleView)));

        activity.onBackPressed();
        Host.settle(300);
        assertEquals("Offline Music", activity.getSupportActionBar().getTitle().toString());
        // After going back, the artist list is on screen again and still shows the other artists.
        assertTrue(text(shown(activity, R.id.artistRecycleView), "Granite Bay") != null);
    }

    @Test
    public void albumTabOpensTheAlbumsSongsAndItsMenuPlaysIt() {
        MainActivity activity = startOffline();
        tab(activity, "Albums");
        RecyclerView albums = shown(activity, R.id.albumRecycleView);
        menu(row(albums, "Stone Songs"), "Play");
        // Playing the Stone Songs album starts with Amber Skies.
        assertEquals("Amber Skies", playing().getTitle());
        menu(row(albums, "Night Drive"), "Add to queue");
        // Queuing Night Drive appends its two songs to the two already playing, giving 4.
        assertEquals(4, AudioManger.getInstance().getPlayingList().size());

        row(albums, "Night Drive").performClick();
        Host.settle(500);
        assertEquals(Arrays.asList("Highway Lights", "Paper Engines"), rows(shown(activity, R.id.songsRecycleView)));
    }

    @Test
    public void hidingAFolderTakesItAndItsSongsOutOfTheLists() {
        MainActivity activity = startOffline();
        tab(activity, "Folders");
        RecyclerView folders = shown(activity, R.id.folderRecycleView);
        // The last folder row has no visible text, so rows() reports it as "".
        assertEquals(Arrays.asList("Download", "Jazz", "Rock", "Podcasts", ""), rows(folders));
        row(folders, "Jazz").performClick();
        Host.settle(500);
        assertEquals(Arrays.asList("Blue Corner", "Dance of Keys", "Quiet Steps", "yellow room"), rows(shown(activity, R.id.songsRecycleView)));
        activity.onBackPressed();
        Host.settle(300);

        menu(row(folders, "Jazz"), "Hide");
        // The hidden folder disappears only after a pull to refresh. The same applies to its songs
        // on the Songs tab below.
        pullToRefresh(shown(activity, R.id.refresh));
        assertFalse(rows(shown(activity, R.id.folderRecycleView)).contains("Jazz"));
        tab(activity, "Songs");
        pullToRefresh(shown(activity, R.id.refresh));
        assertFalse(rows(shown(activity, R.id.songsRecycleView)).contains("Blue Corner"));
    }

    @Test
    public void filesTabBrowsesStorageAndPlaysAFile() {
        MainActivity activity = startOffline();
        tab(activity, "Files");
        RecyclerView files = shown(activity, R.id.fileRecycleView);
        assertEquals(Arrays.asList("Download", "Music", "Notifications", "Podcasts"), rows(files));
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        // The folder is renamed on disk after the list was drawn. Opening the stale Podcasts row
        // must then show an empty listing rather than fail.
        new java.io.File(storage, "Podcasts").renameTo(new java.io.File(storage, "Old"));
        row(files, "Podcasts").performClick();
        Host.settle(500);
        assertTrue(rows(shown(activity, R.id.fileRecycleView)).isEmpty());
        activity.onBackPressed();
        Host.settle(500);
        row(files, "Music").performClick();
        Host.settle(500);
        row(shown(activity, R.id.fileRecycleView), "Rock").performClick();
        Host.settle(500);
        // The listed file names are kept so they can be compared with the queue built by tapping a
        // file.
        java.util.List<String> shownFiles = rows(shown(activity, R.id.fileRecycleView));
        row(shown(activity, R.id.fileRecycleView), "cold_river.wav").performClick();
        Song song = playing();
        assertTrue(song.getUrl().endsWith("Music/Rock/cold_river.wav"));
        java.util.List<String> queue = new java.util.ArrayList<>();
        for (Song queued : AudioManger.getInstance().getPlayingList()) {
            queue.add(new java.io.File(queued.getUrl()).getName());
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(queued.getUrl().getBytes());
            // Each file song's id is -2 minus the CRC32 of its path bytes. A CRC of 0 would give
            // -2, and the largest CRC, 2^32 - 1, gives -4294967297, so these ids are always -2 or
            // below.
            assertEquals(-2 - crc.getValue(), queued.getId());
        }
        // The queue holds the folder's files in the same order as the listing shown.
        assertEquals(shownFiles, queue);

        activity.onBackPressed();
        Host.settle(500);
        menu(row(shown(activity, R.id.fileRecycleView), "Jazz"), "Hide");
        Host.settle(500);
        // Hiding a folder in the Files tab leaves its row on screen and marks it "hidden". Showing
        // it again marks it "scanned".
        assertTrue(text(row(shown(activity, R.id.fileRecycleView), "Jazz"), "hidden") != null);
        menu(row(shown(activity, R.id.fileRecycleView), "Jazz"), "Show");
        assertTrue(text(row(shown(activity, R.id.fileRecycleView), "Jazz"), "scanned") != null);
    }

    @Test
    public void searchFindsTitlesInAnyCaseAndHandsTheKeyToOnlineSearch() {
        MainActivity activity = startOffline();
        ((OfflineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).searchSong("BLUE");
        // The upper-case key "BLUE" still finds "Blue Corner", so the title search ignores case.
        Host.settle(800);
        assertEquals(Arrays.asList("Blue Corner"), rows(shown(activity, R.id.songsRecycleView)));

        ((OfflineFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).searchSong("nothing like it");
        Host.settle(800);
        // A search with no match shows the onlineSearch button, which moves to the online section
        // with the same key as its title.
        shown(activity, R.id.onlineSearch).performClick();
        Host.settle(1500);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof OnlineFragment);
        assertEquals("nothing like it", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void toolbarSearchShowsTheQueryWithABackArrowThatLeavesIt() {
        MainActivity activity = startOffline();
        // Passing true submits the query. Both the list and the action-bar title then follow it,
        // and lowercase "river" matches "Cold River".
        searchView(activity).setQuery("river", true);
        Host.settle(1500);
        assertEquals(Arrays.asList("Cold River"), rows(shown(activity, R.id.songsRecycleView)));
        assertEquals("river", activity.getSupportActionBar().getTitle().toString());
        ((View) org.robolectric.util.ReflectionHelpers.getField(activity.findViewById(R.id.main_toolbar), "mNavButtonView")).performClick();
        // The toolbar's navigation button is reached through its field mNavButtonView. Clicking it
        // leaves the search and restores the section title.
        Host.settle(500);
        assertEquals("Offline Music", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void multiSelectPlaysTheSelectionFromTheToolbar() {
        MainActivity activity = startOffline();
        RecyclerView songs = shown(activity, R.id.songsRecycleView);
        // A long press starts selection mode, and while it lasts a plain tap on a row adds that
        // row to the selection.
        longPress(row(songs, "Blue Corner"));
        row(songs, "Dance of Keys").performClick();
        Host.settle(200);
        assertEquals("2 selected", activity.getSupportActionBar().getTitle().toString());
        android.view.Menu toolbarMenu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        // Check-all switches between all eleven songs and none.
        toolbarMenu.performIdentifierAction(R.id.menu_check_all, 0);
        assertEquals("11 selected", activity.getSupportActionBar().getTitle().toString());
        toolbarMenu.performIdentifierAction(R.id.menu_check_all, 0);
        assertEquals("0 selected", activity.getSupportActionBar().getTitle().toString());
        // Play with nothing selected keeps the mode open at "0 selected". That is why the two taps
        // below select their rows instead of playing them.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_play);
        assertEquals("0 selected", activity.getSupportActionBar().getTitle().toString());
        row(songs, "Blue Corner").performClick();
        row(songs, "Dance of Keys").performClick();
        Host.settle(200);
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menu_play);
        assertEquals("Blue Corner", playing().getTitle());
        // Only the two selected songs are queued. Blue Corner plays first, and leaving selection
        // mode restores the section title.
        assertEquals(2, AudioManger.getInstance().getPlayingList().size());
        assertEquals("Offline Music", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void songMenuPlaysNextAndAddsToQueue() {
        MainActivity activity = startOffline();
        RecyclerView songs = shown(activity, R.id.songsRecycleView);
        menu(row(songs, "Amber Skies"), "Add to queue");
        // Adding to an empty queue starts that song playing.
        assertEquals("Amber Skies", playing().getTitle());
        menu(row(songs, "Cold River"), "Add to queue");
        // Play next puts Blue Corner right after the current song, ahead of Cold River, which was
        // queued earlier.
        menu(row(songs, "Blue Corner"), "Play next");
        assertEquals(Arrays.asList("Amber Skies", "Blue Corner", "Cold River"), titles(AudioManger.getInstance().getPlayingList()));
    }

    static java.util.List<String> titles(java.util.List<Song> songs) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Song s : songs) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    /** Drags down on the list inside the refresh layout, as a user pulls to refresh. */
    static void pullToRefresh(View refresh) {
        // All the events share time t. The drag starts at y 100 and moves in steps of 40 from 120
        // to 400, eight moves and 300 px in total, then lifts, followed by 1500 ms for the
        // refresh.
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 40) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        Host.settle(1500);
    }
}
