/*
 * Keeps one static list of online search results that any caller can read or replace. The getter
 * returns the live list, so edits to it affect every reader.
 */
package com.IxsaNia.UI.online_provider;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.util.ArrayList;
import java.util.List;

public class OnlineMedia {

    private static List<OnlineSong> searchSong = new ArrayList<>();

    public static List<OnlineSong> getSearchSong() {
        return searchSong;
    }

    public static void setSearchSong(List<OnlineSong> searchSong) {
        OnlineMedia.searchSong = searchSong;
    }
}
