package statistics.config;

import java.util.Collection;
import java.util.Collections;

/**
 * How events are batched and uploaded: the platform app key and business channel sent with each
 * upload, debug output, and the batch limits (a batch goes out at maxLogCount events, or once its
 * first event is older than maxLogInterval ms). Events are batched in the main process; direct
 * send (each process hands events to the main process's provider) is off.
 */
public class LogUploader {
    private final String appKey;
    private final String channel;
    private final boolean debug;

    LogUploader(Builder builder) {
        appKey = builder.appKey;
        channel = builder.channel;
        debug = builder.debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDirectSend() {
        return false;
    }

    /** Keys left out of the debug output. */
    public Collection<String> getExcludedKeys() {
        return Collections.emptySet();
    }

    public int getMaxLogCount() {
        return 20;
    }

    public long getMaxLogInterval() {
        return 60 * 1000L;
    }

    public static class Builder {
        private String appKey;
        private String channel;
        private boolean debug;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public LogUploader build() {
            return new LogUploader(this);
        }
    }
}
