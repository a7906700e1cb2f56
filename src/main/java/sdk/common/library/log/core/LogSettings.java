package sdk.common.library.log.core;

/**
 * What LogKit writes: the lowest level let through (all levels while debug is enabled), the tag
 * that names the log files, and how many daily files are kept in the log folder (0: all of them).
 */
public class LogSettings {
    final String logDir;
    volatile LogLevel level = LogLevel.WARN;
    volatile int maxFileCount;
    volatile boolean debugEnabled;
    volatile String tag = "log";

    LogSettings(String logDir) {
        this.logDir = logDir;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
