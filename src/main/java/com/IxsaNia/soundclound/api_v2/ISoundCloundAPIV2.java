/*
 * Declares a SoundCloud v2 API client that inherits its URL pieces from ISoundCloundV2Constants.
 * Callers set and read the client id and secret through accessors. Queries return OnlineSong
 * objects, either one by numeric id or as lists paged by limit and offset. Every list query
 * declares IOException, but getOnlineSong does not.
 */
package com.IxsaNia.soundclound.api_v2;

import com.IxsaNia.UI.online_provider.models.OnlineSong;

import java.io.IOException;
import java.util.ArrayList;

/**
 * API to interact with SoundCloud
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public interface ISoundCloundAPIV2 extends ISoundCloundV2Constants {
    // As an interface field, this is implicitly public static final and is shared by every
    // implementer.
    String TAG = "kimkaka";

    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    OnlineSong getOnlineSong(long id);

    ArrayList<OnlineSong> getListTopOnlineSongs(int limit, int offset) throws IOException;

    ArrayList<OnlineSong> getListTrendingOnlineSongs(int limit, int offset) throws IOException;

    ArrayList<OnlineSong> getListOnlineSongsByKind(String query, int limit, int offset) throws IOException;

    ArrayList<OnlineSong> getListOnlineSongsByGenre(String query, int limit, int offset) throws IOException;

    ArrayList<OnlineSong> getListTopOnlineSongsByGenre(String genre, int limit, int offset) throws IOException;

    ArrayList<OnlineSong> getListOnlineSongsByQuery(String query, int limit, int offset) throws IOException;
}
