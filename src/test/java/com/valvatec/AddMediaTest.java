/*
 * Drives the vault app in Robolectric the way a user would, through hiding two camera photos.
 * setUp clears static state left by earlier tests, marks the device as a returning one, stores a
 * user with code 1234 and registers MediaLibrary as the media store provider. takePhoto writes
 * real JPEG files and lists them in that provider, so the app's media scan finds them. The test
 * then unlocks to home, walks the album, file, preview and folder-chooser screens with AppRunner's
 * helpers, and finally runs the queued move job before checking the disk and the home counts.
 */
package com.valvatec;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.folderRow;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Hiding device media: home menu, album, files, preview, folder chooser, move task, home count. */
@RunWith(RobolectricTestRunner.class)
public class AddMediaTest {
    /** The system media library as far as the scanner reads it: rows inserted per table, answered by projection. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Only image rows are kept, in insertion order; that order also supplies their ids.
         */
        private final List<ContentValues> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts into any other table are dropped and report failure with a null uri.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                return null;
            }
            images.add(values);
            // The id is the list size after adding, so ids start at 1: the first photo gets 1 and
            // the second gets 2.
            return ContentUris.withAppendedId(uri, images.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the caller's columns; any uri other than the images table
            // gets those columns and no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (ContentValues row : images) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // ContentValues.get returns null for a key never put, so a requested
                        // column that takePhoto does not fill comes back null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // reset must come first, because a database or account list left open by the previous test
        // would otherwise be reused by addUser.
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        // Registering under MediaStore.AUTHORITY routes the app's media queries, and takePhoto's
        // insert, to MediaLibrary.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
    }

    /** A JPEG taken by the camera, written to DCIM/Camera and listed in the media library. */
    private static File takePhoto(String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_MODIFIED is in seconds and DATE_TAKEN in milliseconds, so 1_600_000_000_000 ms is
        // stored as 1_600_000_000 here.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        // These match the 8 x 6 bitmap written above.
        row.put(MediaStore.MediaColumns.WIDTH, 8);
        row.put(MediaStore.MediaColumns.HEIGHT, 6);
        // This goes through the content resolver, so it only reaches MediaLibrary once setUp has
        // registered it.
        AppRunner.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private static RecyclerView list(Activity home) {
        // The album screen and the file screen both use this id, so the helper serves both.
        return AppRunner.page(home).requireView().findViewById(R.id.recycler_view);
    }

    private static String confirmText(Activity home) {
        return ((TextView) AppRunner.page(home).requireView().findViewById(R.id.button_confirm)).getText().toString();
    }

    static void menu(Activity home, int toolbarId, int itemId) {
        Toolbar toolbar = AppRunner.page(home).requireView().findViewById(toolbarId);
        // performIdentifierAction returns true only when the item was handled; settle then lets
        // the navigation it starts finish.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        AppRunner.settle();
    }

    @Test
    public void twoCameraPhotosAreHiddenIntoTheVaultFolder() throws Exception {
        File first = takePhoto("IMG_1.jpg", 1_600_000_000_000L);
        // The second photo is 100 s newer, so it is listed first and is the one selected below.
        File second = takePhoto("IMG_2.jpg", 1_600_000_100_000L);
        Activity home = AppRunner.unlockToHome("1234");
        // addUser created the vault folder, so it is on the home list before anything is hidden.
        assertEquals("0 files", ((TextView) folderRow(home, "vault").findViewById(R.id.text_main_count)).getText().toString());

        // Home menu: hide pictures. The device albums are listed.
        menu(home, R.id.toolbar, R.id.action_menu_add_pictures);
        assertEquals("addMediaFolderFragment", name(home, destination(home)));
        // The Camera album is expected as the list's last row.
        View album = list(home).getChildAt(list(home).getChildCount() - 1);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.text_add_media_folder_title)).getText().toString());
        assertEquals("2", ((TextView) album.findViewById(R.id.text_add_media_folder_count)).getText().toString());

        // The album's files: select all, confirm, pick the vault folder.
        album.performClick();
        AppRunner.settle();
        assertEquals("addMediaFragment", name(home, destination(home)));
        assertEquals(2, list(home).getChildCount());
        // Clicking a row selects it, so the confirm button reads 1 of 2.
        list(home).getChildAt(0).performClick();
        AppRunner.settle();
        assertEquals(home.getString(R.string.confirm_extra, 1, 2), confirmText(home));

        // The preview of the picked (newest) file, with its info panel; back twice returns.
        list(home).getChildAt(0).findViewById(R.id.image_add_media_view).performClick();
        AppRunner.settle();
        assertEquals("mediaDetailFragment", name(home, destination(home)));
        assertEquals(home.getString(R.string.n_file_selected, 1),
                ((TextView) AppRunner.page(home).requireView().findViewById(R.id.text_media_select)).getText().toString());
        AppRunner.click(home, R.id.image_media_info);
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(home).contains("IMG_2.jpg"));
        home.onBackPressed();
        AppRunner.settle();
        home.onBackPressed();
        AppRunner.settle();
        assertEquals("addMediaFragment", name(home, destination(home)));

        menu(home, R.id.toolbar, R.id.action_menu_select_all);
        assertEquals(home.getString(R.string.confirm_extra, 2, 2), confirmText(home));
        AppRunner.click(home, R.id.button_confirm);
        AppRunner.settle();

        // The folder chooser opens as the page's "dialog" fragment; the loop keeps the last row
        // titled vault.
        RecyclerView folders = AppRunner.dialog(home).requireView().findViewById(R.id.recycler_view);
        View vault = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView title = folders.getChildAt(i).findViewById(R.id.folder_title);
            if ("vault".contentEquals(title.getText())) {
                vault = folders.getChildAt(i);
            }
        }
        assertNotNull(vault);
        vault.performClick();
        // The move runs as a job of VaultForegroundService, which Robolectric does not start by
        // itself; this starts it and waits.
        AppRunner.runQueuedTasks();

        // The files moved into the user's vault and the home list counts them.
        assertEquals("mainFragment", name(home, destination(home)));
        assertFalse(first.exists());
        assertFalse(second.exists());
        // Taking the dir straight from PrivacyEnvInit checks where the files landed on disk, not
        // only what the screen shows.
        File vaultDir = app.breakin.alert.PrivacyEnvInit.INSTANCE.getVaultDir(1, null);
        assertTrue(vaultDir.getPath().contains(".android_privacy"));
        // Only names starting with IMG_ are counted, so other files in the vault dir do not affect
        // the result.
        assertEquals(2, vaultDir.list((dir, n) -> n.startsWith("IMG_")).length);
        assertEquals("2 files", ((TextView) folderRow(home, "vault").findViewById(R.id.text_main_count)).getText().toString());
        // The home activity's photo counter must agree with the folder row's count.
        assertEquals("2", ((TextView) home.findViewById(R.id.text_photo_count)).getText().toString());
    }
}
