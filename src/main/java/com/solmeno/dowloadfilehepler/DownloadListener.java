/*
 * Callbacks that DownloadSevice and DownloadFilesSevice invoke from their worker thread.
 */
package com.solmeno.dowloadfilehepler;

public interface DownloadListener {
    void onDownloaded();

    void onDownloadingProgress(int progress);

    void onFailed(Exception e);
}
