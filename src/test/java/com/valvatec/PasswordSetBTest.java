/*
 * Checks the first-password screen in the lower bucket on a returning device. Launch opens
 * passwordSetFragmentB with a dialog over it. The first "1234=" creates no account, and the
 * identical second entry confirms it, creates exactly one account and opens the icon guide.
 */
package com.valvatec;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breakin.alert.AccountManager;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;

/** First password, variant B: the account is made only once the confirm entry matches. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetBTest {
    @Before
    public void setUp() {
        AppRunner.reset();
        AppRunner.useBucket(bucket -> bucket < 2);
        AppRunner.returningDevice();
    }

    @Test
    public void codeIsSetAndConfirmedThenTheIconGuideOpens() throws Exception {
        Activity activity = AppRunner.launch().get();
        assertEquals("passwordSetFragmentB", name(activity, destination(activity)));
        // The dialog over the screen is dismissed before the pad is used.
        AppRunner.dialog(activity).dismiss();

        AppRunner.typeOnPad(activity, "1234=");
        AppRunner.settle();
        // The first entry alone creates no account; it only waits for a confirmation.
        assertEquals(0, AccountManager.INSTANCE.getUsers().size());

        AppRunner.typeOnPad(activity, "1234=");
        AppRunner.settle();
        assertEquals("iconGuideFragment", name(activity, destination(activity)));
        assertEquals(1, AccountManager.INSTANCE.getUsers().size());
    }
}
