package app.player.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for the player.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The current wall-clock time as "HH:mm", for the controller's clock label.
     */
    public static String getTimeString() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * The number in the text, or 0 when it is null or not a number. A decimal text gives its
     * integer part, e.g. "12.7" gives 12.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return (int) parseFloat(text);
        }
    }

    /**
     * The number in the text, or 0 when it is null or not a number.
     */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
