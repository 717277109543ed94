package com.IxsaNia.UI.ulti;

/**
 * Shared values held in static fields for the life of the process.
 */
public class StaticVariables {
    /**
     * search key of the offline search page.
     */
    public static String offlineSearchKey = null;
}
