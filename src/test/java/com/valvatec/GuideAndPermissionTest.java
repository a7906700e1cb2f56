/*
 * Checks the first-run flow through AppRunner. On a fresh launch the guide page shows, and its
 * start button requests the write-external-storage permission. A grant then opens password setup,
 * and GuidePrefs records the click. The second case sets that flag before launch, so the
 * storage-permission page shows instead. There a denial brings up an explaining dialog and keeps
 * the page, and a later grant still routes to password setup. Each case begins with
 * AppRunner.reset() and a bucket predicate, so no test depends on state left by another.
 */
package com.valvatec;

import android.Manifest;
import android.app.Activity;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breakin.alert.GuidePrefs;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intro guide and storage-permission page. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndPermissionTest {
    @Before
    public void setUp() {
        AppRunner.reset();
        // The predicate admits only buckets of 2 or more; PasswordSetBTest uses the opposite
        // predicate, and there launch opens passwordSetFragmentB instead of the guide.
        AppRunner.useBucket(bucket -> bucket >= 2);
    }

    @Test
    public void startToUseAsksForStorageThenOpensPasswordSetup() throws Exception {
        Activity activity = AppRunner.launch().get();
        assertEquals("guideFragment", name(activity, destination(activity)));

        // Pressing start only issues the request; answerPermissions below delivers the result,
        // with true standing for a grant.
        AppRunner.click(activity, R.id.button_start_use);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        AppRunner.answerPermissions(activity, true);

        assertEquals("passwordSetFragment", name(activity, destination(activity)));
        // The click is kept in GuidePrefs, and the next test shows that with this flag set a
        // launch skips the guide.
        assertTrue(GuidePrefs.INSTANCE.isGuideUseClicked(activity));
    }

    @Test
    public void permissionPageExplainsADenialAndRoutesOnceGranted() throws Exception {
        // Presetting the flag through the application context stands for a user who already
        // pressed start, so launch goes straight to the permission page.
        GuidePrefs.INSTANCE.setGuideUseClicked(AppRunner.app(), true);
        Activity activity = AppRunner.launch().get();
        assertEquals("storagePermissionFragment", name(activity, destination(activity)));

        AppRunner.click(activity, R.id.button_grant_permissions);
        AppRunner.answerPermissions(activity, false);
        // A denial must not leave the page; the dialog is the only reaction, and the destination
        // check below confirms it.
        assertNotNull("a dialog explains the permission", AppRunner.dialog(activity));
        assertEquals("storagePermissionFragment", name(activity, destination(activity)));

        // After the dialog is dismissed, the same button is pressed again, which shows that a
        // denial does not stop a second request.
        AppRunner.dialog(activity).dismiss();
        AppRunner.click(activity, R.id.button_grant_permissions);
        AppRunner.answerPermissions(activity, true);
        assertEquals("passwordSetFragment", name(activity, destination(activity)));
    }
}

