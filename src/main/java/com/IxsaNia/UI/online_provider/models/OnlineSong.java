/*
 * Extends Song for a streamed track: it marks itself online, computes its URL instead of storing
 * one, and reports the uploader's username as its artist. The other fields are plain track
 * metadata, set one by one after construction because the only constructor takes no arguments.
 */
package com.IxsaNia.UI.online_provider.models;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.soundclound.api_v2.SoundCloundAPIV2;

import java.util.Date;

/**
 * A SoundCloud track; it streams from the stream URL built from its id.
 */
public class OnlineSong extends Song {
    private String artworkUrl;
    private String fullArtworkUrl;
    private String username;
    private long playbackCount;
    private long favoriteCount;
    private Date createdDate;
    private String description;
    private String genre;

    public OnlineSong() {
        // The song starts with no id or URL: id stays 0 until setId, and the stored URL stays null
        // because getUrl never reads it.
        super(0, null);
        setOnline(true);
    }

    @Override
    public String getUrl() {
        // Built on every call by formatting the stream-URL pattern from the player's preferences
        // with the track id and the API client id, so a change to either value shows up on the
        // next call.
        IxsaNiaPlayer player = IxsaNiaPlayer.getInstance();
        return String.format(player.getPreferences().get(Keys.SoundCloudStreamUrl), getId(),
                new SoundCloundAPIV2(player).getClientId());
    }

    @Override
    public String getArtist() {
        // Returns the username field, so setArtist changes nothing that this method returns.
        return username;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    /**
     * The large artwork, or null when the track has none.
     */
    public String getFullArtworkUrl() {
        return fullArtworkUrl;
    }

    public void setFullArtworkUrl(String fullArtworkUrl) {
        this.fullArtworkUrl = fullArtworkUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getPlaybackCount() {
        return playbackCount;
    }

    public void setPlaybackCount(long playbackCount) {
        this.playbackCount = playbackCount;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
