/*
 * Launches the app under Robolectric from a reset state and checks where the splash routing lands
 * in the start graph. Without storage permission on a first start it reaches the guide. With
 * storage granted, the guide marked as used and one user added, it reaches the unlock screen.
 */
package com.valvatec;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breakin.alert.AccountManager;
import app.breakin.alert.GuidePrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts from its launcher entry and the splash screen routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppRunner.reset();
    }

    /**
     * Throws ClassCastException unless the activity is a FragmentActivity, and
     * NullPointerException if no fragment sits under start_nav_host_fragment.
     */
    static NavController nav(Activity activity) {
        NavHostFragment host = (NavHostFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.start_nav_host_fragment);
        return host.getNavController();
    }

    @Test
    public void firstStartWithoutStoragePermissionShowsTheGuide() throws Exception {
        Activity activity = AppRunner.launch().get();
        assertTrue(AppRunner.waitFor(() -> nav(activity).getCurrentDestination().getId() == R.id.guideFragment));
    }

    @Test
    public void startWithPermissionAndAUserShowsTheUnlockScreen() throws Exception {
        AppRunner.grantStorage();
        GuidePrefs.INSTANCE.setGuideUseClicked(AppRunner.app(), true);
        AppRunner.addUser("1234");

        Activity activity = AppRunner.launch().get();
        assertTrue(AppRunner.waitFor(() -> nav(activity).getCurrentDestination().getId() == R.id.passwordFragment));
        // One user added before launch means one user afterwards, so the start routing neither
        // creates nor drops accounts.
        assertEquals(1, AccountManager.INSTANCE.getUsers().size());
    }
}
