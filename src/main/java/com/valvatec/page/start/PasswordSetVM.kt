/*
 * Runs a four-digit PIN setup screen. The first valid entry is hashed and used to create and
 * register an account with its vault folder, and a second entry must then match it before the
 * screen moves on. The view calls actionDone, onViewEvent and initData, and this class answers
 * only by firing named events and binding a title, which the view must observe. The plain PIN is
 * kept in password and saved to the instance bundle, so the stage survives recreation: null means
 * no account has been made yet.
 */
package com.valvatec.page.start

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import shared.common.base.core.util.HashUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvatec.pojo.User
import app.breakin.alert.AccountManager
import app.breakin.alert.FileManager
import app.breakin.alert.PrivacyEnvInit
import app.analytics.EventLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class PasswordSetVM(context: Context) : BaseVM(context) {
    companion object {
        const val TITLE = "_title"
        const val ERROR = "_error"
        const val CLEAR = "_clear"
        const val GOTO_MAIN = "_to_main"
        const val SHOW_SETUP_DIALOG = "_show_setup_dialog"
        const val SHOW_CONFIRM_DIALOG = "_show_confirm_dialog"
        const val EVENT_CLICK = "_event_click"
    }

    /**
     * Stays null until addUser succeeds; actionDone branches on it, so setting it earlier would
     * skip account creation and go straight to the match check.
     */
    private var password: String? = null
    /**
     * Set by initData. 1 is logged as "launch" and gets the test title after creation; 2 is logged
     * as "fake_account" and is the only type that checks for duplicate hashes.
     */
    var type = 1
    /**
     * Attempt counter passed to statistic. Each setup call raises it once and a rejected entry
     * raises it again: starting at 1, one failed try reports 2 and leaves it at 3.
     */
    var times = 1
    /**
     * Lets only one coroutine at a time run createUser and addUser. It is reset after each
     * attempt, so it blocks overlapping taps but not a later account.
     */
    private val created = AtomicBoolean(false)

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("password", password)
        bundle.putInt("account_type", type)
    }

    override fun onStateRestored(bundle: Bundle) {
        super.onStateRestored(bundle)
        password = bundle.getString("password")
        // getInt yields 0 when the key is absent, which matches neither 1 nor 2.
        type = bundle.getInt("account_type")
    }

    override fun onViewEvent(event: String, value: Any?) {
        // Only the help menu id reacts. Before an account exists it reopens the setup dialog;
        // afterwards it reshows the confirm dialog with the stored PIN.
        if ((value as Int) == R.id.action_menu_help) {
            if (password == null) {
                fireEvent(SHOW_SETUP_DIALOG)
            } else {
                fireEvent(SHOW_CONFIRM_DIALOG, password)
            }
        }
    }

    /**
     * Returns the hash stored as the account password, or null after firing ERROR. Length is
     * tested before digits, so "123" gets the length message and "12a4" the digit message.
     */
    private fun checkPassword(pwd: String): String? {
        if (pwd.length != 4) {
            fireEvent(ERROR, context.getString(R.string.only_four_digit))
            return null
        }
        if (!TextUtils.isDigitsOnly(pwd)) {
            fireEvent(ERROR, context.getString(R.string.only_digit))
            return null
        }
        val userId = HashUtil.hash(pwd.toByteArray())
        // A type 2 PIN whose hash already identifies an account is refused, so it cannot match an
        // existing account.
        if (type == 2) {
            if (AccountManager.containsUserId(userId)) {
                fireEvent(ERROR, context.getString(R.string.fake_password_duplicate_tip))
                return null
            }
        }
        return userId
    }

    fun actionDone(pwd: String) {
        if (password == null) {
            actionSetupPassword(pwd)
        } else {
            actionTestPassword(pwd)
        }
    }

    /**
     * Compares plain text against the PIN kept after creation; a mismatch clears the input before
     * the error shows.
     */
    private fun actionTestPassword(pwd: String) {
        if (pwd == password) {
            fireEvent(GOTO_MAIN)
        } else {
            fireEvent(CLEAR)
            fireEvent(ERROR, context.getString(R.string.password_no_same))
        }
    }

    private fun actionSetupPassword(pwd: String) {
        // Validation errors and account writes both run on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            times++
            val userId = checkPassword(pwd)
            if (userId != null) {
                if (created.compareAndSet(false, true)) {
                    statistic("confirm", true)
                    val user = AccountManager.createUser()
                    user.password = userId
                    if (AccountManager.addUser(context, user)) {
                        // Assigned only after addUser succeeds, which switches later actionDone
                        // calls to actionTestPassword.
                        password = pwd
                        LiveEventBus.get<User>("event_create_fake_account").post(user)
                        PrivacyEnvInit.getVaultDir(user.userId)

                        // create folder
                        FileManager.createVaultFolder(context, user.userId)

                        Crashlytics.log(
                            Log.INFO,
                            this.javaClass.simpleName,
                            "create user success and go to main"
                        )

                        if (type == 1) {
                            setBindingValue(TITLE, context.getString(R.string.test_password))
                        }
                        fireEvent(SHOW_CONFIRM_DIALOG, pwd)
                    } else {
                        Crashlytics.logException(IllegalStateException("add user fail"))
                    }
                    // Cleared on success and on addUser failure alike.
                    created.set(false)
                } else {
                    Crashlytics.logException(IllegalStateException("user creating"))
                }
            } else {
                statistic("confirm", false)
                times++
            }
        }
    }

    /**
     * A type other than 1 or 2 leaves the title unchanged but still opens the setup dialog.
     */
    fun initData(type: Int) {
        this.type = type
        when (type) {
            1 -> {
                setBindingValue(TITLE, context.getString(R.string.setting_password))
            }

            2 -> {
                setBindingValue(TITLE, context.getString(R.string.set_fake_account_password))
            }
        }
        fireEvent(SHOW_SETUP_DIALOG)
    }

    fun statistic(act: String, result: Boolean? = null) {
        EventLogger.INSTANCE.logPasswordSet(
            act,
            if (type == 1) "launch" else "fake_account",
            times,
            result
        )
    }
}
