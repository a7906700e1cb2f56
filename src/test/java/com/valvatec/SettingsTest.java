/*
 * Checks the settings page's relock options and the about page's links under Robolectric. setUp
 * resets the app, adds a user with code 1234 and zeroes ActivityTracker's static startedCount
 * through reflection, so activities that earlier tests left started don't count as shown. sideMenu
 * opens pages through the navigation view's menu. leaveAndReturn stops and restarts the home
 * activity and reports what the app starts on return: StartActivity when relock is on, nothing
 * when it is off.
 */
package com.valvatec;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.flatfish.video.privacy.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.breakin.alert.SettingsPrefs;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (relock options, ReLockHelper) and about, rate and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        // Activities that an earlier test left started still count as shown.
        java.lang.reflect.Field started = app.breakin.alert.ActivityTracker.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // The field is static, so the null target writes the class-wide count.
        started.setInt(null, 0);
    }

    /** Opens an entry of the home's side menu. */
    static void sideMenu(Activity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        AppRunner.settle();
    }

    /** Leaves the app for two seconds and comes back; returns the activity it started on return, if any. */
    private static Intent leaveAndReturn(ActivityController<?> home) throws InterruptedException {
        home.pause().stop();
        // Runs what the main looper has scheduled within the next two seconds, and the sleep then
        // lets real time pass as well before the restart.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1600);
        home.restart().resume();
        AppRunner.settle();
        // Null when nothing was started on return.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void relockOptionDecidesWhetherTheCodeIsAskedAgain() throws Exception {
        // The toggle flips the launcher, so it is called only when the calculator is off; launch
        // then opens the calculator pad typed into below.
        if (!app.breakin.alert.AppIconSwitcher.INSTANCE.isCalculatorEnabled(AppRunner.app())) {
            app.breakin.alert.AppIconSwitcher.INSTANCE.toggleLauncher(AppRunner.app());
        }
        ActivityController<? extends Activity> lock = AppRunner.launch();
        AppRunner.typeOnPad(lock.get(), "1234=");
        // Home is built from the intent the lock started after the right code, and the lock is
        // then destroyed, as after a normal unlock.
        ActivityController<com.valvatec.page.activity.MainActivity> home = Robolectric.buildActivity(
                com.valvatec.page.activity.MainActivity.class, shadowOf(lock.get()).getNextStartedActivity()).setup();
        lock.pause().stop().destroy();
        AppRunner.settle();

        sideMenu(home.get(), R.id.nav_setting);
        assertEquals("settingFragment", name(home.get(), destination(home.get())));
        CheckBox lockAgain = home.get().findViewById(R.id.checkbox_lock_again);
        CheckBox goHome = home.get().findViewById(R.id.checkbox_go_home);
        // By default the code is asked again and going home is off.
        assertTrue(lockAgain.isChecked());
        assertFalse(goHome.isChecked());

        // Ticking go home unticks lock again and turns the stored lock setting off, so returning
        // starts nothing.
        AppRunner.click(home.get(), R.id.checkbox_go_home);
        assertFalse(lockAgain.isChecked());
        assertFalse(SettingsPrefs.INSTANCE.isLockEnabled(AppRunner.app()));
        assertNull("no relock", leaveAndReturn(home));

        AppRunner.click(home.get(), R.id.checkbox_lock_again);
        assertFalse(goHome.isChecked());
        assertTrue(SettingsPrefs.INSTANCE.isLockEnabled(AppRunner.app()));
        Intent relock = leaveAndReturn(home);
        // With lock enabled, returning starts StartActivity, which asks for the code again.
        assertEquals(com.valvatec.page.activity.StartActivity.class.getName(), relock.getComponent().getClassName());

        // Unticking either box ticks the other, and the stored setting follows what shows.
        AppRunner.click(home.get(), R.id.checkbox_lock_again);
        assertTrue(goHome.isChecked());
        assertFalse(SettingsPrefs.INSTANCE.isLockEnabled(AppRunner.app()));
        AppRunner.click(home.get(), R.id.checkbox_go_home);
        assertTrue(lockAgain.isChecked());
        assertTrue(SettingsPrefs.INSTANCE.isLockEnabled(AppRunner.app()));
    }

    @Test
    public void aboutShowsTheIconAndVersionAndOpensTheStoreAndTheMail() throws Exception {
        Activity home = AppRunner.unlockToHome("1234");
        sideMenu(home, R.id.nav_about);
        assertEquals("aboutFragment", name(home, destination(home)));
        ImageView icon = home.findViewById(R.id.image_icon);
        // The about page shows the calculator icon, the same mipmap the launcher entry uses.
        assertEquals(R.mipmap.ic_calculator, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(com.common.base.env.info.AppInfo.getVersionName(home), ((TextView) home.findViewById(R.id.text_version)).getText().toString());

        AppRunner.click(home, R.id.about_check_version);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name, so it follows whatever package the app
        // runs as.
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());

        AppRunner.click(home, R.id.about_feedback);
        // Feedback first asks for confirmation; only its positive button starts the mail.
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The started activity is a chooser that carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The subject ends with " v" and the version name shown on the page.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" v" + com.common.base.env.info.AppInfo.getVersionName(home)));
    }
}
