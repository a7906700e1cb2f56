/*
 * Obtains the Play install referrer, either from values saved in ChannelPrefs or by connecting to
 * the Play Install Referrer service, and holds it as a GpReferrerEntity. start first calls
 * loadFromCache; if that builds the entity, no client exists and start stops there, otherwise a
 * client connects with this object as its callback. The callback reads details only on success,
 * always ends the connection, and then handleDetails converts the timestamps to milliseconds,
 * saves everything to ChannelPrefs, sends an install_referrer event and notifies the listener.
 */
package install;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import com.ixnobex.feature.channel.entity.GpReferrerEntity;

import api.AppHost;
import api.EventBuilder;
import locator.Analytics;
import locator.Services;
import sdk.common.feature.channel.source.InstallReferrerSource;
import sdk.common.feature.channel.util.ChannelPrefs;
import sdk.common.library.log.core.LogKit;

public class GpInstallReferrer implements InstallReferrerStateListener, InstallReferrerSource {

    /**
     * Null until a cache load or a callback with details fills it; getReferrer returns null until
     * then.
     */
    public GpReferrerEntity entity;
    /**
     * Created on the first start that misses the cache and reused by later starts; it stays null
     * on the cached path.
     */
    public InstallReferrerClient client;
    public InstallReferrerSource.Listener listener;

    @Override
    public String getReferrer() {
        return entity != null ? entity.getReferrer() : null;
    }

    // 安装两天内读缓存，否则连接 InstallReferrer 服务
    public final void loadFromCache() {
        // The window is measured from the saved install-begin time, not from when the values were
        // saved; with nothing saved the default 0 makes the age huge, so the service is used.
        long installTs = ChannelPrefs.get("k_install_time", 0L);
        long now = System.currentTimeMillis();
        long delt = (now - installTs) / 1000;
        // Two days is 172800 seconds; e.g. an install time saved 3600 s ago gives delt 3600 and
        // the saved values are used.
        if (delt < 2 * 24 * 60 * 60) {
            int responseCode = ChannelPrefs.get("k_response_code", 4);
            String referrer = ChannelPrefs.get("k_referrer", "");
            long click = ChannelPrefs.get("k_click_time", 0L);
            long install = ChannelPrefs.get("k_install_time", 0L);
            // The cached path never calls the listener; only handleDetails does.
            entity = new GpReferrerEntity(responseCode, referrer, click, install);
        } else {
            if (client == null) {
                AppHost host = Services.get(AppHost.class);
                client = InstallReferrerClient.newBuilder(host.getContext()).build();
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        LogKit.warn("GpInstallReferrer", "Install Referrer service disconnected");
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails response = null;
        switch (responseCode) {
            // Only 0, the Install Referrer library's OK code, leads to reading details; every
            // other code leaves response null.
            case 0:
                try {
                    LogKit.warn("GpInstallReferrer", "InstallReferrer connected");
                    response = client.getInstallReferrer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                LogKit.warn("GpInstallReferrer", "InstallReferrer not supported-1");
                break;
            case 2:
                LogKit.warn("GpInstallReferrer", "InstallReferrer not supported-2");
                break;
            default:
                LogKit.warn("GpInstallReferrer", "responseCode not found.");
        }
        // Ends the connection for every response code before handling, and handleDetails runs even
        // when response is null.
        client.endConnection();
        handleDetails(responseCode, response);
    }

    @Override
    public void start() {
        loadFromCache();
        if (client == null) {
            return;
        }
        try {
            // Any Throwable from startConnection is caught and printed, leaving entity as it was.
            client.startConnection(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void handleDetails(int responseCode,
                                    @Nullable ReferrerDetails response) {
        if (response != null) {
            String referrer = null;
            // referrer stays null when the library reports none, and that null is still saved and
            // sent.
            if (response.getInstallReferrer() != null) {
                referrer = response.getInstallReferrer();
                LogKit.warn("GpInstallReferrer",
                        "InstallReferrer: %s, referer click time: %d, referer install time: %d",
                        referrer, response.getReferrerClickTimestampSeconds(), response.getInstallBeginTimestampSeconds());
            }

            // The library reports seconds; multiplying by 1000L keeps the math in long, e.g. 5 s
            // becomes 5000 ms, the unit loadFromCache compares with System.currentTimeMillis.
            long clickTs = response.getReferrerClickTimestampSeconds() * 1000L;
            long installTs = 1000L * response.getInstallBeginTimestampSeconds();
            entity = new GpReferrerEntity(responseCode, referrer, clickTs,
                    installTs);

            ChannelPrefs.put("k_response_code", responseCode);
            ChannelPrefs.put("k_referrer", referrer);
            ChannelPrefs.put("k_click_time", clickTs);
            // Saving the install time here is what lets a later start take the cached path within
            // two days of the install.
            ChannelPrefs.put("k_install_time", installTs);

            // Analytics.event throws IllegalStateException if no EventFactory is registered, which
            // would skip the listener call below.
            EventBuilder builder = Analytics.event("install_referrer");
            builder.put("referrer", referrer);
            builder.send();
        }

        // Notified even when response is null, with whatever entity holds then, possibly null.
        if (listener != null) {
            listener.onReferrerLoaded(entity);
        }
    }

    @Override
    public void setListener(InstallReferrerSource.Listener l) {
        listener = l;
    }
}
