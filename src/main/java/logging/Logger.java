/*
 * Static front for LogKit: init configures it from a LogConfig, and the level methods forward tag,
 * message and format arguments unchanged.
 */
package logging;

import sdk.common.library.log.core.LogKit;
import sdk.common.library.log.core.LogSettings;

/**
 *
 * 日志输出
 */
public class Logger {
    public static void init(LogConfig config) {
        // LogKit.setup takes the directory first and returns the settings object that the
        // remaining fields are applied to.
        LogSettings settings = LogKit.setup(config.logDir);
        settings.setMaxFileCount(config.maxFileCount);
        settings.setLevel(config.level);
        settings.setDebugEnabled(config.debugEnabled);
        settings.setTag(config.tag);
    }

    public static void debug(String tag, String msg, Object... args) {
        LogKit.debug(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        LogKit.info(tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        LogKit.warn(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        LogKit.error(tag, msg, args);
    }

    /**
     * Same forwarding, with the throwable passed before the format arguments.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable throwable,
                                          Object... args) {
        LogKit.errorWithThrowable(tag, msg, throwable, args);
    }
}
