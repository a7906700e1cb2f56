/*
 * Creates a decoy account from the settings and checks that it opens a vault separate from the
 * real one. The real user, code 1234, has one hidden photo in a folder named Trips. The test goes
 * from the settings to the guide and then the code page, sees the real code refused as a
 * duplicate, sets 4321, confirms, and expects two users. After a reset, unlocking with 4321 shows
 * a folder named vault and no Trips.
 */
package com.valvatec;

import android.app.Activity;

import com.flatfish.video.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.breakin.alert.AccountManager;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.folderRow;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Decoy account: from the settings, a second code that opens an empty vault of its own. */
@RunWith(RobolectricTestRunner.class)
public class DecoyAccountTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        // The predicate passed to useBucket accepts buckets 2 and above.
        AppRunner.useBucket(bucket -> bucket >= 2);
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        AppRunner.hidePhotos("Trips", 1);
    }

    @Test
    public void theDecoyCodeOpensItsOwnEmptyVault() throws Exception {
        Activity home = AppRunner.unlockToHome("1234");
        assertNotNull(folderRow(home, "Trips"));
        SettingsTest.sideMenu(home, R.id.nav_setting);
        AppRunner.click(home, R.id.text_create_fake_account);
        assertEquals("fakeAccountGuideFragment", name(home, destination(home)));
        AppRunner.click(home, R.id.layout_create_fake_account);
        assertEquals("passwordSetFragment2", name(home, destination(home)));
        // The code page opens with a dialog over it, which is dismissed before typing.
        AppRunner.dialog(home).dismiss();

        // Entering the real code is refused with a toast; C clears it before 4321 is typed.
        AppRunner.typeOnPad(home, "1234=");
        assertEquals(home.getString(R.string.fake_password_duplicate_tip), ShadowToast.getTextOfLatestToast());
        AppRunner.typeOnPad(home, "C4321=");
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        assertEquals("mainFragment", name(home, destination(home)));
        assertEquals(2, AccountManager.INSTANCE.getUsers().size());

        // The reset keeps the accounts, so the second unlock, starting again at the lock, works
        // with 4321.
        AppRunner.reset();
        Activity decoy = AppRunner.unlockToHome("4321");
        assertEquals("mainFragment", name(decoy, destination(decoy)));
        assertNotNull(folderRow(decoy, "vault"));
        assertNull(folderRow(decoy, "Trips"));
    }
}
