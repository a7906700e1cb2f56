package app.player.util;

import android.util.Log;

/**
 * Logging for the player classes, written through logging.Logger. log and d are debug-level
 * aliases used by some player classes.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        logging.Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logging.Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logging.Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        logging.Logger.error(tag, msg);
    }

    public static void log(String tag, String msg) {
        logging.Logger.debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        logging.Logger.debug(tag, msg);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
