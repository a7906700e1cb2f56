/*
 * Keeps the step state for changing a four-digit PIN: verify the old one (skipped when already
 * verified), enter the new one, then confirm it. Each actionDone call first validates the input,
 * then branches on verified and preData, updates the TITLE binding and fires events for the
 * fragment. A confirmed PIN is hashed and saved on an IO coroutine, and the result is reported
 * through FINISH.
 */
package com.valvatec.page.setting

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import shared.common.base.core.util.HashUtil
import app.breakin.alert.AccountManager
import app.analytics.EventLogger
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PasswordModifyVM(context: Context) : BaseVM(context) {
    companion object {
        const val TITLE = "_title"
        const  val TOAST = "_toast"
        const val CLEAR ="_clear"
        const val FINISH = "_finish"
    }

    /**
     * Counts confirmation rounds. It starts at 1, goes up on each mismatch, and is sent with every
     * statistic.
     */
    var times: Int = 1
    /**
     * Filled asynchronously by initData; verifyPassword and updatePassword assert it is non-null.
     */
    var user: User? = null
    private var verified: Boolean = false
    /**
     * The first new-PIN entry in plain text; null means the next submission is a first entry.
     */
    private var preData: String? = null
    /**
     * Analytics source, switched to "forgot" when the screen opens already verified.
     */
    var from = "setting"

    fun initData(verified: Boolean) {
        times = 1
        this.verified = verified
        if (verified) {
            from = "forgot"
        }
        if (verified) {
            setBindingValue(TITLE, context.getString(R.string.Input_new_password))
        } else {
            setBindingValue(TITLE, context.getString(R.string.input_old_password))
        }
        viewModelScope.launch(Dispatchers.IO) {
            user = AccountManager.currentUser
        }
    }

    fun clearData() {
        preData = null
    }

    fun actionDone(password: String) {
        // "123" fails the length check; "12a4" passes it but fails the digit check.
        if (password.length != 4) {
            fireEvent(TOAST, context.getString(R.string.only_four_digit))
            return
        }
        if (!TextUtils.isDigitsOnly(password)) {
            fireEvent(TOAST, context.getString(R.string.only_digit))
            return
        }
        if (!verified) {
            if (verifyPassword(password)) {
                statistic("verify", true)
                fireEvent(CLEAR)
                setBindingValue(TITLE, context.getString(R.string.Input_new_password))
                verified = true
            } else {
                statistic("verify", false)
                fireEvent(CLEAR)
                setBindingValue(TITLE, context.getString(R.string.password_error_tips))
            }
        } else if (preData == null) {
            statistic("set")
            fireEvent(CLEAR)
            // The input is already cleared here, so a rejected duplicate leaves preData null and
            // the user re-enters at the same step.
            val newEncryPassword = HashUtil.hash(password.toByteArray())
            // the new password must not duplicate an existing one
            if (AccountManager.containsUserId(newEncryPassword)) {
                fireEvent(TOAST, context.getString(R.string.modify_password_duplicate_tip))
                return
            }
            preData = password
            setBindingValue(TITLE, context.getString(R.string.confirm_new_password))
        } else {
            // "1234" followed by "1234" saves; "1234" followed by "1243" raises times and returns
            // to the new-PIN step.
            if (password == preData) {
                statistic("confirm", true)
                updatePassword(password)
            } else {
                statistic("confirm", false)
                times++
                fireEvent(TOAST, context.getString(R.string.password_no_same))
                fireEvent(CLEAR)
                setBindingValue(TITLE, context.getString(R.string.Input_new_password))
                preData = null
            }
        }
    }

    fun statistic(act: String, success: Boolean? = null) {
        // success stays null for the "set" step.
        EventLogger.INSTANCE.logPasswordSet(act, from, times, success)
    }

    private fun verifyPassword(password: String): Boolean {
        val encryPassword = HashUtil.hash(password.toByteArray())
        // Compares the stored hash with the hash of the entry's UTF-8 bytes.
        return user!!.password == encryPassword
    }

    private fun updatePassword(password: String) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val currentUser = user!!
                // The in-memory user gets the new hash before updateUser runs, whatever that call
                // returns.
                currentUser.password = HashUtil.hash(password.toByteArray())
                AccountManager.updateUser(context, currentUser)
            }
            // Back on the main dispatcher of viewModelScope, so the events are fired from the main
            // thread.
            if (result) {
                fireEvent(FINISH,true)
            } else {
                // On failure, the title prompts for confirmation again, and FINISH false makes the
                // fragment drop preData.
                fireEvent(CLEAR)
                setBindingValue(TITLE, context.getString(R.string.confirm_new_password))
                fireEvent(FINISH,false)
            }
        }
    }
}
