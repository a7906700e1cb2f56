/*
 * Tests PasswordSetVM directly, without a screen. Refusals arrive as ERROR events, and the handler
 * appends them to errors. refusal submits a code and waits for a new entry. After initData(1),
 * lengths other than four and non-digit characters are refused. After initData(2), the existing
 * account's code 1234 is refused and no account is added.
 */
package com.valvatec;

import com.flatfish.video.privacy.R;
import com.valvatec.page.start.PasswordSetVM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.breakin.alert.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of a new code: exactly four digits, and a decoy account may not reuse a code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {
    private final List<String> errors = new ArrayList<>();
    private PasswordSetVM vm;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.returningDevice();
        AppRunner.addUser("1234");
        vm = new PasswordSetVM(AppRunner.app());
        vm.bindVmEventHandler(PasswordSetVM.ERROR, (String error) -> errors.add(error));
    }

    /**
     * Notes the list size first, then waits until a new error arrives and returns the latest.
     * Asserting waitFor's result makes a code that was never refused fail here rather than at the
     * comparison.
     */
    private String refusal(String code) {
        int before = errors.size();
        vm.actionDone(code);
        assertTrue(AppRunner.waitFor(() -> errors.size() > before));
        return errors.get(errors.size() - 1);
    }

    @Test
    public void codesThatAreNotFourDigitsAreRefused() {
        vm.initData(1);
        assertEquals(AppRunner.app().getString(R.string.only_four_digit), refusal("12"));
        // "12" and "12345" get the four-digit message, while "12.4" has four characters but a
        // non-digit and so gets the digits-only message.
        assertEquals(AppRunner.app().getString(R.string.only_four_digit), refusal("12345"));
        assertEquals(AppRunner.app().getString(R.string.only_digit), refusal("12.4"));
    }

    @Test
    public void decoyAccountMayNotReuseAnExistingCode() {
        vm.initData(2);
        assertEquals(AppRunner.app().getString(R.string.fake_password_duplicate_tip), refusal("1234"));
        // The refused code leaves the single account made in setUp.
        assertEquals(1, AccountManager.INSTANCE.getUsers().size());
    }
}
