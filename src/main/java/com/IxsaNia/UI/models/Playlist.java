/*
 * A serializable playlist record. id stays 0 unless the three-argument constructor sets it, and
 * the one-argument constructor leaves imageUrl null.
 */
package com.IxsaNia.UI.models;

import java.io.Serializable;

/**
 * A row of tbPlayList; imageUrl is the cover, null when there is none.
 */
public class Playlist implements Serializable {
    /**
     * Zero for a playlist built without an id; no setter changes it.
     */
    private int id;
    private String name;
    private String imageUrl;

    public Playlist(String name) {
        this.name = name;
    }

    public Playlist(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public Playlist(int id, String name, String imageUrl) {
        this(name, imageUrl);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
