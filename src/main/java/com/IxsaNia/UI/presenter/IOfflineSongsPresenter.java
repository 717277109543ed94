/*
 * Contract for an offline song list presenter: set a filter query, load songs and refresh.
 */
package com.IxsaNia.UI.presenter;

public interface IOfflineSongsPresenter {
    public void loadSongs();
    public void setQuery(String query);
    public void refreshData();
}
