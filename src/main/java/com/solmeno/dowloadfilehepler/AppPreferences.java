/*
 * Keeps a rolling notification id in the default shared preferences, so each download can post
 * under its own id until the counter wraps.
 */
package com.solmeno.dowloadfilehepler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String notificationId = "prefNotificationId";

    public AppPreferences(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = sharedPreferences.edit();
    }

    /**
     * Advances and returns the stored counter: when absent it becomes 0, values up to 50 step by
     * one, and values above 50 reset to 0, so ids run 0 to 51. For example, stored 50 returns 51
     * and the next call returns 0.
     */
    public int getNotificationId() {
        if (!sharedPreferences.contains(notificationId)) {
            setNotificationId(0);
        } else {
            int notificationID = sharedPreferences.getInt(notificationId, 0);
            if (notificationID > 50) {
                setNotificationId(0);
            } else {
                notificationID++;
                setNotificationId(notificationID);
            }
        }

        return sharedPreferences.getInt(notificationId, 0);
    }

    /**
     * commit writes synchronously, so the read that getNotificationId does straight after sees the
     * new value.
     */
    public void setNotificationId(int id) {
        editor.putInt(notificationId, id);
        editor.commit();
    }

}
