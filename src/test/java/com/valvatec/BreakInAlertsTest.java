/*
 * Drives break-in alerts end to end for one user whose code is 1234. The test turns the switch on
 * from the side menu and grants the camera permission. It then restarts at the calculator lock,
 * enters two wrong codes and then the right one, and expects two stored alerts with photo files.
 * Next it opens the alert list, which marks shown alerts read, and then the detail page of the
 * older alert. Finally it selects one alert with a long press and deletes it. Stored alerts are
 * read through storedAlerts, which queries on its own thread and joins it.
 */
package com.valvatec;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.flatfish.video.privacy.R;
import com.valvatec.common.widget.CheckableImageView;
import com.valvatec.pojo.BreakInAlert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.breakin.alert.AccountManager;
import app.breakin.alert.BreakInAlertsHelper;
import app.breakin.alert.UserPreferencesHelper;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Break-in alerts: the switch (camera permission), the list (read, select, delete) and the photo pager. */
@RunWith(RobolectricTestRunner.class)
public class BreakInAlertsTest {
    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the device setup and the user added after it are the only
        // state the test starts with; 1234 is the code that unlocks later.
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    /**
     * Runs the query for the first user on a new thread and joins it, so the list is complete when
     * returned. The one-slot array carries the result out of the lambda, because a lambda may only
     * capture effectively final locals.
     */
    private static List<BreakInAlert> storedAlerts() throws InterruptedException {
        Object[] alerts = new Object[1];
        Thread thread = new Thread(() -> alerts[0] = BreakInAlertsHelper.INSTANCE.getBreakInAlertsByUser(AccountManager.INSTANCE.getUsers().get(0)));
        thread.start();
        thread.join();
        // The result arrives as Object, so the cast is unchecked; a wrong element type would only
        // show when an element is used.
        @SuppressWarnings("unchecked") List<BreakInAlert> list = (List<BreakInAlert>) alerts[0];
        return list;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under parent has that id.
     */
    private static String text(Activity activity, View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void wrongCodesAreCaughtListedShownAndDeleted() throws Exception {
        // The switch starts off; only after the permission request is answered with a grant is it
        // checked and the current user enabled.
        Activity home = AppRunner.unlockToHome("1234");
        SettingsTest.sideMenu(home, R.id.nav_break_in_alerts);
        assertEquals("breakInAlertsGuideFragment", name(home, destination(home)));
        CheckableImageView onOff = home.findViewById(R.id.on_off);
        assertFalse(onOff.isChecked());
        AppRunner.click(home, R.id.on_off);
        AppRunner.answerPermissions(home, true);
        assertTrue(onOff.isChecked());
        assertTrue(UserPreferencesHelper.INSTANCE.isCurrentUserEnabled());

        // Two wrong codes on the calculator lock take two photos.
        home.onBackPressed();
        // Settle the back press before resetting; the launch after the reset lands on the
        // calculator lock, where the codes are typed.
        AppRunner.settle();
        AppRunner.reset();
        Activity lock = AppRunner.launch().get();
        // Each code ends with = to submit and C clears the display first: 9876 and 5555 are wrong,
        // 1234 unlocks, and follow moves on to the home activity.
        AppRunner.typeOnPad(lock, "9876=");
        AppRunner.typeOnPad(lock, "C5555=");
        AppRunner.typeOnPad(lock, "C1234=");
        home = AppRunner.follow(lock);
        // Two wrong codes give two alerts; the first has a photo file on disk and is not yet
        // notified, meaning unread.
        List<BreakInAlert> stored = storedAlerts();
        assertEquals(2, stored.size());
        assertTrue(new File(stored.get(0).getPath()).isFile());
        assertFalse(stored.get(0).getNotified());

        SettingsTest.sideMenu(home, R.id.nav_break_in_alerts);
        // The expected count text comes from the same string resource filled with "2", so the
        // check does not depend on the locale's wording.
        assertEquals(home.getString(R.string.unread_event_tip, "2"), text(home, home.getWindow().getDecorView(), R.id.text_event_count));
        AppRunner.click(home, R.id.layout_view_alerts);
        assertEquals("alertListFragment", name(home, destination(home)));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // newest first
        assertEquals(home.getString(R.string.password_show_format, "5555"), text(home, list.getChildAt(0), R.id.text_password));
        // Settling lets the list mark the alerts it showed; the first stored alert, unread before,
        // now reads as notified.
        AppRunner.settle();
        assertTrue("shown alerts are read", storedAlerts().get(0).getNotified());

        // Row 1 is the older alert, code 9876; its page title must end in the HH:mm time formatted
        // in the default locale from stored.get(1)'s timestamp.
        list.getChildAt(1).performClick();
        AppRunner.settle();
        assertEquals("alertDetailFragment", name(home, destination(home)));
        assertEquals(home.getString(R.string.password_show_format, "9876"), text(home, home.getWindow().getDecorView(), R.id.text_password));
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date(stored.get(1).getTimestamp()));
        assertTrue(((Toolbar) AppRunner.page(home).requireView().findViewById(R.id.toolbar)).getTitle().toString().endsWith(time));
        AppRunner.page(home).requireActivity().onBackPressed();
        AppRunner.settle();

        // Fetch the list again after returning from the detail page; a long press on the newest
        // row starts selection, and delete asks for confirmation in a dialog.
        list = home.findViewById(R.id.recycler_view);
        list.getChildAt(0).performLongClick();
        AppRunner.settle();
        AppRunner.click(home, R.id.alert_delete);
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        // Only 9876 remains in storage, and the adapter of the list fetched before the delete now
        // counts one item, so that adapter was updated in place.
        stored = storedAlerts();
        assertEquals(1, stored.size());
        assertEquals("9876", stored.get(0).getPassword());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
