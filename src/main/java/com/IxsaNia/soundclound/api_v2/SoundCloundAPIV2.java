/*
 * Builds request paths for the track, chart and search endpoints, fetches them with
 * HttpURLConnection and turns the JSON into OnlineSong objects. The constructor resolves the
 * client id, which each request adds through FORMAT_CLIENT_ID. The chart and search methods all go
 * through list, which calls get for the body and parseTrack for each track. Network and JSON
 * failures surface as IOException, except in getOnlineSong, which returns null instead. The base
 * address is read from the preferences on every request.
 */
package com.IxsaNia.soundclound.api_v2;

import android.content.Context;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.AppPreferents;
import com.IxsaNia.UI.ulti.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * SoundCloud API v2 over HTTP, at the address of the SoundCloudApiUrl setting.
 */
public class SoundCloundAPIV2 implements ISoundCloundAPIV2 {
    private String clientId;
    /**
     * Only stored and returned here; no request built in this class reads it.
     */
    private String clientSecret;

    public SoundCloundAPIV2(Context context) {
        // The id saved in AppPreferents is used first. The one in the player preferences is used
        // only when that is null.
        clientId = AppPreferents.getInstance(context).getSoundCloudId();
        if (clientId == null) {
            clientId = IxsaNiaPlayer.getInstance().getPreferences().get(Keys.SoundCloudClientId);
        }
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public OnlineSong getOnlineSong(long id) {
        try {
            // Fetches a single track by id. Any network or JSON error is caught and gives null.
            return parseTrack(new JSONObject(get(METHOD_TRACKS + "/" + id + String.format(FORMAT_CLIENT_ID, clientId))));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public ArrayList<OnlineSong> getListTopOnlineSongs(int limit, int offset) throws IOException {
        return getListOnlineSongsByKind("top", limit, offset);
    }

    @Override
    public ArrayList<OnlineSong> getListTrendingOnlineSongs(int limit, int offset) throws IOException {
        return getListOnlineSongsByKind("trending", limit, offset);
    }

    @Override
    public ArrayList<OnlineSong> getListOnlineSongsByKind(String query, int limit, int offset) throws IOException {
        // The kind goes into FILTER_KIND with no genre filter, for example "top" or "trending"
        // from the two methods above.
        return charts(query, "", limit, offset);
    }

    @Override
    public ArrayList<OnlineSong> getListOnlineSongsByGenre(String query, int limit, int offset) throws IOException {
        // A genre chart is the trending kind with the genre filter appended. The top variant below
        // differs only in the kind.
        return charts("trending", FILTER_GENRE1 + String.format(FILTER_GENRE2, query), limit, offset);
    }

    @Override
    public ArrayList<OnlineSong> getListTopOnlineSongsByGenre(String genre, int limit, int offset) throws IOException {
        return charts("top", FILTER_GENRE1 + String.format(FILTER_GENRE2, genre), limit, offset);
    }

    @Override
    public ArrayList<OnlineSong> getListOnlineSongsByQuery(String query, int limit, int offset) throws IOException {
        // The query is URL-encoded as UTF-8 before it goes into FILTER_QUERY. OFFSET takes the
        // offset first, then the limit.
        return list(METHOD_SEARCH + String.format(FORMAT_CLIENT_ID, clientId)
                + String.format(FILTER_QUERY, URLEncoder.encode(query, "UTF-8"))
                + String.format(OFFSET, offset, limit));
    }

    private ArrayList<OnlineSong> charts(String kind, String genreFilter, int limit, int offset) throws IOException {
        return list(METHOD_CHARTS + String.format(FORMAT_CLIENT_ID, clientId)
                + String.format(FILTER_KIND, kind) + genreFilter
                + String.format(OFFSET, offset, limit));
    }

    private ArrayList<OnlineSong> list(String request) throws IOException {
        ArrayList<OnlineSong> songs = new ArrayList<>();
        try {
            // The body must be an object holding a "collection" array. A missing key or malformed
            // body throws JSONException, which is rethrown below as IOException.
            JSONArray collection = new JSONObject(get(request)).getJSONArray("collection");
            for (int i = 0; i < collection.length(); i++) {
                JSONObject item = collection.getJSONObject(i);
                // An item holding a "track" object is unwrapped; otherwise the item itself is read
                // as the track.
                JSONObject track = item.optJSONObject("track") != null ? item.getJSONObject("track") : item;
                // Items lacking an id or title are skipped, so the list can hold fewer than limit
                // songs even when the response has limit items.
                if (track.has("id") && track.has("title")) {
                    songs.add(parseTrack(track));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return songs;
    }

    private static String get(String request) throws IOException {
        // The request is appended unchanged to the SoundCloudApiUrl preference value.
        URL url = new URL(IxsaNiaPlayer.getInstance().getPreferences().get(Keys.SoundCloudApiUrl) + request);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Integer division keeps only the status class, so any code outside 200-299 throws.
            // For example, 404 / 100 is 4, which gives an IOException naming the code and URL.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static OnlineSong parseTrack(JSONObject track) throws JSONException {
        OnlineSong song = new OnlineSong();
        song.setId(track.getLong("id"));
        song.setTitle(track.getString("title"));
        JSONObject user = track.optJSONObject("user");
        song.setUsername(user == null ? "" : user.optString("username", ""));
        // A JSON null artwork_url and a missing one both end as null.
        String artwork = track.isNull("artwork_url") ? null : track.optString("artwork_url", null);
        // The full-size url replaces "large" with "t500x500" in the track's own artwork url. It
        // stays null when the track has no artwork, even if the avatar is used below.
        song.setFullArtworkUrl(artwork == null ? null : artwork.replace("large", "t500x500"));
        // With no track artwork, the user's avatar stands in for the small artwork only.
        if (artwork == null && user != null && !user.isNull("avatar_url")) {
            artwork = user.optString("avatar_url", null);
        }
        song.setArtworkUrl(artwork);
        song.setDuration(track.optLong("duration"));
        song.setPlaybackCount(track.optLong("playback_count"));
        song.setFavoriteCount(track.optLong("likes_count"));
        song.setGenre(track.optString("genre", ""));
        song.setDescription(track.optString("description", ""));
        // The trailing Z is matched as a literal character, not parsed as a zone. A missing or
        // unparseable value gives a null date.
        song.setCreatedDate(DateTimeUtils.getDateFromString(track.optString("created_at", null), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        return song;
    }
}
