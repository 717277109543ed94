package com.IxsaNia.Data.common.Preferences;

/**
 * A stored preference: its name and the value used when nothing is saved.
 */
public abstract class AbstractKey<O, S> {
    private final String key;
    private final O defaultValue;

    /**
     * O is the type that Preferences.get and set read and write for this key.
     */
    public AbstractKey(String key, O defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public O getDefaultValue() {
        return defaultValue;
    }
}
