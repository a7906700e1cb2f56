/*
 * Formats durations as clock text and timestamps as dates.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Durations as "m:ss" or "h:mm:ss", and dates in a given pattern.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String formatDuration(long duration, TimeUnit unit) {
        // Whole seconds first: 3725 s gives "1:02:05", and 125 s gives "2:05" with no hour field.
        long totalSeconds = unit.toSeconds(duration);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Under one hour, minutes have no leading zero.
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String formatDate(long time, String pattern) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The date in this locale's words, e.g. month names. */
    public static String formatDate(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }
}
