package com.solmeno.dowloadfilehepler;

import java.io.InputStream;

/**
 * Callbacks for in-memory downloads; onDownloaded receives every byte the server sent.
 */
public interface DownloadStreamListener {
    void onDownloaded(InputStream inputStream);

    void onFailed(Exception e);
}
