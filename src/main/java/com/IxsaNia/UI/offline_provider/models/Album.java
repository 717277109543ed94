/*
 * Holds an album's id, name, art path and song count, fixed at construction since there are no
 * setters.
 */
package com.IxsaNia.UI.offline_provider.models;

/**
 * An album of the device's media store; arlUrl is its album-art path.
 */
public class Album {
    private long id;
    private String name;
    private String arlUrl;
    /**
     * Number of songs, as given to the constructor.
     */
    private int songNumber;

    public Album(long id, String name, String arlUrl, int songNumber) {
        this.id = id;
        this.name = name;
        this.arlUrl = arlUrl;
        this.songNumber = songNumber;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArlUrl() {
        return arlUrl;
    }

    public int getSongNumber() {
        return songNumber;
    }
}
