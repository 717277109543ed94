/*
 * Reads and writes a few app settings in the default SharedPreferences: the startup mode, the
 * search key, the folder where browsing starts, and an id string, each under its own key with its
 * own default.
 */
package com.IxsaNia.UI.ulti;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppPreferents {
    public static final String DEFAULT_SEARCH_KEY = "ncs";
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String DEFAULT_FOLDER_BROWSE_START = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * These fields hold key names, not setting values.
     */
    private String startupMode = "prefStartupMode";
    private String searchKey = "prefsearchKey";
    private String folderBrowseStart = "prefFolderBrowseStart";
    private String soundCloudId = "prefSoundCloudId";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    public static AppPreferents instance;
    private Context context;


    public AppPreferents(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor serves every setter, and each setter commits straight away, writing to
        // storage before it returns.
        editor = sharedPreferences.edit();
        this.context = context;
    }

    /**
     * Returns instance when it is set; otherwise builds a new object from context.
     */
    public static synchronized AppPreferents getInstance(Context context) {
        return instance == null ? new AppPreferents(context) : instance;
    }

    public int getStartUpMode() {
        return sharedPreferences.getInt(startupMode, 0);
    }

    public void setStartUpMode(int i) {
        editor.putInt(startupMode, i);
        editor.commit();
    }

    public String getSearchKey() {
        return sharedPreferences.getString(searchKey, DEFAULT_SEARCH_KEY);
    }

    public void setSearchKey(String s) {
        editor.putString(searchKey, s);
        editor.commit();
    }

    public String getFolderBrowseStart() {
        return sharedPreferences.getString(folderBrowseStart, DEFAULT_FOLDER_BROWSE_START);
    }

    public void setFolderBrowseStart(String s) {
        editor.putString(folderBrowseStart, s);
        editor.commit();
    }


    public String getSoundCloudId() {
        // Returns null when no id has been stored.
        return sharedPreferences.getString(soundCloudId,null);
    }

    public void setSoundCloudId(String soundCloudId) {
        Log.d("devlog","change id");
        // this.soundCloudId is the key name; the parameter with the same name is the value stored
        // under it.
        editor.putString(this.soundCloudId, soundCloudId);
        editor.commit();
    }
}
