/*
 * Holds one song entry in a playlist: the row id, the song and playlist ids, its position in
 * orders, and whether the song is online. The flag is kept as a boolean but can be passed in and
 * read out as an int, where 1 means online and 0 means offline.
 */
package com.IxsaNia.UI.models;

public class PlaylistSong {
    private long id;
    private long songId;
    private long playlistId;
    private int orders;
    private boolean isOnline;

    /**
     * Any int other than 1 counts as offline; for example 2 gives false.
     */
    public PlaylistSong(long id, long songId, long playlistId, int orders, int isOnline) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
        this.orders = orders;
        this.isOnline = isOnline == 1;
    }

    public PlaylistSong(long id, long songId, long playlistId, int orders, boolean isOnline) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
        this.orders = orders;
        this.isOnline = isOnline;
    }

    /**
     * Leaves id at 0, the long default, until setId is called; for example new PlaylistSong(7, 3,
     * 0, 1) has id 0, songId 7, playlistId 3 and isOnline true.
     */
    public PlaylistSong(long songId, long playlistId, int orders, int isOnline) {
        this.songId = songId;
        this.playlistId = playlistId;
        this.orders = orders;
        this.isOnline = isOnline == 1;
    }

    public PlaylistSong(long songId, long playlistId, int orders, boolean isOnline) {
        this.songId = songId;
        this.playlistId = playlistId;
        this.orders = orders;
        this.isOnline = isOnline;
    }

    /**
     * Returns the flag as 1 or 0; isOnlineBoolean gives the same value as a boolean.
     */
    public int isOnline() {
        return isOnline ? 1 : 0;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Has the same effect as setIsOnline.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * The int value widens to long, so this stores the same value as setPlaylistId(long).
     */
    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public boolean isOnlineBoolean() {
        return isOnline;
    }


    @Override
    public String toString() {
        return "PlaylistSong{" +
                "id=" + id +
                ", songId=" + songId +
                ", playlistId=" + playlistId +
                ", orders=" + orders +
                ", isOnline=" + isOnline +
                '}';
    }
}
