/*
 * Builds an in-memory music library from the Android MediaStore and answers lookups over it.
 * scanData reads albums first, then songs, then derives folders, because songs take their album
 * art from the album list and folders are counted from the song list. Scan results live in the
 * shared lists offlineSongList, artists, albums and folders, which the getters hand out directly.
 * The scannedSongs and scanningSongs flags report progress. Searches and the per-artist, per-album
 * and per-folder queries filter offlineSongList without rescanning.
 */
package com.IxsaNia.UI.offline_provider.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.models.Playlist;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.models.Album;
import com.IxsaNia.UI.offline_provider.models.Artist;
import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Media implements IMedia {
    /**
     * Songs that passed the duration and hidden-folder filters in the last scan, kept in the title
     * order of the query.
     */
    private List<OfflineSong> offlineSongList = new ArrayList<>();
    /**
     * Rebuilt by each searchSongs call, or replaced outright by setOfflineSearchList.
     */
    private List<OfflineSong> offlineSearchList = new ArrayList<>();
    private List<Artist> artists = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Folder> folders = new ArrayList<>();
    private List<Playlist> playlists;
    private Context context;
    /**
     * scannedSongs becomes true once a full scan finishes; scanningSongs is true while scanData is
     * working, and while it is true a second scanData call does not start a scan.
     */
    private boolean scannedSongs;
    private boolean scanningSongs;

    public Media(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInitialized() {
        return scannedSongs;
    }

    @Override
    public boolean isScanning() {
		return scanningSongs;
	}

    @Override
    public void resetState() {
        // Only the flags change; the lists keep their contents until the next scan replaces them.
        this.scannedSongs = false;
        this.scanningSongs = false;
    }

	@Override
    public List<OfflineSong> getAllSong() {
        return offlineSongList;
    }

    @Override
    public List<Artist> getArtists() {
        return artists;
    }

    @Override
    public List<Album> getAlbums() {
        return albums;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    @Override
    public List<OfflineSong> getOfflineSearchList() {
        return offlineSearchList;
    }

    @Override
    public List<Folder> getFolders() {
        return folders;
    }

    @Override
    public List<String> getFolderUrls() {
        // The urls come out in the same order as folders, which is the sorted folder order built
        // by scanFolder.
        List<String> folderUrls = new ArrayList<>();
        for (Folder folder : folders) {
            folderUrls.add(folder.getUrl());
        }
        return folderUrls;
    }

    @Override
    public void searchSongs(String name) {
        // Each call starts from an empty result, so an empty query matches every title and returns
        // all songs.
        offlineSearchList.clear();

        for (OfflineSong song : offlineSongList) {
            // Title matching ignores case but artist matching does not, and the else-if adds a
            // song at most once even when both match; for example a song with title Waterloo and
            // artist ABBA matches the query ABB but not abba.
            if (song.getTitle().toLowerCase().contains(name.toLowerCase())) {
                offlineSearchList.add(song);
            } else if (song.getArtist() != null && song.getArtist().contains(name)) {
                offlineSearchList.add(song);
            }
        }
    }

    public void setOfflineSearchList(List<OfflineSong> offlineSearchList) {
        this.offlineSearchList = offlineSearchList;
    }

    @Override
    public void scanData() {

        // who is fixed to external, so the branches below pick the external-storage MediaStore
        // tables.
        String who = "external";
        if (who != "both") {
            // A call made while a scan is in progress returns without scanning.
            if (scanningSongs == false) {
                scanningSongs = true;
                Uri musicUri;
                if (who == "internal") musicUri = android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                else musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                Uri playlistsURI;
                if (who == "internal") playlistsURI = android.provider.MediaStore.Audio.Playlists.INTERNAL_CONTENT_URI;
                else playlistsURI = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

                final ContentResolver musicResolver = context.getContentResolver();

                // If scanSongs ran before this, songs would take art from an empty or older album
                // list.
                scanAlbum(musicResolver);
                scanSongs(musicResolver,who,musicUri);
                scanFolder();

                scannedSongs = true;
                scanningSongs = false;
            }
        }
    }

    @Override
    public void scanFolder() {
        // Sorts a copy so that offlineSongList keeps its title order.
        List<OfflineSong> offlineSongsCopy = new ArrayList<>();
        offlineSongsCopy.addAll(offlineSongList);

        // After this sort the songs of one folder sit next to each other, and the loop below
        // relies on that to count each folder in a single pass.
        sortSongListAccordingFolder(offlineSongsCopy);

        folders.clear();

        // lastFolder holds the folder of the previous song and fIndex the index of its Folder in
        // folders; a song whose folder equals lastFolder, ignoring case, adds to that Folder
        // instead of creating a new one.
        String lastFolder = "";
        int fIndex = -1;
        for (int i = 0; i < offlineSongsCopy.size(); i++) {
            OfflineSong song = offlineSongsCopy.get(i);
            File f = new File(song.getUrl());

            String path = f.getPath();
            if (path != null) {
                // Drops the first character and the separator before the file name; for example
                // /storage/Music/a.mp3 gives storage/Music, the same folder form that
                // getSongsByFolder and the hidden-folder check use.
                path = path.substring(1, path.lastIndexOf(f.getName()) - 1);
                if (path != null) {
                    if (!lastFolder.equalsIgnoreCase(path)) {
                        lastFolder = path;
                        Folder folder = new Folder();

                        // The name is the last path segment: for storage/Music, lastIndexOf gives
                        // 7, so p is 8 and the name is Music; a path with no slash gives p 0 and
                        // the whole path.
                        int p = path.lastIndexOf("/") + 1;
                        if (p < 0)
                            p = 0;
                        folder.setName(path.substring(p, path.length()));
                        folder.setUrl(path);
                        // Each new Folder starts with a count of one, for the song that opened it.
                        folder.increaseSongNumber();

                        folders.add(folder);
                        fIndex++;
                    } else {
                        folders.get(fIndex).increaseSongNumber();
                    }
                }
            }
        }
    }

    private void scanSongs(ContentResolver musicResolver, String who, Uri musicUri) {
        final String SONG_ID = MediaStore.Audio.Media._ID;
        final String SONG_TITLE = MediaStore.Audio.Media.TITLE;
        final String SONG_ARTIST = MediaStore.Audio.Media.ARTIST;
        final String SONG_ALBUM = MediaStore.Audio.Media.ALBUM;
        final String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
        final String SONG_YEAR = MediaStore.Audio.Media.YEAR;
        final String SONG_TRACK_NO = MediaStore.Audio.Media.TRACK;
        final String SONG_FILEPATH = MediaStore.Audio.Media.DATA;
        final String SONG_DURATION = MediaStore.Audio.Media.DURATION;

        final String[] columns = {SONG_ID, SONG_TITLE, SONG_ARTIST, SONG_ALBUM, ALBUM_ID, SONG_YEAR, SONG_TRACK_NO, SONG_FILEPATH, SONG_DURATION};
        // The selection keeps only tracks whose MediaStore duration, in milliseconds, is over
        // 15000, so clips of 15 seconds or less are never listed.
        String durationHight = SONG_DURATION + ">" + 15000;

        // Sorted by title ascending, which gives offlineSongList its order.
        Cursor songCursor = musicResolver.query(musicUri, columns, durationHight, null, SONG_TITLE + " ASC");

        offlineSongList.clear();
        artists.clear();
        // artistStrings and artists grow together, so the name at index i in one belongs to the
        // Artist at index i in the other; the artists sort runs only after the loop, so that
        // pairing holds while counting.
        List<String> artistStrings = new ArrayList<>();
        List<String> artistSongs = new ArrayList<>();
        List<String> hideFolders = HideFolderDao.getInstance(context).getListString();
        // A null cursor, or one with no rows, leaves the cleared lists empty.
        if (songCursor != null && songCursor.moveToFirst()) {

            do {
                String filePath = songCursor.getString(songCursor.getColumnIndex(SONG_FILEPATH));
                // A song is skipped when its folder, in the same first-character-dropped form that
                // scanFolder builds, is in the hidden folder list; for example /sdcard/Rec/x.mp3
                // is skipped if the list holds sdcard/Rec.
                if (hideFolders.contains(filePath.substring(1, filePath.lastIndexOf("/")))==false) {
                    OfflineSong offlineSong = new OfflineSong(songCursor.getInt(songCursor.getColumnIndex(SONG_ID)), filePath);
                    offlineSong.setTitle(songCursor.getString(songCursor.getColumnIndex(SONG_TITLE)));
                    offlineSong.setArtist(songCursor.getString(songCursor.getColumnIndex(SONG_ARTIST)));
                    offlineSong.setAlbum(songCursor.getString(songCursor.getColumnIndex(SONG_ALBUM)));
                    offlineSong.setAlbumId(songCursor.getLong(songCursor.getColumnIndex(ALBUM_ID)));
                    offlineSong.setTrackNumber(songCursor.getInt(songCursor.getColumnIndex(SONG_TRACK_NO)));
                    offlineSong.setDuration(songCursor.getInt(songCursor.getColumnIndex(SONG_DURATION)));

                    // Checks every album and takes the art of the one whose id matches; a song
                    // with no matching album gets no art set here.
                    for (Album album : albums) {
                        if (offlineSong.getAlbumId() == album.getId()) {
                            offlineSong.setAlbumArt(album.getArlUrl());
                        }
                    }
                    offlineSongList.add(offlineSong);

                    String artistString = offlineSong.getArtist();
                    // Songs with a null artist are listed but counted under no Artist; for example
                    // three songs by X give one Artist X with count 3, because the first adds it
                    // with 1 and the next two each add one.
                    if (artistString != null) {
                        if (artistStrings.contains(artistString)) {
                            for (int i = 0; i < artistStrings.size(); i++) {
                                if (artistStrings.get(i).equals(artistString)) {
                                    artists.get(i).increaseSongNumber();
                                    break;
                                }
                            }
                        } else {
                            artistStrings.add(artistString);
                            artists.add(new Artist(artistString, 1));
                        }
                    }
                }
            }
            while (songCursor.moveToNext());
            // Sorted by name with case-sensitive compareTo, so uppercase names come before
            // lowercase ones.
            Collections.sort(artists, new Comparator<Artist>() {
                @Override
                public int compare(Artist lhs, Artist rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }
        if (songCursor != null) {
            songCursor.close();
        }
    }

    /**
     * Reads every album row from the external MediaStore album table into albums, replacing the
     * previous contents, and returns that same list.
     */
    public List<Album> scanAlbum(ContentResolver resolver) {

        albums.clear();

        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;

        String id =  MediaStore.Audio.Albums._ID;
        String name =  MediaStore.Audio.Albums.ALBUM;
        String art  =  MediaStore.Audio.Albums.ALBUM_ART;
        String songsNumber =  MediaStore.Audio.Albums.NUMBER_OF_SONGS;

        String[] projection = new String[]{
                id,
                name,
                art,
                songsNumber
        };

        long albumId;
        String albumName;
        int songNumber;
        String albumArt;

        Cursor songCursor = resolver.query(uri, projection, null, null, null);
        if (songCursor.moveToFirst()) {
            do {
                albumId = songCursor.getLong(songCursor.getColumnIndex(id));
                albumName = songCursor.getString(songCursor.getColumnIndex(name));
                songNumber = songCursor.getInt(songCursor.getColumnIndex(songsNumber));
                albumArt = songCursor.getString(songCursor.getColumnIndex(art));

                // The song count comes from MediaStore's NUMBER_OF_SONGS, not from the filtered
                // song list, so it can include short or hidden tracks.
                Album album = new Album(albumId,albumName,albumArt,songNumber);
                albums.add(album);
            }
            while (songCursor.moveToNext());
        }
        songCursor.close();
        return albums;
    }

    /**
     * Sorts the given list in place by folder and leaves a null or empty list untouched.
     */
    private void sortSongListAccordingFolder(List<OfflineSong> list) {
        if (list == null || list.size() == 0) {
            return;
        } else {
            if (list != null && list.size() != 0) {
                // Arrays.sort on objects is stable, so songs within one folder keep their title
                // order; the list is then refilled, so the caller's list object stays the same.
                OfflineSong[] l = new OfflineSong[list.size()];
                list.toArray(l);
                Arrays.sort(l, 0, list.size(), new Comparator<Song>() {
                    @Override
                    public int compare(Song lhs, Song rhs) {
                        int i = 0;
                        if (lhs != null && rhs != null) {
                            // Folder of each song without the file name. Folders compare
                            // ignoring case, and the end of a path sorts after any character, so a
                            // subfolder comes before the folder that holds it and each folder's
                            // songs stay together.
                            String p1 = lhs.getUrl().substring(0,lhs.getUrl().lastIndexOf("/"));
                            String p2 = rhs.getUrl().substring(0,rhs.getUrl().lastIndexOf("/"));

                            i = (p1 + "\uffff").compareToIgnoreCase(p2 + "\uffff");
                        }
                        return i;
                    }
                });
                list.clear();
                for (int i = 0; i < l.length; i++) {
                    list.add(l[i]);
                }
            }
        }
    }

    @Override
    public ArrayList<OfflineSong> getSongsByArtist(String desiredArtist) {
        String currentArtist;
        ArrayList<OfflineSong> songsByArtist = new ArrayList<>();
        for (OfflineSong song : offlineSongList) {
            currentArtist = song.getArtist();
            // TextUtils.equals treats two nulls as equal, so a null argument collects the songs
            // that have no artist.
            if (TextUtils.equals(currentArtist, desiredArtist)) {
                songsByArtist.add(song);
            }
        }
        // The result is ordered by album name, case-sensitive.
        Collections.sort(songsByArtist, new Comparator<OfflineSong>() {
            @Override
            public int compare(OfflineSong a, OfflineSong b) {
                return a.getAlbum().compareTo(b.getAlbum());
            }
        });
        return songsByArtist;
    }

    @Override
    public ArrayList<OfflineSong> getSongsByFolder(String desiredFolder) {
        String filePath;
        ArrayList<OfflineSong> songsByFolder = new ArrayList<>();
        for (OfflineSong song : offlineSongList) {
            filePath = song.getUrl();
            Log.d("medialog",desiredFolder+" "+filePath.substring(0,filePath.lastIndexOf("/")));
            // desiredFolder must be in the form that getFolderUrls returns, such as storage/Music,
            // not a bare folder name.
            if (filePath.substring(1,filePath.lastIndexOf("/")).equals(desiredFolder)) {
                songsByFolder.add(song);
            }
        }
        return songsByFolder;
    }

    @Override
    public ArrayList<OfflineSong> getSongsByAlbum(String desiredAlbum) {
        String currentAlbum;
        ArrayList<OfflineSong> songsByAlbum = new ArrayList<>();
        for (OfflineSong song : offlineSongList) {
            currentAlbum = song.getAlbum();
            // This is an exact, case-sensitive album name match; results keep the title order of
            // offlineSongList.
            if (currentAlbum.equals(desiredAlbum)) {
                songsByAlbum.add(song);
            }
        }
        return songsByAlbum;
    }

    @Override
    public String getAlbumArtOfSong(OfflineSong song) {
        String s = null;
        // Returns null for a null song or an empty album list, and also when no album id matches.
        if (song == null || albums == null || albums.size() == 0) {
            return s;
        } else {
            for (int i = 0; i < albums.size(); i++) {


                Album a = albums.get(i);
                // The first album with a matching id wins.
                if (a.getId() == song.getAlbumId()) {
                    return a.getArlUrl();

                }
            }
            return s;
        }

    }
}
