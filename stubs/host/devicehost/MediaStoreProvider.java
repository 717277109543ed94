/*
 * Host stand-in (the device's media store): a ContentProvider for MediaStore's authority that
 * answers the audio and album queries from SQLite, so selection, projection and sort apply. It
 * writes the device's songs, listed in stubs/data/songs.tsv, into external storage.
 */
package devicehost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                + " year INTEGER, track INTEGER, _data TEXT, duration INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT, numsongs INTEGER)");
        try {
            File root = Environment.getExternalStorageDirectory();
            int id = 0;
            for (String line : Files.readAllLines(new File(Host.DATA, "songs.tsv").toPath())) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                File file = new File(root, f[0]);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(Wav.tone(Integer.parseInt(f[7]), 220 + 40 * id));
                    out.close();
                }
                String duration = String.valueOf(durationOf(file));
                ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
                ContentValues song = new ContentValues();
                song.put("_id", ++id);
                song.put("title", f[1]);
                song.put("artist", f[2]);
                song.put("album", f[3]);
                song.put("album_id", f[4]);
                song.put("year", f[5]);
                song.put("track", f[6]);
                song.put("_data", file.getPath());
                song.put("duration", duration);
                song.put("is_music", f[8]);
                db.insert("audio", null, song);
            }
            db.execSQL("INSERT INTO albums SELECT album_id, album, NULL, COUNT(*) FROM audio GROUP BY album_id");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    static int durationOf(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return Wav.durationMillis(in);
        } finally {
            in.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a path ending in /albums reads the albums table. Any other path reads the whole
        // audio table, even one ending in a row id, where the device's media store would return
        // just that row.
        String table = uri.getPath().endsWith("/albums") ? "albums" : "audio";
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the media store gives a MIME type for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes fail here, while the media store accepts inserts, deletes and updates.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
