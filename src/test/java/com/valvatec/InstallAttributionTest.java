package com.valvatec;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.InstallInfoReader;
import framework.app.lifecycle.core.AppLifecycleDispatcher;
import install.UtmParser;
import locator.Services;
import sdk.common.feature.channel.util.ChannelPrefs;

import static org.junit.Assert.assertEquals;

/** Install attribution: the Play store's referrer service and the install broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InstallAttributionTest {
    private static final String REFERRER = "utm_source=a&utm_campaign=b";

    /** The app's modules start again, as in a new process. */
    private static void restartModules() {
        AppLifecycleDispatcher.getInstance().attachBaseContext(AppRunner.app());
        AppLifecycleDispatcher.getInstance().onCreate();
        AppRunner.settle();
    }

    @Test
    public void theStoresReferrerIsKeptAndReadAsSourceAndCampaign() {
        AppRunner.settle();
        assertEquals("UNKNOWN", Services.get(InstallInfoReader.class).getSource());

        AppRunner.playStoreReferrer(REFERRER);
        restartModules();
        assertEquals(REFERRER, ChannelPrefs.get("k_referrer", ""));
        InstallInfoReader reader = Services.get(InstallInfoReader.class);
        assertEquals("a", reader.getSource());
        assertEquals("b", reader.getMedium());
        assertEquals(REFERRER, reader.getCampaign());

        // Within two days of the install a start reads the kept referrer, whatever the store says.
        AppRunner.playStoreReferrer("utm_source=c");
        restartModules();
        assertEquals("a", Services.get(InstallInfoReader.class).getSource());
    }

    @Test
    public void theInstallBroadcastsReferrerIsKept() {
        AppRunner.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", REFERRER));
        AppRunner.settle();
        String kept = ChannelPrefs.get("k_broadcast_referrer", "");
        UtmParser parser = new UtmParser();
        assertEquals("a", parser.getMedium(parser.parseUtm(kept)));
        assertEquals("b", parser.getCampaign(parser.parseUtm(kept)));
        // A referrer that is not valid URL encoding is read as it stands.
        assertEquals("50%off", parser.getCampaign(parser.parseUtm("utm_source=a&utm_campaign=50%off")));
    }
}
