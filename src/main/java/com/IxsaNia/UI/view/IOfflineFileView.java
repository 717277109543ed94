/*
 * Contract for an offline file screen: songs of a folder path, search collapse, progress.
 */
package com.IxsaNia.UI.view;

public interface IOfflineFileView {
    void showSongsForFolder(String folderPath);
    void collapseSearchView();
    void showProgress();
    void hideProgress();
}
