/*
 * Intent extra keys that DownloadHelper writes and the download services read back; both sides
 * must use the same constant for a value to arrive.
 */
package com.solmeno.dowloadfilehepler;

public class ConstantsVariable {
    public static final String FOLDER_PATH = "folderPath";
    public static final String FILE_NAMES = "fileNames";
    public static final String FILE_NAME = "fileName";
    public static final String IS_PRIVATE = "isPrivate";
    public static final String URLS_DOWNLOAD = "urlsToDownLoad";
    public static final String URL_DOWNLOAD = "urlToDownLoad";
    public static final String THEME_NAME = "themeName";
}
