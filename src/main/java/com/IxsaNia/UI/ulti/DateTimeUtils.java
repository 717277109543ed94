package com.IxsaNia.UI.ulti;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates to and from text in a given SimpleDateFormat pattern; null stays null.
 */
public class DateTimeUtils {

    public static String convertDateToString(Date date, String pattern) {
        // Each call makes its own SimpleDateFormat, which is not thread-safe to share. It uses the
        // default time zone and locale.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date getDateFromString(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Text that does not match the pattern gives null, not an exception.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
