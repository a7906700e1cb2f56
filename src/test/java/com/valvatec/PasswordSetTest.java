/*
 * Drives the first-password screen from a fresh launch to the next page. A code of the wrong
 * length is refused with a toast. A four-digit code is stored as its hash and shown in a dialog. A
 * confirmation that differs is refused and the page stays put. A matching confirmation moves on to
 * iconGuideFragment with exactly one user saved.
 */
package com.valvatec;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.breakin.alert.AccountManager;
import shared.common.base.core.util.HashUtil;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** First password, variant A: calculator pad, 4 digits, confirm. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetTest {
    @Before
    public void setUp() {
        AppRunner.reset();
        // The predicate passed here accepts every bucket from 2 up.
        AppRunner.useBucket(bucket -> bucket >= 2);
        AppRunner.returningDevice();
    }

    @Test
    public void codeIsSetAndConfirmedThenTheIconGuideOpens() throws Exception {
        Activity activity = AppRunner.launch().get();
        assertEquals("passwordSetFragment", name(activity, destination(activity)));
        AppRunner.dialog(activity).dismiss();

        // Two digits and "=" break the four-digit rule, so only the toast changes.
        AppRunner.typeOnPad(activity, "12=");
        AppRunner.settle();
        assertEquals(activity.getString(com.flatfish.video.privacy.R.string.only_four_digit), ShadowToast.getTextOfLatestToast());

        // The leading C keeps the earlier "12" out of the code: the hash checked below is of
        // "1234" alone.
        AppRunner.typeOnPad(activity, "C1234=");
        AppRunner.settle();
        assertNotNull("the code is shown to remember", AppRunner.dialog(activity));
        // The account keeps HashUtil.hash of the code's bytes, never the digits themselves.
        assertEquals(HashUtil.hash("1234".getBytes()), AccountManager.INSTANCE.getCurrentUser().getPassword());
        AppRunner.dialog(activity).dismiss();

        // Swapping the last two digits makes the confirmation differ, so the page must not
        // advance.
        AppRunner.typeOnPad(activity, "1243=");
        AppRunner.settle();
        assertEquals(activity.getString(com.flatfish.video.privacy.R.string.password_no_same), ShadowToast.getTextOfLatestToast());
        assertEquals("passwordSetFragment", name(activity, destination(activity)));

        AppRunner.typeOnPad(activity, "1234=");
        AppRunner.settle();
        assertEquals("iconGuideFragment", name(activity, destination(activity)));
        // Confirming adds no second user.
        assertEquals(1, AccountManager.INSTANCE.getUsers().size());
    }
}
