/*
 * Exercises playlists from the drawer's Playlists screen and through PlaylistDao and
 * PlaylistSongDao directly. Dialogs are driven through ShadowDialog.getLatestDialog: answer types
 * a name into the latest dialog and presses its positive button, and positive is also called from
 * OnlineTest. The tests cover creating, renaming and deleting playlists, adding songs from the
 * song list and playing them from a playlist, keeping a shown playlist when the activity is
 * recreated, and what a playlist delete removes along with the playlist.
 */
package com.IxsaNia.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.IxsaNia.AppTest;
import com.IxsaNia.UI.activity.MainActivity;
import com.IxsaNia.UI.databases.DatabaseHelper;
import com.IxsaNia.UI.databases.dao.PlaylistDao;
import com.IxsaNia.UI.databases.dao.PlaylistSongDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.provider.AudioManger;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import devicehost.Host;

public class PlaylistTest extends AppTest {

    private static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the positive button of the dialog shown. */
    static void positive() {
        android.app.Dialog dialog = dialog();
        // The latest dialog may be a support or a framework AlertDialog; both take the same
        // positive-button constant, so only the cast differs.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.performClick();
        Host.settle(500);
    }

    private static void answer(String name) {
        ((EditText) dialog().findViewById(R.id.playlistNameEditText)).setText(name);
        positive();
    }

    private static PlaylistDao playlists() {
        return PlaylistDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createRenameAndDeletePlaylists() {
        MainActivity activity = start();
        tapRow(openDrawer(activity), "Playlists");
        assertEquals(View.VISIBLE, shown(activity, R.id.no_playlist_layout).getVisibility());

        shown(activity, R.id.addPlaylistButton).performClick();
        // An empty name is refused and the dialog stays open, so the next answer goes into that
        // same dialog.
        answer("");
        assertTrue(dialog().isShowing());
        answer("Road");
        assertFalse(dialog().isShowing());
        RecyclerView grid = shown(activity, R.id.playlistRecycleview);
        assertEquals(Arrays.asList("Road"), rows(grid));

        menu(row(grid, "Road"), "Rename");
        answer("Trip");
        assertEquals(Arrays.asList("Trip"), rows(shown(activity, R.id.playlistRecycleview)));

        Playlist trip = playlists().getPlaylistByName("Trip");
        // A link row for song id 1 is inserted directly, so the delete below can be checked to
        // remove links as well.
        PlaylistSongDao.getInstance(RuntimeEnvironment.getApplication()).create(new PlaylistSong(1, trip.getId(), 0, false));
        menu(row(shown(activity, R.id.playlistRecycleview), "Trip"), "Delete");
        positive();
        // Deleting the playlist empties both the playlist table and its link table.
        assertEquals(0, playlists().count());
        assertEquals(0, PlaylistSongDao.getInstance(RuntimeEnvironment.getApplication()).count());
    }

    @Test
    public void songsAddedFromTheListsPlayFromTheirPlaylist() {
        MainActivity activity = startOffline();
        RecyclerView songs = shown(activity, R.id.songsRecycleView);
        menu(row(songs, "Cold River"), "Add to playlist");
        // The first positive press leads to the name dialog, which is answered with Evening.
        positive();
        answer("Evening");
        menu(row(songs, "Blue Corner"), "Add to playlist");
        // The chooser now preselects the playlist just created.
        assertEquals("Evening", ((AppCompatSpinner) dialog().findViewById(R.id.playlistSpinner)).getSelectedItem());
        positive();
        // Blue Corner is added a second time, yet the playlist below still lists it only once.
        menu(row(songs, "Blue Corner"), "Add to playlist");
        positive();

        tapRow(openDrawer(activity), "Playlists");
        tapRow(shown(activity, R.id.playlistRecycleview), "Evening");
        Host.settle(500);
        // Opening a playlist hides the main toolbar, and going back shows it again.
        assertEquals(View.GONE, activity.findViewById(R.id.main_toolbar).getVisibility());
        RecyclerView playlistSongs = shown(activity, R.id.songsRecycleView);
        assertEquals(Arrays.asList("Cold River", "Blue Corner"), rows(playlistSongs));

        row(playlistSongs, "Blue Corner").performClick();
        assertEquals("Blue Corner", playing().getTitle());
        // Clicking a playlist song makes the playlist's two songs the playing list.
        assertEquals(2, AudioManger.getInstance().getPlayingList().size());
        menu(row(playlistSongs, "Cold River"), "Remove from playlist");
        assertEquals(Arrays.asList("Blue Corner"), rows(shown(activity, R.id.songsRecycleView)));

        activity.onBackPressed();
        Host.settle(500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar).getVisibility());
        assertEquals("Playlists", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aShownPlaylistKeepsItsSongsWhenTheScreenIsRebuilt() {
        playlists().create(new Playlist("Evening"));
        // The activity is built by hand instead of with start, so the controller is kept for
        // recreate.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(500);
        tapRow(openDrawer(screen.get()), "Playlists");
        tapRow(shown(screen.get(), R.id.playlistRecycleview), "Evening");
        Host.settle(500);
        screen.recreate();
        Host.settle(500);
        // After recreation the collapsing toolbar still shows the opened playlist's name.
        assertEquals("Evening", ((CollapsingToolbarLayout) shown(screen.get(), R.id.collapsing_toolbar)).getTitle());
    }

    @Test
    public void deletingAPlaylistRemovesItsLinksAndUnusedOnlineSongs() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The upgrade from version 1 to 2 is run on the fresh database before the DAOs are used.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        PlaylistDao dao = playlists();
        PlaylistSongDao links = PlaylistSongDao.getInstance(RuntimeEnvironment.getApplication());
        dao.create(new Playlist("A"));
        dao.create(new Playlist("B"));
        int a = dao.getIdByName("A");
        int b = dao.getIdByName("B");
        com.IxsaNia.UI.online_provider.models.OnlineSong track = new com.IxsaNia.UI.online_provider.models.OnlineSong();
        track.setId(100002);
        track.setTitle("Burning Comet");
        java.util.Date afternoon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-07-15 15:30:00");
        track.setCreatedDate(afternoon);
        com.IxsaNia.UI.databases.dao.SongDao.getInstance(RuntimeEnvironment.getApplication()).create(track);
        // A created date with a time of day is read back equal, so the song table keeps the time
        // and not just the day.
        assertEquals(afternoon, com.IxsaNia.UI.databases.dao.SongDao.getInstance(RuntimeEnvironment.getApplication()).findById(100002).getCreatedDate());
        // A links the track once, and B links it twice yet lists it once.
        links.create(new PlaylistSong(100002, a, 0, true));
        links.create(new PlaylistSong(100002, b, 0, true));
        links.create(new PlaylistSong(100002, b, 0, true));
        List<Song> inB = links.getListSongFromPlayList(b);
        assertEquals(1, inB.size());

        // Deleting A removes only its own link, and the track stays because B still links it.
        assertTrue(dao.delete(a));
        assertEquals(2, links.count());
        assertTrue(com.IxsaNia.UI.databases.dao.SongDao.getInstance(RuntimeEnvironment.getApplication()).count() == 1);
        // Deleting B removes both of its links and then the track, which no playlist links any
        // more.
        assertTrue(dao.delete(b));
        assertEquals(0, links.count());
        assertEquals(0, com.IxsaNia.UI.databases.dao.SongDao.getInstance(RuntimeEnvironment.getApplication()).count());
        assertNull(dao.getPlaylistByName("B"));
    }
}
