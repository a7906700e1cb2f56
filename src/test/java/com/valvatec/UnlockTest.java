/*
 * Launches the app for a returning device that has one user with code 1234, and checks both unlock
 * paths. On the PIN pad a wrong code shows the error and leaves no current user, while the right
 * code signs the user in. After the launcher is toggled to the calculator disguise, the calculator
 * does real arithmetic. Typing the code followed by = there starts MainActivity and finishes the
 * calculator.
 */
package com.valvatec;

import android.app.Activity;
import android.view.View;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breakin.alert.AccountManager;
import app.breakin.alert.AppIconSwitcher;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlock: the PIN keypad on the default icon, the working calculator behind the disguise. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
    }

    @Test
    public void pinKeypadRefusesAWrongCodeAndOpensWithTheRightOne() throws Exception {
        Activity activity = AppRunner.launch().get();
        assertEquals("passwordFragment", name(activity, destination(activity)));

        AppRunner.typeOnPinPad(activity, "9999");
        View error = AppRunner.page(activity).requireView().findViewById(R.id.text_input_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("passwordFragment", name(activity, destination(activity)));
        assertFalse(AccountManager.INSTANCE.hasCurrentUser());

        AppRunner.typeOnPinPad(activity, "1234");
        assertTrue(AccountManager.INSTANCE.hasCurrentUser());
        assertEquals("iconGuideFragment", name(activity, destination(activity)));
    }

    @Test
    public void calculatorDisguiseComputesAndOpensOnTheCode() throws Exception {
        AppIconSwitcher.INSTANCE.toggleLauncher(AppRunner.app());
        Activity activity = AppRunner.launch().get();
        assertTrue(AppRunner.visibleTexts(activity).contains("="));

        // 12+3= gives 15. C clears before 7x8= gives 56, so each result comes only from its own
        // expression.
        AppRunner.typeOnPad(activity, "12+3=");
        assertTrue(AppRunner.visibleTexts(activity).contains("15"));
        AppRunner.typeOnPad(activity, "C7x8=");
        assertTrue(AppRunner.visibleTexts(activity).contains("56"));

        // After clearing, the user's code followed by = is taken as the unlock code rather than a
        // number to show.
        AppRunner.typeOnPad(activity, "C1234=");
        assertEquals("com.valvatec.page.activity.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
