/*
 * Describes one entry of a file listing: its path, its name and whether it is a folder, all fixed
 * at construction. It also has hidden and song-folder flags that start false and are set
 * afterwards.
 */
package com.IxsaNia.UI.offline_provider.models;

/**
 * A file or folder shown by the Files tab.
 */
public class OfflineFile {
    private String url;
    private String fileName;
    private boolean isFolder;
    private boolean isHidden;
    /**
     * False until setSongFolder is called; nothing here derives it from the path.
     */
    private boolean songFolder;

    public OfflineFile(String absolutePath, String fileName, boolean isFolder) {
        this.url = absolutePath;
        this.fileName = fileName;
        this.isFolder = isFolder;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isSongFolder() {
        return songFolder;
    }

    public void setSongFolder(boolean songFolder) {
        this.songFolder = songFolder;
    }
}
