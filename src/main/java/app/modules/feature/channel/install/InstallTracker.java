/*
 * A singleton that stores the install referrer string it is given in ChannelPrefs under one fixed
 * key.
 */
package app.modules.feature.channel.install;

import sdk.common.feature.channel.util.ChannelPrefs;

/**
 * Keeps the referrer of the INSTALL_REFERRER broadcast in ChannelPrefs.
 */
public final class InstallTracker {
    private static final InstallTracker INSTANCE = new InstallTracker();
    private static final String KEY_REFERRER = "k_broadcast_referrer";

    private InstallTracker() {
    }

    public static InstallTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The string is not parsed or checked here; it goes to ChannelPrefs as given.
     */
    public void saveReferrer(String referrer) {
        ChannelPrefs.put(KEY_REFERRER, referrer);
    }
}
