/*
 * Checks two ways files enter the vault. In the first, another app's package is installed and its
 * download folder holds files with an extra suffix. The home then shows a banner whose button
 * moves those files into a folder named after that app and reports a count, while a file without
 * the suffix stays. In the second, the app is started with the import action and clip data listing
 * files. After unlock, the files that exist are hidden there and the missing ones count as failed.
 * mediaFile builds the inputs, openWithFiles plays the incoming start, and doneTitle reads the
 * result after runQueuedTasks.
 */
package com.valvatec;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.flatfish.video.privacy.R;
import com.valvatec.page.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static com.valvatec.AppRunner.folderRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan and import from the home's banner, and import of the files another app hands over. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /** A small picture (JPEG) or a few bytes standing for a video, at this path under the external storage. */
    static File mediaFile(File dir, String name) throws Exception {
        // The return value of mkdirs is ignored; if the directory cannot be made, the stream below
        // throws and the test fails.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // contains is used instead of endsWith, so "beach.jpg.vdmpvf" also gets real JPEG
            // bytes while "clip.mp4.vdmpvf" gets plain bytes.
            if (name.contains(".jpg")) {
                // A 4-by-4 bitmap compressed at quality 90 gives a small but valid JPEG.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // 64 zero bytes are enough to stand for a video file.
                out.write(new byte[64]);
            }
        }
        return file;
    }

    /** Starts the app as another app does, with the import action and these files, and unlocks to the home. */
    static Activity openWithFiles(String code, File... files) throws Exception {
        // The calculator icon is toggled only when it is off, so StartActivity shows the
        // calculator lock that typeOnPad below expects.
        if (!app.breakin.alert.AppIconSwitcher.INSTANCE.isCalculatorEnabled(AppRunner.app())) {
            app.breakin.alert.AppIconSwitcher.INSTANCE.toggleLauncher(AppRunner.app());
        }
        // The first file is both the intent's data and the first clip item, so its URI is carried
        // twice.
        Intent view = new Intent("privacy.intent.action.VIEW", Uri.fromFile(files[0]), AppRunner.app(), StartActivity.class);
        ClipData clip = ClipData.newRawUri("files", Uri.fromFile(files[0]));
        // The loop starts at 1 because newRawUri already holds files[0].
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        view.setClipData(clip);
        Activity lock = Robolectric.buildActivity(StartActivity.class, view).setup().get();
        AppRunner.settle();
        AppRunner.typeOnPad(lock, code + "=");
        // Typing the code and "=" unlocks; follow returns the activity the lock opens, which is
        // the home the tests inspect.
        return AppRunner.follow(lock);
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The title of the dialog that ends a run of the background task. */
    static String doneTitle(Activity home) {
        // This id is read through com.valvatec.R, not the app package's R used elsewhere.
        return ((TextView) AppRunner.dialog(home).requireView().findViewById(com.valvatec.R.id.dialog_title_done)).getText().toString();
    }

    @Test
    public void theBannerScanHidesTheOtherAppsFilesIntoTheVidMateFolder() throws Exception {
        // Three files carry the suffix, one of them in a "video" subfolder, so the scan must
        // descend into it; plain.jpg lacks the suffix and is left alone.
        File downloads = new File(Environment.getExternalStorageDirectory(), "VidMate/download");
        File[] found = {mediaFile(downloads, "beach.jpg.vdmpvf"), mediaFile(downloads, "dog.jpg.vdmpvf"),
                mediaFile(new File(downloads, "video"), "clip.mp4.vdmpvf")};
        File skipped = mediaFile(downloads, "plain.jpg");
        // Installing this package name in the shadow package manager is part of the set-up under
        // which the banner is expected to show.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.nemo.vidmate";
        shadowOf(AppRunner.app().getPackageManager()).installPackage(other);

        Activity home = AppRunner.unlockToHome("1234");
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_banner).getVisibility());
        AppRunner.click(home, R.id.banner_positive);
        AppRunner.runQueuedTasks();

        // The two ".jpg" names count as photos and the ".mp4" name as a video, giving 3 files, 2
        // photos and 1 video.
        assertEquals("3 files imported", doneTitle(home));
        for (File file : found) {
            assertFalse(file.exists());
        }
        assertTrue(skipped.exists());
        assertEquals("3 files", ((TextView) folderRow(home, "VidMate").findViewById(R.id.text_main_count)).getText().toString());
        assertEquals("2", text(home, R.id.text_photo_count));
        assertEquals("1", text(home, R.id.text_video_count));
        // The banner gives way to the toolbar entry once used.
        assertEquals(View.GONE, home.findViewById(R.id.line_banner).getVisibility());
        // The banner click is kept in GuidePrefs.
        assertTrue(app.breakin.alert.GuidePrefs.INSTANCE.isImportClicked(home));
    }

    @Test
    public void filesHandedOverByAnotherAppAreHiddenAfterUnlockAndMissingOnesFail() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File present = mediaFile(movies, "party.jpg");
        // This file is never created, so its import must fail.
        File missing = new File(movies, "gone.mp4");

        Activity home = openWithFiles("1234", present, missing);
        AppRunner.runQueuedTasks();

        // Of two handed-over files, the one that exists is imported and the missing one is
        // reported as failed.
        assertEquals("1 files imported, 1 failed", doneTitle(home));
        assertFalse(present.exists());
        assertEquals("1 files", ((TextView) folderRow(home, "VidMate").findViewById(R.id.text_main_count)).getText().toString());
        assertEquals("1", text(home, R.id.text_photo_count));
        // takePaths returns an empty list, so no handed-over path is left waiting for a later
        // unlock.
        assertTrue(app.breakin.alert.PendingImporter.INSTANCE.takePaths().isEmpty());
    }
}
