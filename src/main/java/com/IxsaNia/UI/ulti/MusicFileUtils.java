/*
 * Turns files on storage into data for offline browsing and playback. getListFileFromPath lists
 * one folder, flags subfolders that are hidden or known to hold songs, and keeps only files with a
 * listed audio extension, with folders first. getSongForFile builds a song for one file, reading
 * its fields through a one-row cursor built from the file's own metadata. When no cursor is
 * available, it falls back to a path-hash id and the file name. Songs without a media store row
 * get ids derived from the path, either by hash or by CRC32.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.util.Log;

import com.IxsaNia.UI.databases.dao.HideFolderDao;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;

public class MusicFileUtils {

    /**
     * Extensions are matched case-sensitively against the text after the last dot, so "a.b.mp3"
     * gives "mp3", while "SONG.MP3" gives "MP3", which is not listed.
     */
    public static List<OfflineFile> getListFileFromPath(Context context,String currentFolder) {
        //list extent for searching
        List<String> musicFileExtensions = new ArrayList<>();
        musicFileExtensions.add("mp3");
        musicFileExtensions.add("wav");
        musicFileExtensions.add("wma");
        musicFileExtensions.add("wv");
        musicFileExtensions.add("webm");
        musicFileExtensions.add("ogg");
        musicFileExtensions.add("m4p");
        musicFileExtensions.add("mmf");
        musicFileExtensions.add("m4b");
        musicFileExtensions.add("aac");
        musicFileExtensions.add("3gp");
        musicFileExtensions.add("mp4");
        musicFileExtensions.add("m4a");
        musicFileExtensions.add("aac");
        musicFileExtensions.add("flac");
        musicFileExtensions.add("ts");
        musicFileExtensions.add("mid");
        musicFileExtensions.add("xmf");
        musicFileExtensions.add("mxmf");
        musicFileExtensions.add("imy");
        musicFileExtensions.add("mkv");
        musicFileExtensions.add("ota");
        musicFileExtensions.add("rtx");
        musicFileExtensions.add("rtttl");

        List<String> hideFolderUrls = HideFolderDao.getInstance(context).getListString();
        List<String> songFolderUrls = OfflineProvider.getInstance(context).getMedia().getFolderUrls();

        List<OfflineFile> resultList = new ArrayList<>();
        List<OfflineFile> listFolder = new ArrayList<>();
        List<OfflineFile> listFile = new ArrayList<>();


        File allFiles = new File(currentFolder);
        File[] listAllFile = allFiles.listFiles();
        // listFiles gives null for a folder that cannot be read or a path that is no folder.
        if (listAllFile == null) listAllFile = new File[0];
        // Sorts by name with String.compareTo, which is case-sensitive, so "Zed" comes before
        // "abc".
        Arrays.sort(listAllFile, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // Folders and matching files go into separate lists, so all folders come before all files
        // in the result, each group in name order.
        for (int i = 0; i < listAllFile.length; i++) {
            if (listAllFile[i].isDirectory()) {
                OfflineFile offlineFile = new OfflineFile(listAllFile[i].getAbsolutePath(), listAllFile[i].getName(), true);
                // The lookup uses the absolute path with its first character cut off, so
                // "/sdcard/Music" is checked as "sdcard/Music"; the same form is used for the
                // song-folder check.
                if (hideFolderUrls.contains(listAllFile[i].getAbsolutePath().substring(1))) {
                    offlineFile.setIsHidden(true);
                }
                if (songFolderUrls.contains(listAllFile[i].getAbsolutePath().substring(1))) {
                    offlineFile.setSongFolder(true);
                }

                listFolder.add(offlineFile);



            } else {
                // Names with no dot are skipped.
                if (listAllFile[i].getName().lastIndexOf(".") != -1 && musicFileExtensions.contains((listAllFile[i].getName().substring(listAllFile[i].getName().lastIndexOf(".") + 1)))) {

                    listFile.add(new OfflineFile(listAllFile[i].getAbsolutePath(), listAllFile[i].getName(), false));

                }
            }
        }
        resultList.addAll(listFolder);
        resultList.addAll(listFile);
        return resultList;
    }


    /**
     * Returns String.hashCode widened to long, so the id stays within int range and is the same
     * every time for the same path.
     */
    public static long genIdForSongPath(String songPath){
        long id = songPath.hashCode();
        return id;
    }

    /**
     * Uri.fromFile gives a file-scheme Uri. The content resolver query therefore runs first, and
     * the cursor built from the file's metadata then replaces its result.
     */
    public static Song getSongForFile(File file,Context context) {

        OfflineSong offlineSong=null;
        Uri uri = Uri.fromFile(file);

        if (uri==null){
            offlineSong = new OfflineSong(genIdForSongPath(file.getAbsolutePath()), file.getAbsolutePath());
            offlineSong.setTitle(file.getName());

        }else{

            final String KEY_SONG_ID = Audio.Media._ID;
            final String KEY_SONG_TITLE = Audio.Media.TITLE;
            final String KEY_SONG_ARTIST = Audio.Media.ARTIST;
            final String KEY_SONG_ALBUM = Audio.Media.ALBUM;
            final String KEY_SONG_ALBUM_ID = Audio.Media.ALBUM_ID;
            final String KEY_SONG_YEAR = Audio.Media.YEAR;
            final String KEY_SONG_TRACK_NUMBER = Audio.Media.TRACK;
            final String KEY_SONG_PATH = Audio.Media.DATA;
            final String KEY_SONG_DURATION = Audio.Media.DURATION;

            final String[] ALL_SONG_KEYS = {
                    KEY_SONG_ID,
                    KEY_SONG_TITLE,
                    KEY_SONG_ARTIST,
                    KEY_SONG_ALBUM,
                    KEY_SONG_ALBUM_ID,
                    KEY_SONG_YEAR,
                    KEY_SONG_TRACK_NUMBER,
                    KEY_SONG_PATH,
                    KEY_SONG_DURATION
            };
            Cursor cursor = null;

            if (uri.getScheme().equals("content")) {
                Log.d("devlogfile","content");
            }

            // A SecurityException leaves cursor null; the file-scheme branch below can still
            // supply one.
            try {
                cursor = context.getContentResolver().query(uri, ALL_SONG_KEYS, null, null, null);
            } catch (SecurityException securityException) {
                // nothing to do here
            }


            if (uri.getScheme().equals("file")) {
                cursor = getCursorForFileQuery(uri.getPath(), ALL_SONG_KEYS);
                Log.d("devlogfile","file");
            }

            if (cursor != null) {
                // An empty cursor leaves offlineSong null, and the method then returns null. The
                // metadata cursor is empty when the file reports no duration.
                if (cursor.moveToNext()) {
                    // Fill in the Song object with data from the cursor.

                    offlineSong = new OfflineSong(cursor.getLong(cursor.getColumnIndex(KEY_SONG_ID)), cursor.getString(cursor.getColumnIndex(KEY_SONG_PATH)));
                    offlineSong.setTitle(cursor.getString(cursor.getColumnIndex(KEY_SONG_TITLE)));
                    offlineSong.setArtist(cursor.getString(cursor.getColumnIndex(KEY_SONG_ARTIST)));
                    offlineSong.setAlbum(cursor.getString(cursor.getColumnIndex(KEY_SONG_ALBUM)));
                    offlineSong.setAlbumId(cursor.getLong(cursor.getColumnIndex(KEY_SONG_ALBUM_ID)));
                    offlineSong.setTrackNumber(cursor.getInt(cursor.getColumnIndex(KEY_SONG_TRACK_NUMBER)));
                    offlineSong.setDuration(cursor.getInt(cursor.getColumnIndex(KEY_SONG_DURATION)));
                    offlineSong.setAlbumArt(OfflineProvider.getInstance(context).getMedia().getAlbumArtOfSong(offlineSong));




                }
                cursor.close();
            }else{
                Log.d("devlogfile","file cusor null");
                offlineSong = new OfflineSong(genIdForSongPath(file.getAbsolutePath()), file.getAbsolutePath());
                offlineSong.setTitle(file.getName());

            }
            if (offlineSong!=null){
                // The file name always replaces any title read from metadata.
                offlineSong.setTitle(file.getName());
            }
        }

        return offlineSong;

    }

    /**
     * Builds a MatrixCursor with the projection's columns and adds one row only when the file
     * reports a duration; otherwise the cursor has no rows. Row values are placed by position, so
     * they must follow the order of ALL_SONG_KEYS: index 1 is the title, 2 the artist, 3 the album
     * and 8 the duration.
     */
    private static Cursor getCursorForFileQuery(String path, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection);
        MediaMetadataRetriever retriever
                = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception e) {
            Log.w("devlog", "Failed to extract metadata from " + path + e.getMessage());
        }

        String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (duration != null) {
            CRC32 crc = new CRC32();
            crc.update(path.getBytes());
            // CRC32 values run from 0 to 2^32 - 1, so the id falls between -2 and -(2^32 + 1). For
            // example, a CRC of 0 gives -2, which keeps every such id below -1.
            Long mediaStoreId = -1 * (2 + crc.getValue());
            // Follow convention for unknown values, i.e empty string or -1.
            Object[] songDetails = {
                    // Use a CRC32 hash of the path as the ID
                    mediaStoreId,
                    null /* KEY_TITLE */,
                    "" /* KEY_ARTIST (unknown) */,
                    "" /* KEY_ALBUM (unknown) */,
                    0 /* KEY_ALBUM_ID (unknown, default to zero) */,
                    0 /* KEY_YEAR (unknown, default to zero)*/,
                    0,
                    path /* KEY_DATA */,
                    0
            };
            if (title != null) {
                songDetails[1] = title;
            }
            if (artist != null) {
                songDetails[2] = artist;
            }
            if (album != null) {
                songDetails[3] = album;
            }
            if (duration != null) {
                // Parses the duration text as a decimal number; the title, artist and album checks
                // above fill in only the values that were found.
                songDetails[8] = Long.parseLong(duration, 10);
            }
            cursor.addRow(songDetails);
        }
        // Failures while releasing are ignored, and the cursor is returned either way.
        try {
            retriever.release();
        } catch (Exception e) {
        }
        return cursor;
    }


}
