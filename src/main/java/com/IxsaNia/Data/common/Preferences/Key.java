package com.IxsaNia.Data.common.Preferences;

/**
 * A key whose stored value has the same type as its default.
 */
public class Key<T> extends AbstractKey<T, T> {
    /**
     * Both type parameters of AbstractKey are T.
     */
    public Key(String name, T defaultValue) {
        super(name, defaultValue);
    }
}
