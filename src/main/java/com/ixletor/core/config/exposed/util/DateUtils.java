package com.ixletor.core.config.exposed.util;

import java.util.Date;

public final class DateUtils {

    private DateUtils() {
        // Private constructor to prevent class instantiation
    }

    /**
     * Checks if a given date has expired.
     *
     * @param date The date to check for
     * @return Whether or not the date has expired
     */
    public static boolean isDateExpired(Date date) {
        // A null date counts as expired, and so does a date equal to the current millisecond. Only
        // strictly later times are not expired.
        return (date == null || date.getTime() <= (new Date()).getTime());
    }

    /**
     * Checks if a given date has not expired.
     *
     * @param date The date to check for
     * @return Whether or not the date has not expired
     */
    public static boolean isDateNotExpired(Date date) {
        return !isDateExpired(date);
    }
}
