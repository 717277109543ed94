package com.IxsaNia.UI.offline_provider.models;

/**
 * A folder holding songs; url is its path without the leading "/", as tbHideFolder stores it.
 */
public class Folder {
    private String name;
    private String url;
    private int songNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSongNumber() {
        return songNumber;
    }

    public void increaseSongNumber() {
        songNumber++;
    }
}
