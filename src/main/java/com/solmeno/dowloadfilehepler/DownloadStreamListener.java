package com.solmeno.dowloadfilehepler;

import java.io.InputStream;

/**
 * Callbacks for in-memory downloads; onDownloaded may receive null when the byte count does not
 * match the reported length.
 */
public interface DownloadStreamListener {
    void onDownloaded(InputStream inputStream);

    void onFailed(Exception e);
}
