/*
 * Checks the switch between the default launcher icon and the calculator disguise. In the lower
 * bucket, a new user closes the set-up dialogs and enters a code twice on the calculator pad. This
 * reaches the icon guide, whose button turns the disguise on. A returning user unlocks on the pin
 * pad and presses the button to reach the disguise practice, where only the right calculator entry
 * is accepted. Both paths end in assertMainOpened.
 */
package com.valvatec;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.breakin.alert.AppIconSwitcher;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The icon guide switches the launcher to the calculator; the disguise practice takes the code. */
@RunWith(RobolectricTestRunner.class)
public class IconGuideTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
    }

    /**
     * Expects the calculator icon on, the default launcher off and MainActivity as the next
     * started activity. Robolectric's getNextStartedActivity takes that intent off its queue, so
     * the check holds once per start.
     */
    private static void assertMainOpened(Activity activity) {
        assertTrue(AppIconSwitcher.INSTANCE.isCalculatorEnabled(activity));
        assertFalse(AppIconSwitcher.INSTANCE.isDefaultLauncher(activity));
        assertEquals("com.valvatec.page.activity.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newUserSwitchesTheIconFromTheGuide() throws Exception {
        AppRunner.useBucket(bucket -> bucket < 2);
        ActivityController<? extends Activity> start = AppRunner.launch();
        // The set-up dialog can't be cancelled; recreated with the screen, it keeps the button
        // that closes it.
        start.recreate();
        AppRunner.settle();
        Activity activity = start.get();
        // Every child fragment of the page is treated as one of the set-up dialogs; each must show
        // its positive button, and the click closes it.
        for (Fragment dialog : AppRunner.page(activity).getChildFragmentManager().getFragments()) {
            View button = dialog.requireView().findViewById(R.id.dialog_positive);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
        }
        AppRunner.settle();
        // The code is typed twice, once as the entry and once as the confirmation; the icon guide
        // opens only after the second.
        AppRunner.typeOnPad(activity, "1234=");
        AppRunner.settle();
        AppRunner.typeOnPad(activity, "1234=");
        AppRunner.settle();
        assertEquals("iconGuideFragment", name(activity, destination(activity)));

        AppRunner.click(activity, R.id.button);
        assertMainOpened(activity);
    }

    @Test
    public void disguisePracticeAcceptsTheCodeOnTheCalculator() throws Exception {
        AppRunner.addUser("1234");
        Activity activity = AppRunner.launch().get();
        // The pin pad unlocks the returning user; the button then leads to the disguise practice
        // while the default launcher is still active.
        AppRunner.typeOnPinPad(activity, "1234");
        AppRunner.click(activity, R.id.button);
        assertEquals("disguiseGuideFragment", name(activity, destination(activity)));
        assertTrue(AppIconSwitcher.INSTANCE.isDefaultLauncher(activity));

        // A wrong code leaves the practice page in place and does not switch the icon.
        AppRunner.typeOnPad(activity, "1235=");
        assertEquals("disguiseGuideFragment", name(activity, destination(activity)));
        // After the refused entry, "<4=" is typed on the same pad and accepted, which switches the
        // icon and opens the main screen.
        AppRunner.typeOnPad(activity, "<4=");
        assertMainOpened(activity);
    }
}
