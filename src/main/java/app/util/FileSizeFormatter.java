package app.util;

import java.util.Locale;

/**
 * File sizes for display: bytes as "512 B", larger sizes in KB, MB or GB (1024 steps) with one
 * decimal, e.g. "1.5 MB".
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
