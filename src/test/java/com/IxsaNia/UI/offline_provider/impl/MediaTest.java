/*
 * Checks how Media scans device songs: grouping into folders, search, and the filtering of short
 * tracks and hidden folders. scanned builds a Media and runs scanData, while the folder test fills
 * getAllSong itself and calls only scanFolder, so it needs no scanned files. Folder URLs carry no
 * leading slash, which is why the expected keys and the hidden-folder path drop it.
 */
package com.IxsaNia.UI.offline_provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.IxsaNia.AppTest;
import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaTest extends AppTest {

    private static Media scanned() {
        Media media = new Media(RuntimeEnvironment.getApplication());
        media.scanData();
        return media;
    }

    @Test
    public void foldersGroupEverySongOfAFolderOnceWhateverTheOrder() {
        Media media = new Media(RuntimeEnvironment.getApplication());
        String[] dirs = {"/sd/Music", "/sd/Music/Rock", "/sd/Download", "/sd/Music/Jazz", "/sd/Podcasts", "/sd/Music/Rock/Live"};
        Map<String, Integer> expected = new HashMap<>();
        for (int i = 0; i < 90; i++) {
            // Since 7 leaves remainder 1 when divided by 6, (i*7)%6 equals i%6: each of the six
            // folders gets 15 songs in rotation, and i=7 goes to /sd/Music/Rock, for example. Each
            // folder counts only the songs directly in it.
            String dir = dirs[(i * 7) % dirs.length];
            media.getAllSong().add(new OfflineSong(i, dir + "/song" + i + ".mp3"));
            expected.merge(dir.substring(1), 1, Integer::sum);
        }
        media.scanFolder();

        Map<String, Integer> found = new HashMap<>();
        for (Folder folder : media.getFolders()) {
            // put returns the previous count, so any non-null value means the folder was listed
            // twice.
            assertEquals("listed once: " + folder.getUrl(), null, found.put(folder.getUrl(), folder.getSongNumber()));
        }
        assertEquals(expected, found);
        // A folder's name is the last segment of its URL.
        assertEquals("Live", media.getFolders().get(media.getFolderUrls().indexOf("sd/Music/Rock/Live")).getName());
    }

    @Test
    public void searchMatchesTitlesInAnyCaseAndArtistsAsWritten() {
        Media media = scanned();
        // An extra song with only a path and a title is in the list during the searches.
        media.getAllSong().add(new OfflineSong(99, "/sd/Download/untagged.mp3"));
        media.getAllSong().get(media.getAllSong().size() - 1).setTitle("Untagged");
        assertEquals(2, media.getSongsByArtist("Granite Bay").size());
        // Titles match in any case, while artists must match as written: Ella finds three songs
        // and ella none.
        media.searchSongs("COLD");
        assertEquals("Cold River", media.getOfflineSearchList().get(0).getTitle());
        media.searchSongs("Ella");
        assertEquals(3, media.getOfflineSearchList().size());
        media.searchSongs("ella");
        assertTrue(media.getOfflineSearchList().isEmpty());
    }

    @Test
    public void scanKeepsLongTracksOnlyAndSkipsHiddenFolders() {
        List<String> titles = new ArrayList<>();
        for (OfflineSong song : scanned().getAllSong()) {
            titles.add(song.getTitle());
        }
        // Eleven songs pass the scan, and the short track Ding is left out.
        assertEquals(11, titles.size());
        assertTrue(!titles.contains("Ding"));

        Folder rock = new Folder();
        rock.setName("Rock");
        // The hidden-folder path is the storage root without its leading slash, followed by
        // /Music/Rock.
        String root = android.os.Environment.getExternalStorageDirectory().getPath().substring(1);
        rock.setUrl(root + "/Music/Rock");
        HideFolderDao dao = HideFolderDao.getInstance(RuntimeEnvironment.getApplication());
        dao.create(rock);
        Media media = scanned();
        // Hiding Rock removes four songs from the scan and its URL from the folder list, and
        // deleting the row brings all eleven back.
        assertEquals(7, media.getAllSong().size());
        assertTrue(!media.getFolderUrls().contains(rock.getUrl()));

        dao.deleteByPath(rock.getUrl());
        assertEquals(11, scanned().getAllSong().size());
    }
}
