package app.analytics;

import api.StatsConfig;
import app.config.AppContext;

/**
 * The statistics identity: the app's id and key.
 */
public class DefaultStatsConfig implements StatsConfig {
    @Override
    public String getAppId() {
        return AppContext.getAppId();
    }

    @Override
    public String getAppKey() {
        return AppContext.getAppKey();
    }
}
