/*
 * Contract for a top chart presenter: load the first songs, then load more.
 */
package com.IxsaNia.UI.presenter;

public interface IOnlineTopchartPresenter {
    public void loadSongs();
    public void loadMore();
}
