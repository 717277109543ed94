/*
 * Looks up songs in the device's MediaStore audio table by their ids and turns each matching music
 * row into an OfflineSong with its artist, album id and album art filled in. A lazily created
 * shared instance keeps the Context from its first request, though the public constructor also
 * allows separate instances. findByIds builds a parameterized IN clause, runs one query against
 * external storage, and calls OfflineProvider for album art once per returned row.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.offline_provider.impl.OfflineProvider;
import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemSongDao {
    private static SystemSongDao instance;
    private Context context;

    /**
     * synchronized so two threads cannot each create an instance; the Context from the first call
     * is kept, and Contexts passed on later calls are ignored.
     */
    public static synchronized SystemSongDao getInstance(Context context) {
        if (instance == null) {
            instance = new SystemSongDao(context);
        }
        return instance;
    }

    public SystemSongDao(Context context) {
        this.context = context;
    }


    public List<Song> findByIds(String[] ids) {
        List<Song> list = new ArrayList<>();
        // One "?" per id, for example 3 ids give "?,?,?". The ids array is then passed as the
        // selection arguments, so each id is bound to one placeholder rather than pasted into the
        // SQL.
        String placeHolders = TextUtils.join(",", Collections.nCopies(ids.length, "?"));
        // IS_MUSIC=1 restricts results to rows flagged as music, so a requested id that belongs to
        // other audio is silently left out of the result.
        String selection =
                MediaStore.Audio.Media._ID + " in (" + placeHolders + ") AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver musicResolver = context.getContentResolver();
        String SONG_ID = MediaStore.Audio.Media._ID;
        String SONG_TITLE = MediaStore.Audio.Media.TITLE;
        String SONG_ARTIST = MediaStore.Audio.Media.ARTIST;
        String SONG_ALBUM = MediaStore.Audio.Media.ALBUM;
        String SONG_YEAR = MediaStore.Audio.Media.YEAR;
        String SONG_TRACK_NO = MediaStore.Audio.Media.TRACK;
        String SONG_FILEPATH=MediaStore.Audio.Media.DATA;
        String SONG_DURATION=MediaStore.Audio.Media.DURATION;
        String ALBUM_ID=MediaStore.Audio.Media.ALBUM_ID;


        String columns[] = {SONG_ID, SONG_TITLE, SONG_ARTIST, SONG_ALBUM, ALBUM_ID,SONG_YEAR, SONG_TRACK_NO,SONG_FILEPATH,SONG_DURATION};
        // No sort order is given, so the returned songs need not follow the order of ids. The
        // query can return null, which the branch below handles.
        Cursor musicCursor = musicResolver.query(uri, columns, selection, ids, null);

        // moveToFirst is false when nothing matched; the cursor is still closed in the else
        // branch.
        if (musicCursor != null && musicCursor.moveToFirst()) {
            do {
                long songId = musicCursor.getLong(musicCursor.getColumnIndex(SONG_ID));
                String path=musicCursor.getString(musicCursor.getColumnIndex(SONG_FILEPATH));
                String songTitle = musicCursor.getString(musicCursor.getColumnIndex(SONG_TITLE));
                String songAuthor = musicCursor.getString(musicCursor.getColumnIndex(SONG_ARTIST));
                String songAlbum = musicCursor.getString(musicCursor.getColumnIndex(SONG_ALBUM));
                int trackNumber = musicCursor.getInt(musicCursor.getColumnIndex(SONG_TRACK_NO));
                long duration = musicCursor.getLong(musicCursor.getColumnIndex(SONG_DURATION));
                long albumId = musicCursor.getLong(musicCursor.getColumnIndex(ALBUM_ID));
                OfflineSong song = new OfflineSong(songId, path, null, songTitle, duration, songAlbum, trackNumber);
                // The album id is set before the song is handed to the album-art lookup on the
                // next line.
                song.setAlbumId(albumId);
                String albumArt = OfflineProvider.getInstance(context).getMedia().getAlbumArtOfSong(song);
                song.setAlbumArt(albumArt);
                song.setArtist(songAuthor);
                list.add(song);
            }
            while (musicCursor.moveToNext());
            musicCursor.close();
        } else if (musicCursor != null) {
            musicCursor.close();
        }

        // Empty when no row matched or when the query returned null.
        return list;
    }
}
