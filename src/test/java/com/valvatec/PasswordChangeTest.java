/*
 * Walks the change-code screen opened from settings, with accounts for 1234 and 9999. Each "=" on
 * the pad submits an entry, and the title shows the current step. The old-code step shows error
 * tips on a wrong code. The new-code step refuses another account's code with a toast. The confirm
 * step sends a mismatch back to the new-code step. A match returns to settings with an updated
 * toast, and after a reset 5678 unlocks the home.
 */
package com.valvatec;

import android.app.Activity;
import android.widget.TextView;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;

/** Change the code: old, new, confirm, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        // The second account makes 9999 a code already in use, which the new-code step must
        // refuse.
        AppRunner.addUser("9999");
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.text_password_title)).getText().toString();
    }

    @Test
    public void theCodeIsCheckedChangedAndOpensTheVaultFromThenOn() throws Exception {
        Activity home = AppRunner.unlockToHome("1234");
        SettingsTest.sideMenu(home, R.id.nav_setting);
        AppRunner.click(home, R.id.text_setting_change_password);
        assertEquals("passwordChangeFragment", name(home, destination(home)));
        assertEquals(home.getString(R.string.input_old_password), title(home));

        // A wrong old code keeps the step and only changes the title to the error tips.
        AppRunner.typeOnPad(home, "1111=");
        assertEquals(home.getString(R.string.password_error_tips), title(home));
        AppRunner.typeOnPad(home, "1234=");
        assertEquals(home.getString(R.string.Input_new_password), title(home));

        AppRunner.typeOnPad(home, "9999=");
        assertEquals(home.getString(R.string.modify_password_duplicate_tip), ShadowToast.getTextOfLatestToast());
        AppRunner.typeOnPad(home, "5678=");
        assertEquals(home.getString(R.string.confirm_new_password), title(home));
        // A mismatched confirm drops back to the new-code step, so both the new code and its
        // confirmation must be typed again.
        AppRunner.typeOnPad(home, "5679=");
        assertEquals(home.getString(R.string.password_no_same), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.Input_new_password), title(home));

        AppRunner.typeOnPad(home, "5678=");
        AppRunner.typeOnPad(home, "5678=");
        assertEquals("settingFragment", name(home, destination(home)));
        assertEquals(home.getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());

        // The new code still unlocks after AppRunner.reset(), so the change outlives the session
        // it was made in.
        AppRunner.reset();
        Activity again = AppRunner.unlockToHome("5678");
        assertEquals("mainFragment", name(again, destination(again)));
    }
}
