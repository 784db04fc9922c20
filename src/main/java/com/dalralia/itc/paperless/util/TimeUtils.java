/*
 * Shared clock state plus time conversions. Each call makes a new SimpleDateFormat because that
 * class is not thread-safe, and all parsing and formatting use the device's time zone.
 */
package com.dalralia.itc.paperless.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in the servers' "yyyy-MM-dd HH:mm:ss" form. */
public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The meeting clock's text, set by ServerTimeTask. */
    public static String serverTime = "";
    /** Set when the meeting screen is destroyed. */
    public static boolean exiting;

    /** Milliseconds of a server time; 0 for null or another form. */
    public static long toMillis(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // parse needs the format only at the start of the text and ignores anything after it.
            // Text that does not start in the format throws ParseException and gives 0.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /** For file names: unique per save. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
