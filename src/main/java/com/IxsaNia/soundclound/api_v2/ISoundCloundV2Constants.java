/*
 * Holds the pieces used to build SoundCloud v2 URLs: a base address, method paths, and query
 * fragments with positional String.format slots. It also holds two parallel arrays that pair genre
 * display names with genre URL codes.
 */
package com.IxsaNia.soundclound.api_v2;

public interface ISoundCloundV2Constants {
    String URL_API = "https://api-v2.soundcloud.com/";

    String METHOD_SEARCH = "search/tracks";
    String METHOD_TRACKS = "tracks";
    String METHOD_CHARTS = "charts";

    /**
     * %1$s is the offset and %2$s is the limit, so String.format(OFFSET, 20, 10) gives
     * &offset=20&limit=10&linked_partitioning=1.
     */
    String OFFSET = "&offset=%1$s&limit=%2$s&linked_partitioning=1";

    String FORMAT_CLIENT_ID = "?client_id=%1$s";
    /**
     * %1$s takes the track id and %2$s the client id; this differs from FORMAT_URL_DOWNLOAD_SONG
     * only in using http.
     */
    String FORMAT_URL_SONG = "http://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";
    String FORMAT_URL_DOWNLOAD_SONG = "https://api.soundcloud.com/tracks/%1$s/stream?client_id=%2$s";

    String FILTER_TYPES = "&types=%1$s";
    String FILTER_KIND = "&kind=%1$s";
    /**
     * %3A is a percent-encoded colon, but String.format would read it as a format specifier, so
     * this half is appended unformatted. FILTER_GENRE2 then supplies the code, so danceedm yields
     * &genre=soundcloud%3Agenres%3Adanceedm.
     */
    String FILTER_GENRE1 = "&genre=soundcloud%3Agenres%3A";
    String FILTER_GENRE2 = "%1$s";
    String FILTER_LICENSE = "&license=%1$s";
    String FILTER_QUERY = "&q=%1$s";

    /**
     * Display names; each name's code is at the same index in GENRES_URLCODE, whose last code,
     * "world", has no name.
     */
    String[] GENRES_STRING = {
            "alternativerock", "ambient", "classical", "country",
            "Dance & EDM", "dancehall", "deephouse", "disco",
            "Drum & Bass", "Dubstep", "Electronic",
            "Folk & Singer-Songwriter", "Hip-hop & Rap", "house",
            "indie", "Jazz & Blues", "latin", "piano",
            "Pop", "Disco", "reggae",
            "soundtrack", "techno", "trance", "trap", "triphop",
    };

    /**
     * There are 27 codes against 26 names, so every GENRES_STRING index is valid here, but index
     * 26 has no display name.
     */
    String[] GENRES_URLCODE = {
            "alternativerock", "ambient", "classical", "country",
            "danceedm", "dancehall", "deephouse", "disco",
            "drumbass", "dubstep", "electronic",
            "folksingersongwriter", "hiphoprap", "house",
            "indie", "jazzblues", "latin", "piano",
            "Electropop", "Disco", "reggae",
            "soundtrack", "techno", "trance", "trap", "triphop",
            "world"
    };
}
