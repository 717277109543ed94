package com.IxsaNia.UI.online_provider.models;

/**
 * A SoundCloud genre: the name shown and the code sent in requests.
 */
public class Genre {
    private String name;
    private String urlCode;

    public Genre(String name, String urlCode) {
        this.name = name;
        this.urlCode = urlCode;
    }

    public String getName() {
        return name;
    }

    public String getUrlCode() {
        return urlCode;
    }
}
