/*
 * Holds the settings Logger.init applies, built through Builder, which fills defaults and resolves
 * an empty tag to the process name and an empty directory to a plog folder.
 */
package logging;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.common.library.log.core.LogLevel;

import java.io.File;

/**
 *
 * 日志配置
 */
public class LogConfig {
    public LogLevel level;
    public int maxFileCount;
    public boolean debugEnabled;
    public String tag;
    public String logDir;

    public static class Builder {
        public Context context;
        public String tag;
        public String logDir;
        public LogLevel level;
        public int maxFileCount;
        public boolean debugEnabled;

        /**
         * Defaults are WARN level and 2 files; tag, logDir and debugEnabled have no setters, so
         * they change only through the public fields.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            this.level = LogLevel.WARN;
            this.maxFileCount = 2;
        }

        public Builder setLevel(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public LogConfig build() {
            LogConfig logConfig = new LogConfig();
            // An empty tag becomes ProcessUtils.getProcessName, e.g. "main" in the main process.
            logConfig.tag = resolveProcessName(tag);
            logConfig.logDir = resolveTag(logDir);
            logConfig.level = level;
            logConfig.maxFileCount = maxFileCount;
            logConfig.debugEnabled = debugEnabled;
            return logConfig;
        }

        public final String resolveProcessName(String tag) {
            if (TextUtils.isEmpty(tag)) {
                return ProcessUtils.getProcessName(context);
            }

            return tag;
        }

        /**
         * Resolves its argument as a directory path: empty input becomes a plog folder under the
         * external files dir, or under internal files when getExternalFilesDir returns null
         * because external storage is unavailable.
         */
        public final String resolveTag(String tag) {
            if (TextUtils.isEmpty(tag)) {
                File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getFilesDir();
                }

                tag = new File(dir, "plog").getPath();
            }

            return tag;
        }
    }
}
