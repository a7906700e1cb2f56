/*
 * Runs a four-digit PIN setup screen whose flow depends on type. For type 1, the first entry is
 * only validated and remembered; the account, its vault folder and the move to main follow once a
 * repeat entry matches. For type 2, the account is created and posted on the event bus at the
 * first entry, and a matching repeat simply goes to main. The view calls actionDone, onViewEvent
 * and initData and reacts to the fired events and the bound title. The plain PIN in password,
 * saved to the bundle, marks which stage is active.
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

class PasswordSetVMB(context: Context) : BaseVM(context) {
    companion object {
        const val TITLE = "_title"
        const val ERROR = "_error"
        const val CLEAR = "_clear"
        const val GOTO_MAIN = "_to_main"
        const val SHOW_SETUP_DIALOG = "_show_setup_dialog"
        /**
         * Fired with the entered PIN as its value to move the view to the repeat-entry step.
         */
        const val GO_CONFRIM_STEP = "_show_confirm_dialog"
        const val EVENT_CLICK = "_event_click"
    }

    /**
     * Null until the first valid entry for type 1, or until addUser succeeds for type 2;
     * actionDone branches on it.
     */
    private var password: String? = null
    var type = 1
    /**
     * Attempt counter passed to statistic. A rejected setup entry raises it twice, so from 1 it
     * reports 2 and ends at 3.
     */
    var times = 1
    /**
     * Stops two coroutines from creating accounts at once; it is released after every attempt,
     * whether addUser succeeds or fails.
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
        // The help menu reopens the setup dialog whatever stage is active.
        if ((value as Int) == R.id.action_menu_help) {
            fireEvent(SHOW_SETUP_DIALOG)
        }
    }

    /**
     * Returns the hash used as the stored password, or null after firing ERROR. Length is checked
     * before digits, so "12a4" gets the digit message.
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
        // Type 2 refuses a PIN whose hash already identifies an account.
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
     * A type 1 account is created here on a matching repeat, before GOTO_MAIN. A type 2 account
     * already exists, so that type leaves at once.
     */
    private fun actionTestPassword(pwd: String) {
        if (pwd == password) {
            if (type == 2) {
                fireEvent(GOTO_MAIN)
                return
            }
            viewModelScope.launch(Dispatchers.IO) {
                // The matched entry is validated again before creating the user. Type 2 does not
                // reach this point, since its account was created on the first entry.
                val userId = checkPassword(pwd)
                if (userId != null) {
                    if (created.compareAndSet(false, true)) {
                        statistic("confirm", true)
                        val user = AccountManager.createUser()
                        user.password = userId
                        if (AccountManager.addUser(context, user)) {
                            // Reassigns the same PIN that the first entry already stored.
                            password = pwd
                            PrivacyEnvInit.getVaultDir(user.userId)
                            // create folder
                            FileManager.createVaultFolder(context, user.userId)
                            Crashlytics.log(
                                Log.INFO,
                                this.javaClass.simpleName,
                                "create user success and go to main"
                            )
                            // Fires only after addUser succeeds; on failure only a Crashlytics
                            // exception is logged.
                            fireEvent(GOTO_MAIN)
                        } else {
                            Crashlytics.logException(IllegalStateException("add user fail"))
                        }
                        // Released on both branches so a later confirm tap can try again.
                        created.set(false)
                    } else {
                        Crashlytics.logException(IllegalStateException("user creating"))
                    }
                }
            }
        } else {
            // A mismatch clears the input first, then shows the error; password stays as set, so
            // the next entry is tested again.
            fireEvent(CLEAR)
            fireEvent(ERROR, context.getString(R.string.password_no_same))
        }
    }

    private fun actionSetupPassword(pwd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            times++
            val userId = checkPassword(pwd)
            if (userId != null) {
                // Type 1 creates nothing yet. Storing pwd sends the next actionDone to
                // actionTestPassword, and the title changes to the test prompt.
                if (1 == type) {
                    password = pwd
                    setBindingValue(TITLE, context.getString(R.string.test_password))
                    fireEvent(GO_CONFRIM_STEP, pwd)
                } else {
                    if (created.compareAndSet(false, true)) {
                        statistic("confirm", true)
                        val user = AccountManager.createUser()
                        user.password = userId
                        if (AccountManager.addUser(context, user)) {
                            password = pwd
                            // Only the type 2 path posts the new User on
                            // event_create_fake_account.
                            LiveEventBus.get<User>("event_create_fake_account").post(user)
                            PrivacyEnvInit.getVaultDir(user.userId)
                            // create folder
                            FileManager.createVaultFolder(context, user.userId)
                            Crashlytics.log(
                                Log.INFO,
                                this.javaClass.simpleName,
                                "create user success and go to main"
                            )
                            // Reached only when addUser succeeded; a failure leaves password null,
                            // so the next entry retries creation.
                            fireEvent(GO_CONFRIM_STEP, pwd)
                        } else {
                            Crashlytics.logException(IllegalStateException("add user fail"))
                        }
                        created.set(false)
                    } else {
                        Crashlytics.logException(IllegalStateException("user creating"))
                    }
                }
            } else {
                statistic("confirm", false)
                times++
            }
        }
    }

    /**
     * A type other than 1 or 2 keeps the current title but still opens the setup dialog.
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

    /**
     * Any type other than 1, including a restored 0, is logged as "fake_account".
     */
    fun statistic(act: String, result: Boolean? = null) {
        EventLogger.INSTANCE.logPasswordSet(
            act,
            if (type == 1) "launch" else "fake_account",
            times,
            result
        )
    }
}
