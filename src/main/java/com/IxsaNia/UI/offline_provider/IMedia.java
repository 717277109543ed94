/*
 * Declares the offline media library: queries on scan state, entry points for scanning, and
 * lookups of songs, artists, albums and folders, plus a search whose results are read back through
 * getOfflineSearchList.
 */
package com.IxsaNia.UI.offline_provider;

import com.IxsaNia.UI.offline_provider.models.Album;
import com.IxsaNia.UI.offline_provider.models.Artist;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.ArrayList;
import java.util.List;

public interface IMedia {
    boolean isInitialized();
    boolean isScanning();
    void resetState();
    List<OfflineSong> getOfflineSearchList();
    List<OfflineSong> getAllSong();
    void scanData();
    List<Artist> getArtists();
    List<Album> getAlbums();
    void scanFolder();
    String getAlbumArtOfSong(OfflineSong song);
    ArrayList<OfflineSong> getSongsByAlbum(String desiredAlbum);
    ArrayList<OfflineSong> getSongsByArtist(String desiredArtist);
    ArrayList<OfflineSong> getSongsByFolder(String desiredFolder);
    /**
     * Returns nothing; the matches are read afterwards through getOfflineSearchList.
     */
    void searchSongs(String query);
    List<Folder> getFolders();
    List<String> getFolderUrls();
}
