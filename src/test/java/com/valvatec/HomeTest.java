/*
 * Checks the vault's home after unlocking with 1234 on a returning device. Folder rows show file
 * counts and the header shows photo and video totals. Folders can be added, renamed, removed and
 * given a cover, and a folder with files is either deleted with its files or has them restored to
 * the shared Pictures directory. Files are placed with AppRunner.hidePhotos before unlocking, so
 * the home shows them on first display. After each action, settle or runQueuedTasks lets queued
 * work finish before folderRow looks rows up again; folderRow returns null once a folder is gone.
 */
package com.valvatec;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.folderRow;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The vault's home and the folder actions. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /**
     * Reads one row's count label, which includes the unit, for example "2 files", so the tests
     * compare whole strings.
     */
    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.text_main_count)).getText().toString();
    }

    @Test
    public void homeListsTheFoldersWithTheirCountsAndTotals() throws Exception {
        // Two hidden photos in Trips give "2 files" on that row, "0 files" on the default vault
        // folder, and header totals of 2 photos and 0 videos.
        AppRunner.hidePhotos("Trips", 2);
        Activity home = AppRunner.unlockToHome("1234");
        assertEquals("mainFragment", name(home, destination(home)));
        assertEquals("0 files", count(folderRow(home, "vault")));
        assertEquals("2 files", count(folderRow(home, "Trips")));
        assertEquals("2", ((TextView) home.findViewById(R.id.text_photo_count)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.text_video_count)).getText().toString());
    }

    @Test
    public void foldersAreCreatedCheckedRenamedAndDeleted() throws Exception {
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.click(home, R.id.fa_button_add_folder);
        AppRunner.enterInDialog(home, "Trips");
        assertNotNull(folderRow(home, "Trips"));

        // Each pair holds a name that must be refused and the toast it raises: an empty name, a
        // duplicate of Trips made just above, and a 33-character name, which is rejected as too
        // long.
        for (String[] refused : new String[][]{
                {"", home.getString(R.string.folder_name_is_empty)},
                {"Trips", home.getString(R.string.folder_name_already_exists)},
                {"123456789012345678901234567890123", home.getString(R.string.folder_name_too_long)}}) {
            AppRunner.click(home, R.id.fa_button_add_folder);
            AppRunner.enterInDialog(home, refused[0]);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            // A refusal leaves the dialog open, so it is dismissed and settled before the next
            // attempt opens a new one.
            AppRunner.dialog(home).dismiss();
            AppRunner.settle();
        }

        AppRunner.folderMenu(home, "Trips", R.id.action_menu_rename);
        AppRunner.enterInDialog(home, "Travel");
        assertNull(folderRow(home, "Trips"));
        assertNotNull(folderRow(home, "Travel"));

        // Trips was renamed while empty, so removing it takes effect straight from the menu with
        // no confirm dialog, unlike the folders with files in the last test.
        AppRunner.folderMenu(home, "Travel", R.id.action_menu_remove);
        assertNull(folderRow(home, "Travel"));
        // The default vault folder survives the removal of the others.
        assertNotNull(folderRow(home, "vault"));
    }

    @Test
    public void theSecondPhotoBecomesTheFolderCover() throws Exception {
        AppRunner.hidePhotos("Trips", 2);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderMenu(home, "Trips", R.id.action_menu_set_cover);
        assertEquals("coverSetFragment", name(home, destination(home)));

        // The encrypted path of item 1 is read from the cover view model before the click, so it
        // can be compared with the cover the folder ends up with.
        androidx.recyclerview.widget.RecyclerView grid = AppRunner.page(home).requireView().findViewById(R.id.recycler_view);
        String second = ((com.valvatec.page.main.CoverSetVM) ((com.valvatec.common.ui.BaseFragment<?>) AppRunner.page(home)).vm())
                .getDataList().get(1).getEncryptedPath();
        // Clicking grid child 1 selects the second photo, the same one whose path was read from
        // index 1 of the data list.
        grid.getChildAt(1).performClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.button_confirm);
        AppRunner.settle();
        assertEquals("mainFragment", name(home, destination(home)));

        // Finds Trips by name in the home view model's KEY_DATA list; if no folder matched, trips
        // would stay null going into resolveCover.
        com.valvatec.pojo.PrivacyFolder trips = null;
        for (Object folder : (java.util.List<?>) ((com.valvatec.page.main.MainVM) ((com.valvatec.common.ui.BaseFragment<?>) AppRunner.page(home)).vm()).getBindingValue(com.valvatec.page.main.MainVM.KEY_DATA)) {
            if ("Trips".equals(((com.valvatec.pojo.PrivacyFolder) folder).getName())) {
                trips = (com.valvatec.pojo.PrivacyFolder) folder;
            }
        }
        assertEquals(second, app.breakin.alert.MediaHelper.INSTANCE.resolveCover(trips));
    }

    @Test
    public void aFolderWithFilesIsDeletedOrUnhiddenWhole() throws Exception {
        AppRunner.hidePhotos("Trips", 2);
        AppRunner.hidePhotos("Beach", 1);
        // Pictures must start empty, so any file found there later can only come from an unhide.
        java.io.File pictures = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures");
        assertEquals(0, pictures.list().length);
        Activity home = AppRunner.unlockToHome("1234");

        AppRunner.folderMenu(home, "Trips", R.id.action_menu_remove);
        // Selecting the delete option before confirming removes the folder's files instead of
        // restoring them, so Pictures stays empty.
        AppRunner.dialog(home).requireView().findViewById(R.id.radio_button_delete).performClick();
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        assertNull(folderRow(home, "Trips"));
        assertEquals(0, pictures.list().length);

        AppRunner.folderMenu(home, "Beach", R.id.action_menu_remove);
        // Confirming without selecting delete restores the files, and runQueuedTasks lets the
        // background restore run before Beach1.jpg is looked for in Pictures.
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.runQueuedTasks();
        assertNull(folderRow(home, "Beach"));
        assertTrue(new java.io.File(pictures, "Beach1.jpg").exists());
    }
}
