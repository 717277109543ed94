package com.IxsaNia.UI.offline_provider.models;

/**
 * An artist with the number of its songs found by the scan.
 */
public class Artist {
    private String name;
    private int songNumber;

    public Artist(String name, int songNumber) {
        this.name = name;
        this.songNumber = songNumber;
    }

    public String getName() {
        return name;
    }

    public int getSongNumber() {
        return songNumber;
    }

    public void increaseSongNumber() {
        songNumber++;
    }
}
