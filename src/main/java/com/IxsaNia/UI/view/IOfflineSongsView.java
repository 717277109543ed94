/*
 * Contract for an offline song list: it receives OfflineSong models and handles search collapse,
 * progress display and a song refresh.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.List;

public interface IOfflineSongsView {
    void setSong(List<OfflineSong> songs);
    void showProgress();
    void collapseSearchView();

    void hideProgress();

    void notifySongChange();
}
