/*
 * Drives a real session through the UI: unlock, create and open a folder, hide a photo taken with
 * the camera, and tap the camera button. It checks the events the local server receives and the
 * rows left in the statistics database. A batch goes out once it holds 20 events, and while the
 * server is down it waits in the database. After the server restarts on its old port, a
 * connectivity broadcast gets that batch sent. The helpers search received events by action and
 * read the oldest stored row off the main thread.
 */
package com.valvatec;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;

import com.flatfish.video.privacy.R;
import com.ixnobex.feature.statistics.db.StatisticsDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: batched, stored in statistics.db, encrypted and uploaded to the statistics server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * Returns the first received event whose action matches, or null if none has arrived yet;
     * action itself must not be null.
     */
    private static Map<String, String> event(AccountServer server, String action) {
        for (Map<String, String> event : server.receivedEvents()) {
            if (action.equals(event.get("action"))) {
                return event;
            }
        }
        return null;
    }

    /** Taps the folder page's camera button 20 times, an event each: a batch is full at 20 events. */
    private static void tapCamera(Activity home) {
        for (int i = 0; i < 20; i++) {
            AppRunner.click(home, R.id.fa_button_camera);
        }
    }

    /** The oldest batch kept in statistics.db, or null. */
    private static Object storedBatch() {
        // The one-element array carries the result out of the lambda, and join makes the worker's
        // write visible here. An interrupt is rethrown unchecked so the method fits inside the
        // waitFor lambdas.
        Object[] row = new Object[1];
        Thread thread = new Thread(() -> row[0] = StatisticsDataBase.getInstance().localCacheDao().queryOldest());
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return row[0];
    }

    @Test
    public void aFirstSessionsEventsReachTheServerAndWaitInTheDbWhileItIsDown() throws Exception {
        AccountServer server = new AccountServer(app.config.AppContext.getAppKey());
        server.start(0);
        System.setProperty(app.net.NetConfig.BASE_URL_PROPERTY, server.getUrl());
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the capture intent resolves in
        // Robolectric's package manager.
        shadowOf(AppRunner.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.android.camera";
                    activityInfo.name = "com.android.camera.Camera";
                }});
        // Public external directories resolve under the external storage root, where DCIM is
        // created next.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);

        // Start, create a folder, open it and hide a photo taken with the camera.
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.click(home, R.id.fa_button_add_folder);
        AppRunner.enterInDialog(home, "Trips");
        AppRunner.folderRow(home, "Trips").performClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.fa_button_camera);
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // Plays the camera's part: a 4×4 JPEG is written to the path the app put in
        // CameraHelper.imagePath, then RESULT_OK is delivered with no data Intent.
        File photo = new File(app.util.CameraHelper.imagePath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        AppRunner.runQueuedTasks();

        // Twenty more events make sure at least one full batch is sent.
        tapCamera(home);
        assertTrue(AppRunner.waitFor(() -> event(server, "dev_hide_file") != null));
        assertEquals("default", event(server, "dev_launch_from").get("launchFrom"));
        assertEquals("enter", event(server, "open_app").get("page_from"));
        assertEquals("suc", event(server, "create_folder").get("result"));
        Map<String, String> hide = event(server, "dev_hide_file");
        assertEquals("0", hide.get("resultCode"));
        assertEquals(photo.getPath(), hide.get("oriPath"));
        assertNotNull(hide.get("log_id"));
        // A batch that is full while another is on its way waits in the db, then follows it.
        assertTrue(AppRunner.waitFor(() -> storedBatch() == null));

        // The server is down: the next batch waits in statistics.db until the network returns.
        String url = server.getUrl();
        server.stop();
        tapCamera(home);
        assertTrue(AppRunner.waitFor(() -> storedBatch() != null));
        // Count before the restart, so the next wait only passes on events the broadcast brings
        // in.
        int received = server.receivedEvents().size();
        // Restarts on the old port, which the app still uses as its base URL. The regex keeps the
        // digits between the last colon and the trailing slash, e.g. a URL ending in :5000/ gives
        // 5000. A URL without that slash would make parseInt throw.
        server.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/", "$1")));
        // A CONNECTIVITY_ACTION broadcast carrying a connected Wi-Fi NetworkInfo tells the app the
        // network is back.
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        back.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppRunner.app().sendBroadcast(back);
        assertTrue(AppRunner.waitFor(() -> server.receivedEvents().size() > received));
        assertTrue(AppRunner.waitFor(() -> storedBatch() == null));

        // A flush through the statistics provider sends a part-filled batch at once.
        AppRunner.click(home, R.id.fa_button_camera);
        // One tap adds a single event, far short of 20, so only the flush can send it.
        int flushed = server.receivedEvents().size();
        statistics.upload.RemoteLogSender.flush();
        assertTrue(AppRunner.waitFor(() -> server.receivedEvents().size() > flushed));
    }
}
