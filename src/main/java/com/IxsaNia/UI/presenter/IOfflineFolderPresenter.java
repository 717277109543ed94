/*
 * Contract for a folder list presenter: initial load, rescan and folder selection.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.offline_provider.models.Folder;

public interface IOfflineFolderPresenter {
    public void loadFolder();
    public void refreshData();

    void onFolderClick(Folder folder);
}
