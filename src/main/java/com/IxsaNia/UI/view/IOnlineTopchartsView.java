/*
 * Contract for a top-charts screen whose setSong takes OfflineSong models, plus progress, search
 * collapse and refresh.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.OfflineSong;

import java.util.List;

public interface IOnlineTopchartsView {
    void setSong(List<OfflineSong> songs);

    void showProgress();

    void collapseSearchView();

    void hideProgress();

    void notifySongChange();
}
