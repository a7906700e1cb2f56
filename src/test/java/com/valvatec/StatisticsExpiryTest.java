/*
 * Seeds the statistics database with three stored batches: one just past the three-day limit and
 * two within it. It then starts a fresh sender and checks that the local server gets only the two
 * recent batches. They must arrive ordered by their time index, not by insertion order, and
 * nothing more may arrive once the app has settled.
 */
package com.valvatec;

import com.google.gson.Gson;
import com.ixnobex.feature.statistics.db.StatisticsDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.AccountServer;
import statistics.db.LocalCacheEntity;
import statistics.upload.LogBody;
import statistics.upload.LogUploadPresenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Batches kept in statistics.db for more than three days are dropped; the rest go out, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsExpiryTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; 24 × 3600 is int arithmetic, and the
     * 1000L makes the final product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Wraps a single event, whose action field carries the given name, in a LogBody, stores it as
     * Gson JSON in the entity and stamps the batch with the given time index.
     */
    private static LocalCacheEntity batch(String action, long time) {
        LogBody body = new LogBody();
        body.addLog(Collections.singletonMap("action", action));
        LocalCacheEntity entity = new LocalCacheEntity();
        entity.setTimeIndex(time);
        entity.setDataJson(new Gson().toJson(body));
        return entity;
    }

    @Test
    public void aStartDropsBatchesOlderThanThreeDaysAndSendsTheOthers() throws Exception {
        AccountServer server = new AccountServer(app.config.AppContext.getAppKey());
        server.start(0);
        System.setProperty(app.net.NetConfig.BASE_URL_PROPERTY, server.getUrl());
        // The sender the app started has done its first look at the db, which was empty.
        for (int i = 0; i < 2; i++) {
            // Each round posts a task through Logger that only counts the latch down, and blocks
            // until that task has run.
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            statistics.util.Logger.post(done::countDown);
            done.await();
        }
        long now = System.currentTimeMillis();
        Thread thread = new Thread(() -> {
            // too_old sits one minute beyond three days; the other two are inserted newest first,
            // so the order seen on the server can only come from their time index.
            StatisticsDataBase.getInstance().localCacheDao().insert(batch("too_old", now - 3 * DAY - 60_000));
            StatisticsDataBase.getInstance().localCacheDao().insert(batch("second", now - DAY));
            StatisticsDataBase.getInstance().localCacheDao().insert(batch("first", now - 2 * DAY));
        });
        thread.start();
        thread.join();

        // The next process start's sender.
        new LogUploadPresenter();
        assertTrue(AppRunner.waitFor(() -> server.receivedEvents().size() == 2));
        assertEquals("first", server.receivedEvents().get(0).get("action"));
        assertEquals("second", server.receivedEvents().get(1).get("action"));
        AppRunner.settle();
        // The count is checked again after settling, so a late send of the expired batch would
        // still be caught.
        assertEquals(2, server.receivedEvents().size());
    }
}
