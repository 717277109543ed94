/*
 * Contract for an artist list presenter: initial load, rescan of offline data and artist
 * selection.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.offline_provider.models.Artist;

public interface IOfflineArtistsPresenter {
    public void loadArtists();
    public void refreshData();

    void onArtistClick(Artist artist);
}
