/*
 * Contract for an album list presenter: initial load, rescan and album selection.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.offline_provider.models.Album;

public interface IOfflineAlbumPresenter {
    public void loadAlbums();
    public void refreshData();

    void onAlbumClick(Album album);
}
