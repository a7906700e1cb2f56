/*
 * Hides files into a folder, unlocks, opens the folder and drives the detail viewer. For two
 * photos it checks paging, double-tap zoom and the info panel. It also checks delete, after which
 * the other photo takes its place, and unhide, after which the file is back under Pictures and the
 * viewer returns to the folder. For a video it checks that the page is not zoomable and shows a
 * foreground drawable. A tap must start PlayerActivity with the encrypted path in the shared video
 * list.
 */
package com.valvatec;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flatfish.video.privacy.R;
import com.valvatec.common.widget.photoview.ForegroundPhotoView;
import com.valvatec.page.main.FolderFragment;
import com.valvatec.page.main.PrivacyDetailFragment;
import com.valvatec.page.main.PrivacyInfoFragment;
import com.valvatec.pojo.PrivacyFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hidden-file viewer: pages, the info panel, delete and unhide; a video opens the player. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Before
    public void setUp() throws Exception {
        // Every test gets one user with code 1234, and hideVideo below relies on that user
        // existing.
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /**
     * Casts the current page, so it throws ClassCastException whenever the detail viewer is not
     * the page shown.
     */
    private static PrivacyDetailFragment viewer(Activity activity) {
        return (PrivacyDetailFragment) AppRunner.page(activity);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends two taps at the view's centre through dispatchTouchEvent. With t the current uptime:
     * i=0 is DOWN at t, i=1 is UP at t+50, i=2 is DOWN at t+100 and i=3 is UP at t+150. The second
     * pair's down time is t+100, so each tap lasts 50 ms and the taps start 100 ms apart.
     */
    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            long down = t + (i / 2) * 100;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + (i % 2) * 50, actions[i % 2], x, y, 0));
        }
    }

    @Test
    public void aHiddenPhotoIsViewedDescribedDeletedAndTheLastUnhidden() throws Exception {
        AppRunner.hidePhotos("vault", 2);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        // Rows are matched by title rather than position, and only the row showing the first
        // photo's name is clicked.
        PrivacyFile first = ((FolderFragment) AppRunner.page(home)).vm().data().get(0);
        PrivacyFile second = ((FolderFragment) AppRunner.page(home)).vm().data().get(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_gallery_title);
            if (title != null && first.getName().contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        AppRunner.settle();

        assertEquals("privacyDetailFragment", name(home, destination(home)));
        ViewPager pager = AppRunner.page(home).requireView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(first, viewer(home).vm().getCurrentData());
        // The pager's first child is taken as item 0's page; a photo page is zoomable and has no
        // foreground drawable, unlike the video page in the other test.
        ForegroundPhotoView page = (ForegroundPhotoView) pager.getChildAt(0);
        assertTrue(page.isZoomable());
        assertNull(page.foregroundDrawable);

        // A double tap zooms the photo in, so a drag moves the photo instead of the pager; another
        // one zooms it back out.
        page.setImageDrawable(new android.graphics.drawable.BitmapDrawable(home.getResources(),
                android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        // The 100×100 drawable gives the view something to zoom. Unzoomed it cannot scroll; zoomed
        // it scrolls both ways, and the second double tap returns it to the unzoomed state.
        assertFalse(page.canScrollHorizontally(1));
        doubleTap(page);
        assertTrue(page.canScrollHorizontally(1) && page.canScrollHorizontally(-1));
        doubleTap(page);
        assertFalse(page.canScrollHorizontally(1) || page.canScrollHorizontally(-1));

        // The info panel shows the file's details and closes on a tap.
        AppRunner.click(home, R.id.image_privacy_info);
        AppRunner.settle();
        // The panel lives in the viewer's child fragment manager under info_show, and that slot is
        // empty again after the tap.
        Fragment info = viewer(home).getChildFragmentManager().findFragmentById(R.id.info_show);
        assertTrue(info instanceof PrivacyInfoFragment);
        View panel = info.requireView();
        assertEquals(first.getName(), text(panel, R.id.info_name_value));
        assertEquals(first.getVaultPath(), text(panel, R.id.info_path_value));
        assertEquals(first.getOriginalPath(), text(panel, R.id.info_ori_path_value));
        // The duration row is expected to read 4 × 4 for these photos. The size row is the
        // formatted length of the encrypted vault file, not of the original.
        assertEquals("4 × 4", text(panel, R.id.info_duration_value));
        assertEquals(app.util.FileSizeFormatter.format(new File(first.getEncryptedPath()).length()),
                text(panel, R.id.info_size_value));
        panel.performClick();
        AppRunner.settle();
        assertNull(viewer(home).getChildFragmentManager().findFragmentById(R.id.info_show));

        // Delete the shown photo: it is gone from the vault, and the other one is shown.
        AppRunner.click(home, R.id.image_privacy_delete);
        // Delete and unhide each go through a confirmation dialog, and its positive button carries
        // out the action.
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        assertFalse(new File(first.getEncryptedPath()).exists());
        assertEquals(first.getName() + " deleted", ShadowToast.getTextOfLatestToast());
        // The adapter shrinks from 2 to 1 and the view model moves on to the remaining photo.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(second, viewer(home).vm().getCurrentData());

        // Unhide the last one: it goes back to where it came from and the viewer closes.
        AppRunner.click(home, R.id.image_privacy_unhide);
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        // Unhide restores the file under its own name in the Pictures directory of external
        // storage and removes the encrypted copy. With no file left, navigation goes back to
        // folderFragment and the folder's list is empty.
        assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), second.getName()).exists());
        assertFalse(new File(second.getEncryptedPath()).exists());
        assertEquals("folderFragment", name(home, destination(home)));
        assertTrue(((FolderFragment) AppRunner.page(home)).vm().data().isEmpty());
    }

    /** Hides one (tiny, unplayable) video file into the folder, off the main thread as the app does. */
    private static void hideVideo(String folderName, String fileName) throws Exception {
        // Writes eight bytes to Movies/fileName, then hides that file as a video into the folder
        // found or created by name. getUsers().get(0) needs the user added in setUp, and hideFiles
        // runs with that user selected.
        Thread thread = new Thread(() -> {
            File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            app.breakin.alert.AccountManager accounts = app.breakin.alert.AccountManager.INSTANCE;
            accounts.setSelectedUser(accounts.getUsers().get(0));
            app.breakin.alert.FileManager.INSTANCE.hideFiles(AppRunner.app(),
                    java.util.Collections.singletonList(app.breakin.alert.MediaHelper.INSTANCE.createVideoFile(file)),
                    app.breakin.alert.FileManager.INSTANCE.getOrCreateFolder(AppRunner.app(), folderName), null);
        });
        thread.start();
        thread.join();
        // Clears the selection after the worker has joined, so the unlock that follows starts with
        // no selected user.
        app.breakin.alert.AccountManager.INSTANCE.setSelectedUser(null);
    }

    @Test
    public void aHiddenVideoShowsAPlayIconThatOpensThePlayer() throws Exception {
        hideVideo("vault", "clip.mp4");
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderRow(home, "vault").performClick();
        AppRunner.settle();
        RecyclerView list = AppRunner.page(home).requireView().findViewById(R.id.recycler_view_gallery);
        // The folder holds only the video, so clicking every row that has a title opens it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.text_gallery_title) != null) {
                list.getChildAt(i).performClick();
            }
        }
        AppRunner.settle();

        ViewPager pager = AppRunner.page(home).requireView().findViewById(R.id.view_pager);
        ForegroundPhotoView page = (ForegroundPhotoView) pager.getChildAt(0);
        assertFalse(page.isZoomable());
        assertTrue(page.foregroundDrawable != null && page.mDrawableWidth > 0);
        // The tap starts PlayerActivity. Its ui_params extra is a PlayerParamsImpl whose index 0
        // points into the list held by VideoListHolder.
        page.performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(com.ixnobex.feature.player.ui.PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, ((app.player.params.PlayerParams.PlayerParamsImpl) started.getSerializableExtra("ui_params")).videoListIndex);
        java.util.List<media.player.core.VideoInfo> videos = app.player.params.VideoListHolder.getInstance().getVideoList();
        assertEquals(1, videos.size());
        // That list's single entry is the shown item's encrypted vault path, not the original file
        // under Movies.
        assertEquals(viewer(home).vm().getCurrentData().getEncryptedPath(), videos.get(0).getPath());
    }
}
