/*
 * Holds one song's identity, location, tags and a selection flag, with plain getters and setters
 * over them. The two-argument constructor leaves artist and title null, duration 0 and isOnline
 * false; the six-argument one fills these in. getUrl is overridable, so a subclass may compute the
 * URL instead of storing it.
 */
package com.IxsaNia.UI.models;

/**
 * A playable song, offline (a file path) or online (a stream); duration in milliseconds.
 */
public class Song {
    private long id;
    private String url;
    private String artist;
    private String title;
    private long duration;
    private boolean isOnline;
    private String albumArt;
    /**
     * Selection flag that affects no other field; it is false for a new song.
     */
    private boolean isSelected;

    public Song(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public Song(long id, String url, String artist, String title, long duration, boolean isOnline) {
        this(id, url);
        this.artist = artist;
        this.title = title;
        this.duration = duration;
        this.isOnline = isOnline;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
