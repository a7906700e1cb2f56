package com.valvatec.page.setting

import android.content.Context
import android.util.Patterns
import app.breakin.alert.AccountManager
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Recovery email of the current user. verify() checks and stores the address: an address that is
 * already verified, or the Google account picked on this device, needs no code and finishes
 * ("_finish"); any other goes on to code verification ("_goto_verify"). Both carry the user.
 */
class EmailSetVM(context: Context) : BaseVM(context) {
    companion object {
        const val MAIL_DATA = "_mail_data"
        const val FINISH = "_finish"
        const val GOTO_VERIFY = "_goto_verify"
        const val ERROR = "_error"
    }

    var from = 0
    private var gmail: String? = null

    /** Shows the email the user already has, if any. */
    fun initData(from: Int) {
        this.from = from
        val email = AccountManager.currentUser.email
        if (email.isNotEmpty()) {
            setBindingValue(MAIL_DATA, email)
        }
    }

    /** The account picked in the Google account chooser. */
    fun setGmail(name: String?) {
        gmail = name
    }

    fun verify(email: String) {
        val address = email.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            fireEvent(ERROR, R.string.invalid_email)
            return
        }
        val user = AccountManager.currentUser
        // the recovery email finds one account, so no other account may have it
        if (!address.equals(user.email, true) && AccountManager.containsUserName(address)) {
            fireEvent(ERROR, R.string.email_used)
            return
        }
        val verified = (address == user.email && user.syncEnabled) || address == gmail
        run {
            val saved = withContext(Dispatchers.IO) {
                val oldEmail = user.email
                val oldSync = user.syncEnabled
                user.email = address
                user.syncEnabled = verified
                AccountManager.updateUser(context, user).also { ok ->
                    if (!ok) {
                        user.email = oldEmail
                        user.syncEnabled = oldSync
                    }
                }
            }
            when {
                !saved -> fireEvent(ERROR, R.string.email_save_failed)
                verified -> fireEvent(FINISH, user)
                else -> fireEvent(GOTO_VERIFY, user)
            }
        }
    }
}
