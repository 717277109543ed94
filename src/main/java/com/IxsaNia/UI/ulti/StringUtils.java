package com.IxsaNia.UI.ulti;

import java.util.Locale;

/**
 * Small text helpers for the lists.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Short form of a count: 999 stays "999", 1234 gives "1.2K", 3400000 gives "3.4M".
     */
    public static String countConvertToString(long count) {
        // Negative counts also land here and are printed in full.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Locale.US keeps a dot as the decimal mark on any device language.
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }
}
