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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A second storage volume (SD card): files hidden on it and unhidden back, mount and unmount. */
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
        // The event bus outlives a test's app: the last test's folder page would take this one's events.
        java.lang.reflect.Field bus = com.jeremyliao.liveeventbus.core.LiveEventBusCore.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(com.jeremyliao.liveeventbus.core.LiveEventBusCore.get())).clear();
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
        unhide(home);
        assertTrue(picture.exists());
        assertFalse(hidden.exists());
    }

    /** Selects the folder page's only file and unhides it. */
    private static void unhide(Activity home) {
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        row.performLongClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.gallery_unhide);
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.runQueuedTasks();
    }

    private static void run(String... command) throws Exception {
        assertEquals(String.join(" ", command), 0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    interface CardBody {
        void run() throws Exception;
    }

    /**
     * As on a device, the app can't write the card's files directly: the card is a read-only view
     * of a directory that only the system's documents provider writes. These pictures lie in one
     * album of the device's library.
     */
    private void onReadOnlyCard(String album, String[] pictures, CardBody body) throws Exception {
        File writable = RuntimeEnvironment.getTempDirectory().create("sdcard1-rw").toFile().getCanonicalFile();
        Robolectric.setupContentProvider(AddMediaTest.MediaLibrary.class, android.provider.MediaStore.AUTHORITY);
        for (String name : pictures) {
            File written = ImportTest.mediaFile(new File(writable, album), name);
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(android.provider.MediaStore.MediaColumns.DATA, new File(card, album + "/" + name).getPath());
            row.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
            row.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            row.put(android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, album);
            row.put(android.provider.MediaStore.MediaColumns.SIZE, written.length());
            AppRunner.app().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        run("mount", "--bind", writable.getPath(), card.getPath());
        try {
            run("mount", "-o", "remount,bind,ro", card.getPath());
            CardDocuments.base = writable;
            Robolectric.setupContentProvider(CardDocuments.class, CardDocuments.AUTHORITY);
            body.run();
        } finally {
            run("umount", card.getPath());
        }
    }

    /** The device's album list: the card's album, all of it, confirmed. */
    private static void pickWholeAlbum(Activity home) {
        RecyclerView albums = AppRunner.page(home).requireView().findViewById(R.id.recycler_view);
        albums.getChildAt(albums.getChildCount() - 1).performClick();
        AppRunner.settle();
        AddMediaTest.menu(home, R.id.toolbar, R.id.action_menu_select_all);
        AppRunner.click(home, R.id.button_confirm);
        AppRunner.settle();
    }

    /** The app asks for the card's tree; the user picks it and the system grants it. */
    private static void grantTree(Activity home) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(8000, asked.requestCode);
        Uri tree = android.provider.DocumentsContract.buildTreeDocumentUri(CardDocuments.AUTHORITY, "card:");
        int grant = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        AppRunner.app().grantUriPermission(AppRunner.app().getPackageName(), tree, grant);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(grant));
        AppRunner.runQueuedTasks();
    }

    /** The granted tree is kept: nothing asks for it again. */
    private static void askedNoMore(Activity home) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(8000, started.requestCode);
        }
    }

    @Test
    public void aReadOnlyCardIsWrittenThroughTheTreeTheUserGrants() throws Exception {
        onReadOnlyCard("DCIM", new String[]{"card.jpg"}, () -> {
            // In a folder: add pictures, the card's album, all of it.
            Activity home = AppRunner.unlockToHome("1234");
            AppRunner.folderRow(home, "vault").performClick();
            AppRunner.settle();
            AppRunner.click(home, R.id.fa_button_add_pic);
            pickWholeAlbum(home);
            grantTree(home);

            File picture = new File(card, "DCIM/card.jpg");
            File hidden = new File(card, ".android_privacy/vault/card.jpg.pv");
            assertTrue(new File(card, ".android_privacy/vault/.nomedia").exists());
            assertTrue(new File(card, ".android_privacy/don't_delete_this_folder_anything").exists());
            assertFalse(picture.exists());
            assertTrue(hidden.exists());

            // Unhiding writes back through the kept tree.
            unhide(home);
            askedNoMore(home);
            assertTrue(picture.exists());
            assertFalse(hidden.exists());
        });
    }

    @Test
    public void theHomesHideIntoANewFolderAndItsRemoveGoThroughTheCardsTree() throws Exception {
        onReadOnlyCard("Holidays", new String[]{"a.jpg", "b.jpg"}, () -> {
            // Home: hide pictures, the card's album, all of it, into a new folder.
            Activity home = AppRunner.unlockToHome("1234");
            AddMediaTest.menu(home, R.id.toolbar, R.id.action_menu_add_pictures);
            pickWholeAlbum(home);
            androidx.fragment.app.DialogFragment chooser = AppRunner.dialog(home);
            chooser.requireView().findViewById(R.id.layout).performClick();
            AppRunner.settle();
            View input = ((androidx.fragment.app.DialogFragment) chooser.getChildFragmentManager().findFragmentByTag("dialog")).requireView();
            ((TextView) input.findViewById(R.id.dialog_input)).setText("Holidays");
            input.findViewById(R.id.dialog_positive).performClick();
            AppRunner.settle();
            grantTree(home);

            assertEquals("2 files hidden", ImportTest.doneTitle(home));
            assertTrue(new File(card, ".android_privacy/vault/.nomedia").exists());
            assertTrue(new File(card, ".android_privacy/don't_delete_this_folder_anything").exists());
            assertTrue(new File(card, ".android_privacy/vault/a.jpg.pv").exists());
            assertFalse(new File(card, "Holidays/b.jpg").exists());
            AppRunner.dialog(home).dismiss();
            AppRunner.settle();

            // Remove → unhide moves both back through the kept tree.
            AppRunner.folderMenu(home, "Holidays", R.id.action_menu_remove);
            AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
            AppRunner.runQueuedTasks();
            askedNoMore(home);
            assertTrue(new File(card, "Holidays/a.jpg").exists());
            assertTrue(new File(card, "Holidays/b.jpg").exists());
            assertFalse(new File(card, ".android_privacy/vault/a.jpg.pv").exists());
        });
    }
}
