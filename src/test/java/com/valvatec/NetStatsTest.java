/*
 * Checks per-URL request figures kept in the NET_LOG_PREF_NAME shared preferences. A local
 * AccountServer becomes the base URL through a system property. sendCode posts one unencrypted
 * request to PATH and blocks until either callback runs. With the NetParams the app sets, nothing
 * is stored. After parameters built here are passed to NetConfigListener, two requests leave an
 * entry for PATH, and the store holds two entries in all.
 */
package com.valvatec;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.net.NetConfig;
import app.net.callback.NetCallbacks;
import app.net.client.NetConfigListener;
import app.net.client.NetRequest;
import app.net.client.log.NetParams;
import app.net.model.ApiResponse;
import app.net.request.BaseRequest;
import app.storage.stats.SdCardInfo;
import locator.Services;
import server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Per-URL request figures, kept only while NetParams switches them on. */
@RunWith(RobolectricTestRunner.class)
public class NetStatsTest {
    private static final String PATH = "/api/accounts/mail/send_code";

    private static void sendCode() throws InterruptedException {
        // Both callbacks count the latch down, so a failed request also ends the wait; only a
        // missing callback fails the 20-second await.
        CountDownLatch done = new CountDownLatch(1);
        BaseRequest.RequestParams<ApiResponse> params = new BaseRequest.RequestParams<>();
        params.setMethod(BaseRequest.METHOD_POST);
        params.setUrl(PATH);
        params.setEncrypt(false);
        params.setParams(Collections.singletonMap("email", "me@example.com"));
        params.setCallback(new NetCallbacks.ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response, Object tag, boolean fromCache) {
                done.countDown();
            }

            @Override
            public void onError(Exception e, Object tag) {
                done.countDown();
            }
        });
        // The empty braces make an anonymous subclass of NetRequest, and calling onStart is what
        // sends the request here.
        new NetRequest<ApiResponse>(params) {
        }.onStart();
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void requestsAreCountedPerUrlOnlyWhileSwitchedOn() throws Exception {
        AccountServer server = new AccountServer(app.config.AppContext.getAppKey());
        // Port 0 lets the system choose a free port, and getUrl below supplies the address the
        // client must use.
        server.start(0);
        System.setProperty(NetConfig.BASE_URL_PROPERTY, server.getUrl());
        SharedPreferences stats = AppRunner.app().getSharedPreferences("NET_LOG_PREF_NAME", 0);

        // As the app sets NetParams, the figures are off.
        sendCode();
        // The short pause gives a late write time to land before the store is checked for
        // emptiness.
        Thread.sleep(200);
        assertTrue(stats.getAll().isEmpty());

        NetParams.Builder on = new NetParams.Builder("vdprivacy");
        on.setParamProvider(new SdCardInfo(AppRunner.app()));
        on.gzip = true;
        on.timeoutSeconds = 3600;
        Services.get(NetConfigListener.class).setParams(on.build());
        sendCode();
        sendCode();
        // The stored value for PATH is ten comma-separated fields; the pattern fixes the first
        // three and the last, allows six single digits in between, and waitFor polls until it
        // matches.
        assertTrue(AppRunner.waitFor(() -> stats.getString(PATH, "").matches("0,2,0,\\d,\\d,\\d,\\d,\\d,\\d,2")));
        // Besides PATH, exactly one more key is kept in the store.
        assertEquals(2, stats.getAll().size());
    }
}
