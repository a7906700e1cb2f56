package sdk.common.feature.channel.source;

import com.ixnobex.feature.channel.entity.GpReferrerEntity;

/**
 * The install referrer from Google Play's Install Referrer service.
 */
public interface InstallReferrerSource {
    /** The referrer loaded so far, or null. */
    String getReferrer();

    /** Loads the referrer (from the cache or the service). */
    void start();

    void setListener(Listener listener);

    interface Listener {
        void onDisconnected();

        void onReferrerLoaded(GpReferrerEntity entity);
    }
}
