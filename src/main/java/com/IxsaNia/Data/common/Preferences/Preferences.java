/*
 * Reads and writes settings in the default SharedPreferences, naming each by its key's name and
 * falling back to the key's default when nothing is stored.
 */
package com.IxsaNia.Data.common.Preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's SharedPreferences through Keys.
 */
public class Preferences {
    private final SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the key's default when nothing is stored under its name.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(AbstractKey<T, ?> key) {
        if (!sharedPreferences.contains(key.getKey())) {
            return key.getDefaultValue();
        }
        // Takes the raw stored object and casts it unchecked, so a value stored with another type
        // surfaces as a ClassCastException where the caller uses it.
        return (T) sharedPreferences.getAll().get(key.getKey());
    }

    public <T> void set(AbstractKey<T, ?> key, T value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String name = key.getKey();
        // The runtime type picks the putter; any other type, including null, goes to putString,
        // and a null there removes the entry, so get returns the default again.
        if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            editor.putString(name, (String) value);
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
