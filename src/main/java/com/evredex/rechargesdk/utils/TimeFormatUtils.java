package com.evredex.rechargesdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time as a compact 14-digit timestamp, year through second, in 24-hour form,
 * using the default time zone and locale.
 */
public final class TimeFormatUtils {
    private static String timestampPattern = "yyyyMMddHHmmss";
    private static String timePattern = "HH:mm";

    public static final String getTimestamp() {
        Date date=new Date();
        // A new SimpleDateFormat is made on each call because instances of that class must not be
        // shared between threads.
        SimpleDateFormat sdf=new SimpleDateFormat(timestampPattern);
        return sdf.format(date);
    }
}
