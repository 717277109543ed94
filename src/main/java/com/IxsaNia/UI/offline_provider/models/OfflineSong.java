/*
 * Song subclass for locally stored tracks. It adds an album name, an album id and a track number,
 * and gives the duration in whole seconds or minutes.
 */
package com.IxsaNia.UI.offline_provider.models;

import com.IxsaNia.UI.models.Song;

public class OfflineSong extends Song {
    private String album = "";
    private long albumId;
    /**
     * -1 means no track number; only the seven-argument constructor and setTrackNumber replace it.
     */
    private int track_no = -1;

    /**
     * Forwards id, url, artist, title, duration and the online flag to Song, so album stays empty
     * and the track number stays -1.
     */
    public OfflineSong(int id, String url, String artist, String title, long duration, boolean isOnline, String mycaption, int voice, String conguphi) {
        super(id, url, artist, title, duration, isOnline);
    }

    public OfflineSong(long id, String url) {
        super(id, url);
        // Marks the song as local, since Song is given only an id and url here.
        setOnline(false);
    }

    public OfflineSong(long id, String path, String artist, String title, long duration, String myalbum, int trackNumber) {
        super(id, path, artist, title, duration, false);
        this.album = myalbum;
        this.track_no = trackNumber;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getTrackNumber() {
        return track_no;
    }

    public void setTrackNumber(int track_no) {
        this.track_no = track_no;
    }

    /**
     * Treats getDuration as milliseconds and truncates: 185999 gives 185 seconds, and
     * getDurationMinutes then gives 185/60 = 3.
     */
    public long getDurationSeconds(){
        return getDuration()/1000;
    }

    public long getDurationMinutes(){
        return getDurationSeconds()/60;
    }
}
