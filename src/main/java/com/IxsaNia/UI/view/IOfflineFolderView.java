/*
 * Contract for an offline folder list: it receives Folder models, opens a folder's songs by path,
 * and controls search collapse and progress.
 */
package com.IxsaNia.UI.view;

import com.IxsaNia.UI.offline_provider.models.Folder;

import java.util.List;

public interface IOfflineFolderView {

    void setFolders(List<Folder> folders);

    void showFolderSongs(String folderPath);

    void collapseSearchView();
    void showProgress();
    void hideProgress();
}
