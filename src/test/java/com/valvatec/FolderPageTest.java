/*
 * Exercises the folder page for one user, code 1234. The first test hides two photos in vault and
 * sorts them by name both ways. It then unhides one back to Pictures and deletes the other,
 * checking the page, its view model and the database after each step. The second test makes a
 * camera activity resolvable for the capture intent and lets the page start it. It then writes a
 * small JPEG at the recorded path, returns RESULT_OK and expects the photo moved into the folder.
 * Helpers read the view model, run toolbar menu items, find rows by title and read stored names on
 * a separate thread.
 */
package com.valvatec;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.flatfish.video.privacy.R;
import com.valvatec.page.main.FolderFragment;
import com.valvatec.pojo.PrivacyFile;
import com.valvatec.pojo.PrivacyFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder page: sort, select, unhide and delete; a camera photo taken into the folder. */
@RunWith(RobolectricTestRunner.class)
public class FolderPageTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /**
     * The cast holds only while the folder page is the current page; otherwise it throws
     * ClassCastException.
     */
    private static FolderFragment folderPage(Activity activity) {
        return (FolderFragment) AppRunner.page(activity);
    }

    /** The names the folder page lists, top to bottom. */
    private static List<String> shownNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Names come from the view model's data, not the views, so rows that are not laid out
        // still count.
        for (PrivacyFile file : folderPage(activity).vm().data()) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * Runs the item's action as a tap would, then settles so a dialog it opens is showing.
     */
    private static void menu(Activity activity, int itemId) {
        Toolbar toolbar = AppRunner.page(activity).requireView().findViewById(R.id.tool_bar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        AppRunner.settle();
    }

    /** The row showing this file's name. */
    private static View row(Activity activity, String fileName) {
        // Only rows the RecyclerView has laid out are searched, so a file scrolled off screen is
        // not found and the helper throws.
        RecyclerView list = AppRunner.page(activity).requireView().findViewById(R.id.recycler_view_gallery);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_gallery_title);
            // Rows without a title view are skipped; contentEquals compares the name with the
            // title's CharSequence directly.
            if (title != null && fileName.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + fileName);
    }

    private static void confirmDialog(Activity activity) {
        AppRunner.dialog(activity).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
    }

    /** The file names the database keeps in the folder, read off the main thread as the app does. */
    private static List<String> storedNames(String folderName) throws InterruptedException {
        // The list is filled on the worker and read after join, which makes the worker's writes
        // visible here. Files are fetched with each matching folder's dateAdded value, and every
        // folder with the requested name is included.
        List<String> names = new ArrayList<>();
        Thread thread = new Thread(() -> {
            for (PrivacyFolder folder : app.breakin.alert.FileManager.INSTANCE.getFolders(AppRunner.app())) {
                if (folderName.equals(folder.getName())) {
                    for (PrivacyFile file : app.breakin.alert.FileManager.INSTANCE.getFiles(AppRunner.app(), folder.getDateAdded())) {
                        names.add(file.getName());
                    }
                }
            }
        });
        thread.start();
        thread.join();
        return names;
    }

    @Test
    public void filesAreSortedSelectedUnhiddenAndDeleted() throws Exception {
        // Two photos go into vault; the checks below expect an unhidden file to reappear in
        // Pictures under external storage.
        AppRunner.hidePhotos("vault", 2);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        Activity home = AppRunner.unlockToHome("1234");

        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        assertEquals("folderFragment", name(home, destination(home)));
        // The summary counts photos and videos separately: two hidden photos read "2 photos · 0
        // videos".
        assertEquals("2 photos · 0 videos",
                ((TextView) home.findViewById(R.id.text_gallery_info)).getText().toString());

        // Sort by name, descending, then ascending: the choice is kept in the settings.
        menu(home, R.id.action_menu_sort);
        AppRunner.dialog(home).requireView().findViewById(R.id.name_down).performClick();
        AppRunner.settle();
        assertEquals(java.util.Arrays.asList("vault2.jpg", "vault1.jpg"), shownNames(home));
        // Descending by name is stored as sort type 3.
        assertEquals(3, app.breakin.alert.SettingsPrefs.INSTANCE.getSortType(home));
        menu(home, R.id.action_menu_sort);
        AppRunner.dialog(home).requireView().findViewById(R.id.name_up).performClick();
        AppRunner.settle();
        assertEquals(java.util.Arrays.asList("vault1.jpg", "vault2.jpg"), shownNames(home));

        // A long press starts select mode with that file picked; unhide puts it back.
        row(home, "vault2.jpg").performLongClick();
        // Select mode shows the edit bar, and the toolbar title reads selected over total, here
        // 1/2.
        AppRunner.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("1/2", ((Toolbar) home.findViewById(R.id.tool_bar)).getTitle().toString());
        // The encrypted path is kept before unhiding, to check afterwards that the hidden copy is
        // gone.
        String vaultFile2 = folderPage(home).vm().selectedData().get(0).getEncryptedPath();
        AppRunner.click(home, R.id.gallery_unhide);
        confirmDialog(home);
        // runQueuedTasks lets the queued unhide work finish before files are checked.
        AppRunner.runQueuedTasks();
        assertTrue(new File(pictures, "vault2.jpg").exists());
        assertFalse(new File(vaultFile2).exists());
        assertEquals(java.util.Collections.singletonList("vault1.jpg"), shownNames(home));
        assertEquals(java.util.Collections.singletonList("vault1.jpg"), storedNames("vault"));
        // A dialog is still open after unhiding and is dismissed before going on.
        AppRunner.dialog(home).dismiss();
        AppRunner.settle();

        // Still in select mode: a tap picks the other file, and delete removes it for good.
        String vaultFile1 = folderPage(home).vm().data().get(0).getEncryptedPath();
        // In select mode a tap toggles selection instead of opening the file, so vault1.jpg
        // becomes the selected file.
        row(home, "vault1.jpg").performClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.gallery_delete);
        confirmDialog(home);
        // Delete removes the encrypted copy without restoring anything to Pictures; with the
        // folder empty, the edit bar closes and both counts read 0.
        assertFalse(new File(vaultFile1).exists());
        assertFalse(new File(pictures, "vault1.jpg").exists());
        assertTrue(storedNames("vault").isEmpty());
        assertTrue(shownNames(home).isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("0 photos · 0 videos",
                ((TextView) home.findViewById(R.id.text_gallery_info)).getText().toString());
        // A dialog is still present after the delete.
        assertNotNull(AppRunner.dialog(home));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsHiddenIntoTheFolder() throws Exception {
        // The device has a camera app, which writes the picture where it is asked to.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        // A ResolveInfo registered for the capture intent makes a camera activity resolvable, so
        // the page can start it.
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(AppRunner.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the shared DCIM folder is inside the external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                Environment.getExternalStorageDirectory().toPath());
        // DCIM is created so that a picture file can be written inside it.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        // Granting CAMERA in advance means the click goes straight to the capture intent.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();

        AppRunner.click(home, R.id.fa_button_camera);
        // The page starts the capture for a result and passes an output URI in EXTRA_OUTPUT.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.net.Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The test plays the camera's part by writing a 4×4 JPEG at the path CameraHelper
        // recorded.
        File photo = new File(app.util.CameraHelper.imagePath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the page must rely on the recorded path rather
        // than on extras.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        AppRunner.runQueuedTasks();

        // The picture is moved into the vault: gone from its path, listed and stored under the
        // same name, with its encrypted copy on disk.
        assertFalse(photo.exists());
        assertEquals(java.util.Collections.singletonList(photo.getName()), shownNames(home));
        assertEquals(java.util.Collections.singletonList(photo.getName()), storedNames("vault"));
        assertTrue(new File(folderPage(home).vm().data().get(0).getEncryptedPath()).exists());
    }
}
