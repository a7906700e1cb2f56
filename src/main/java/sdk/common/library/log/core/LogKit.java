/*
 * Every call goes through log(), which reads the settings once, filters by level, formats the
 * message, prints it to logcat and, when there is a log folder, appends it to the day's file under
 * a class-wide lock. setup() replaces the settings with a fresh object, so a LogSettings returned
 * earlier stops having any effect.
 */
package sdk.common.library.log.core;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Leveled logging to logcat and, when the settings keep files, to one file a day in the log folder
 * ("tag-yyyyMMdd.log"); the oldest files beyond maxFileCount (0: no limit) are deleted. Messages are
 * String.format patterns when arguments are given.
 */
public final class LogKit {
    /**
     * Before setup() there is no log folder, so messages go only to logcat, at WARN and above.
     */
    private static volatile LogSettings settings = new LogSettings(null);

    private LogKit() {
    }

    public static LogSettings setup(String logDir) {
        settings = new LogSettings(logDir);
        return settings;
    }

    public static void debug(String tag, String msg, Object... args) {
        log(LogLevel.DEBUG, tag, msg, null, args);
    }

    public static void info(String tag, String msg, Object... args) {
        log(LogLevel.INFO, tag, msg, null, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        log(LogLevel.WARN, tag, msg, null, args);
    }

    public static void error(String tag, String msg, Object... args) {
        log(LogLevel.ERROR, tag, msg, null, args);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable, Object... args) {
        log(LogLevel.ERROR, tag, msg, throwable, args);
    }

    private static void log(LogLevel level, String tag, String msg, Throwable throwable, Object... args) {
        LogSettings current = settings;
        // For example, with the level at WARN, INFO.compareTo(WARN) is -1, so INFO is dropped
        // unless debug is enabled.
        if (!current.debugEnabled && level.compareTo(current.level) < 0) {
            return;
        }
        String text = format(msg, args);
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        // Log.DEBUG is 3, so the ordinals 0 to 3 map to the priorities 3 to 6: DEBUG, INFO, WARN
        // and ERROR.
        Log.println(Log.DEBUG + level.ordinal(), tag, text);
        if (current.logDir != null) {
            writeToFile(current, level, tag, text);
        }
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            // Without arguments the message is used as it is, so a literal '%' needs no escaping,
            // and a null message is printed as "null".
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            // When the pattern does not match its arguments, the raw message is logged with the
            // arguments listed after it.
            return msg + " " + Arrays.toString(args);
        }
    }

    /**
     * Synchronized so that appends and pruning from several threads do not interleave.
     */
    private static synchronized void writeToFile(LogSettings current, LogLevel level, String tag, String text) {
        File dir = new File(current.logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // SimpleDateFormat is not thread-safe, so a new one is made for each call.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File file = new File(dir, current.tag + "-" + day + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + level.name().charAt(0) + "/" + tag + ": " + text);
        } catch (IOException e) {
            Log.w("LogKit", "cannot write " + file, e);
            return;
        }
        final String prefix = current.tag + "-";
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".log"));
        if (files != null && current.maxFileCount > 0 && files.length > current.maxFileCount) {
            // File names differ only in the yyyyMMdd date, so sorting puts the oldest first; with
            // a limit of 3 and 5 files, the first 2 are deleted and today's file stays.
            Arrays.sort(files);
            for (int i = 0; i < files.length - current.maxFileCount; i++) {
                files[i].delete();
            }
        }
    }
}
