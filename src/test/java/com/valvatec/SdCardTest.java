package com.valvatec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flatfish.video.privacy.R;
import com.valvatec.services.BroadcastRegisterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 a second storage volume (SD card): files hidden on it and unhidden back, mount and unmount. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdCardTest.ShadowVolumes.class)
public class SdCardTest {
    private File card;

    /**
     * The device's volumes as an app reads them (its files directory on each mounted volume): the
     * primary storage first, then the card while it is mounted.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowVolumes extends ShadowContextImpl {
        static File mounted;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            File primary = getExternalFilesDir(type);
            if (mounted == null) {
                return new File[]{primary};
            }
            File own = new File(mounted, "Android/data/" + AppRunner.app().getPackageName() + "/files/" + type);
            own.mkdirs();
            return new File[]{primary, own};
        }
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        card = RuntimeEnvironment.getTempDirectory().create("sdcard1").toFile().getCanonicalFile();
        ShadowVolumes.mounted = card;
        app.prefs.ExternalStorage.INSTANCE.clearRootCache();
    }

    @After
    public void tearDown() {
        ShadowVolumes.mounted = null;
        app.prefs.ExternalStorage.INSTANCE.clearRootCache();
    }

    /** The flag the folder page's row shows for where the file is kept. */
    private static int flag(Activity home) {
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView flag = list.getChildAt(i).findViewById(R.id.image_sdcard_flag);
            if (flag != null) {
                return flag.getDrawable() == null ? 0 : shadowOf(flag.getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no file row");
    }

    private static void mediaBroadcast(String action, File volume) {
        AppRunner.app().sendBroadcast(new Intent(action, Uri.fromFile(volume)));
        AppRunner.settle();
    }

    @Test
    public void aPictureOnTheCardIsHiddenThereFlaggedThroughUnmountAndUnhiddenBack() throws Exception {
        File picture = ImportTest.mediaFile(new File(card, "DCIM"), "card.jpg");
        Activity home = ImportTest.openWithFiles("1234", picture);
        // The mount watcher that the start registers, started as the system would.
        Intent started;
        while (!(started = shadowOf(AppRunner.app()).getNextStartedService()).getComponent().getClassName()
                .endsWith("BroadcastRegisterService")) {
        }
        Robolectric.buildService(BroadcastRegisterService.class, started).create().startCommand(0, 1);
        AppRunner.runQueuedTasks();

        // Hidden into the vault on the card itself, not on the primary storage.
        File hidden = new File(card, ".android_privacy/vault/card.jpg.pv");
        assertFalse(picture.exists());
        assertTrue(hidden.exists());
        assertEquals("1 files imported", ImportTest.doneTitle(home));
        AppRunner.dialog(home).dismiss();
        AppRunner.folderRow(home, "VidMate").performClick();
        AppRunner.settle();
        assertEquals(R.drawable.ic_sd, flag(home));

        // The card goes away: the page refreshes and flags the file as off the card; back again.
        ShadowVolumes.mounted = null;
        mediaBroadcast(Intent.ACTION_MEDIA_UNMOUNTED, card);
        assertEquals(R.drawable.ic_sd_red, flag(home));
        ShadowVolumes.mounted = card;
        mediaBroadcast(Intent.ACTION_MEDIA_MOUNTED, card);
        assertEquals(R.drawable.ic_sd, flag(home));

        // Unhide puts it back where it was on the card.
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_gallery_title);
            if (title != null && "card.jpg".contentEquals(title.getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performLongClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.gallery_unhide);
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.runQueuedTasks();
        assertTrue(picture.exists());
        assertFalse(hidden.exists());
    }
}
