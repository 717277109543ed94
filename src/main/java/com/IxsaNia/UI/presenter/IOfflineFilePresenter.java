/*
 * File browser presenter contract: open folders, rescan by folder url, and play a clicked file
 * from its list.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.offline_provider.models.OfflineFile;

import java.util.List;

public interface IOfflineFilePresenter {
    void onFolderClick(OfflineFile file);
    void refreshData(String url);


    void onFileClick(OfflineFile file, List<OfflineFile> offlineFileList);
}
