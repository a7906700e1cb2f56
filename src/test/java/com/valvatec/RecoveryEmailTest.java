/*
 * Drives the app under Robolectric through setting and verifying a recovery email, and through
 * resetting a forgotten code by that email, against a local AccountServer. setUp starts that
 * server on first use, points the app's base URL property at it, then resets app state for each
 * test. Both tests share verifyByMail, which asks for a code, is refused with a wrong one and then
 * succeeds with the code the server last mailed. Results are checked through the current user held
 * by AccountManager: its email, sync flag and stored password hash.
 */
package com.valvatec;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.flatfish.video.privacy.R;
import com.valvatec.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.breakin.alert.AccountManager;
import server.AccountServer;
import shared.common.base.core.util.HashUtil;

import static com.valvatec.AppRunner.destination;
import static com.valvatec.AppRunner.name;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recovery email (set, code sent and checked by the account server stand-in) and forgotten code. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailTest {
    private static final String EMAIL = "me@example.com";
    /**
     * Static, so one server and one base URL property serve every test in the class; the null
     * check in setUp starts it only once.
     */
    private static AccountServer server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new AccountServer(app.config.AppContext.getAppKey());
            server.start(0);
            // The URL is read from the running server rather than fixed, so the app talks to
            // whatever address start chose.
            System.setProperty(app.net.NetConfig.BASE_URL_PROPERTY, server.getUrl());
        }
        // Only app state is reset per test; the server and what it has mailed survive.
        AppRunner.reset();
        AppRunner.returningDevice();
        // The guides show at most once a day: the platform's clock (DateUtils.isToday) starts
        // in 1970 here, where "never shown" (time 0) falls on today.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) AppRunner.page(activity).requireView().findViewById(id)).setText(text);
    }

    private static void toastSays(Activity activity, int text) {
        // Polls until the latest toast shows the expected text; the expected string is the failure
        // message, so a timeout names what was awaited.
        assertTrue(activity.getString(text), AppRunner.waitFor(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Sends a code, refuses a wrong one, then confirms with the mailed one. */
    private static void verifyByMail(Activity activity) {
        AppRunner.click(activity, R.id.button_resend);
        toastSays(activity, R.string.code_sent);
        // Appending a digit makes the entry differ from any mailed code, for example 1234 becomes
        // 12349, so confirm must be refused.
        type(activity, R.id.edit_verify_code, server.lastMailedCode(EMAIL) + "9");
        AppRunner.click(activity, R.id.button_confirm);
        toastSays(activity, R.string.code_incorrect);
        // No resend happens in between, so this is the same code the server mailed after the click
        // above.
        type(activity, R.id.edit_verify_code, server.lastMailedCode(EMAIL));
        AppRunner.click(activity, R.id.button_confirm);
        toastSays(activity, R.string.email_verified);
        // Lets the navigation that follows a verified email finish before callers check the
        // destination.
        AppRunner.settle();
    }

    @Test
    public void theEmailGuideAfterAFileJobSetsAndVerifiesTheEmail() throws Exception {
        AppRunner.addUser("1234");
        // A hidden photo gives the folder something to remove, so a file job runs and finishes.
        AppRunner.hidePhotos("Beach", 1);
        Activity home = AppRunner.unlockToHome("1234");
        AppRunner.folderMenu(home, "Beach", R.id.action_menu_remove);
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        // Runs the removal job; the done dialog it opens is dismissed next, and the dialog after
        // that leads to the email page.
        AppRunner.runQueuedTasks();
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_button).performClick();
        AppRunner.settle();
        AppRunner.dialog(home).requireView().findViewById(R.id.dialog_positive).performClick();
        AppRunner.settle();
        assertEquals("emailSetFragment", name(home, destination(home)));
        View confirm = home.findViewById(R.id.button_confirm);
        // Confirm starts disabled while the email field is empty.
        assertFalse(confirm.isEnabled());

        type(home, R.id.edit_email, "not an email");
        AppRunner.click(home, R.id.button_confirm);
        // Read straight after the click, without waiting: the invalid address is rejected on the
        // spot and the page stays.
        assertEquals(home.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(home, R.id.edit_email, EMAIL);
        AppRunner.click(home, R.id.button_confirm);
        AppRunner.settle();
        AppRunner.dialog(home).requireView().findViewById(R.id.button_positive).performClick();
        AppRunner.settle();
        assertEquals("emailVerifyFragment2", name(home, destination(home)));
        User user = AccountManager.INSTANCE.getCurrentUser();
        assertEquals(EMAIL, user.getEmail());
        // The email is stored as soon as it is set, but sync stays off until the code is verified.
        assertFalse(user.getSyncEnabled());

        verifyByMail(home);
        assertTrue(AccountManager.INSTANCE.getCurrentUser().getSyncEnabled());
        assertEquals("mainFragment", name(home, destination(home)));
    }

    @Test
    public void aForgottenCodeIsResetThroughTheVerifiedEmail() throws Exception {
        User user = AppRunner.addUser("1234");
        // The user update runs on another thread and is joined, so it has finished before the app
        // is reset.
        Thread thread = new Thread(() -> {
            user.setEmail(EMAIL);
            user.setSyncEnabled(true);
            AccountManager.INSTANCE.updateUser(AppRunner.app(), user);
        });
        thread.start();
        thread.join();
        AppRunner.reset();
        app.breakin.alert.AppIconSwitcher.INSTANCE.toggleLauncher(AppRunner.app());

        Activity lock = AppRunner.launch().get();
        // This pad entry opens email verification instead of home, as the assertion below checks.
        AppRunner.typeOnPad(lock, "11223344=");
        assertEquals("emailVerifyFragment", name(lock, destination(lock)));
        verifyByMail(lock);
        assertEquals("passwordChangeFragment2", name(lock, destination(lock)));
        assertEquals(lock.getString(R.string.Input_new_password),
                ((TextView) lock.findViewById(R.id.text_password_title)).getText().toString());

        // The new code is typed twice, once to enter it and once to confirm it, before home opens.
        AppRunner.typeOnPad(lock, "4321=");
        AppRunner.typeOnPad(lock, "4321=");
        Activity home = AppRunner.follow(lock);
        assertEquals("mainFragment", name(home, destination(home)));
        // The stored password is the hash of the new code's bytes, so the old code 1234 no longer
        // matches.
        assertEquals(HashUtil.hash("4321".getBytes()), AccountManager.INSTANCE.getCurrentUser().getPassword());
    }
}
