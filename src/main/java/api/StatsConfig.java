package api;

/**
 * The statistics product identity: app id and app key. Statistics treats a missing config as valid
 * and an empty id or key as invalid (batches are then kept in the db instead of sent).
 */
public interface StatsConfig {
    String getAppId();

    String getAppKey();
}
