/*
 * Checks an entered password by hashing it and looking up an account whose id equals that hash,
 * then reports the outcome to the screen through named events and to analytics. actionDone serves
 * plain text entry and stops after the first success, while actionEquals serves calculator-style
 * entry and returns the result directly. record and updateRecord form a pair: record creates
 * break-in alert entries and hands their ids to a callback, and updateRecord attaches image bytes
 * to those ids and clears the capturing flag.
 */
package com.valvatec.page.start

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.breakin.alert.AccountManager
import app.breakin.alert.AppIconSwitcher
import app.breakin.alert.BreakInAlertsHelper
import app.breakin.alert.GuidePrefs
import app.analytics.EventLogger
import shared.common.base.core.util.HashUtil
import logging.Logger
import com.valvatec.common.ui.BaseVM
import com.valvatec.logic.ReLockHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PasswordVM(context: Context) : BaseVM(context){

    companion object{
        const val TAG = "PasswordVM"
        const val EVENT_HAS_EMAIL = "_has_email"
        const val EVENT_ENTER_FORGET_PW = "_enter_forget_pw"
        const val FORGET_PW_EASTER_EGG = "11223344"
        const val EVENT_TAKE_PHOTO = "_take_photo"
        const val FINISH = "_finish"
        const val CLEAR = "_clear"
    }

    /**
     * True only when both the default-launcher check passes and the install version code is below
     * 10009000; computed once, when the view model is built.
     */
    var isDefault = AppIconSwitcher.INSTANCE.isDefaultLauncher(context!!) && GuidePrefs.INSTANCE.getInstallVersionCode(context) < 10009000

    var unlockInterface = "normal"

    /**
     * Once set, actionDone returns at once, so further done actions cannot fire FINISH again.
     */
    var passVerified = false

    private fun verifyPassword(text: String): Boolean{
        // The hash of the UTF-8 bytes serves as the user id, so a match makes that account
        // AccountManager.currentUser as a side effect.
        val sha256 = HashUtil.hash(text.toByteArray(Charsets.UTF_8))
        val user = AccountManager.findUserById(sha256)
        if (user != null) {
            AccountManager.currentUser = user
            return true
        }
        return false
    }

    fun actionDone(text: String) {
        if (passVerified) return
        Logger.info(TAG, "actionDone")
        if (verifyPassword(text)) {
            passVerified = true
            statistic("confirm", "suc")
            fireEvent(FINISH, true)
        }
        else {
            statistic("confirm", "fail")
            // CLEAR is fired before FINISH(false), and the photo event then carries the rejected
            // text.
            fireEvent(CLEAR)
            fireEvent(FINISH, false)
            if (BreakInAlertsHelper.isRecordBreakInNeeded) {
                fireEvent(EVENT_TAKE_PHOTO, text)
            }
        }
    }

    fun actionEquals(text: String): Boolean {
        if (verifyPassword(text)){
            statistic("confirm", "suc")
            return true
        }
        else {
            // console user input: 11223344
            if (FORGET_PW_EASTER_EGG == text && AccountManager.hasNamedUser()) {
                // This input opens the forgotten-password route only when a named user exists, and
                // it is neither counted as a failure nor photographed.
                fireEvent(EVENT_ENTER_FORGET_PW)
            }
            else {
                statistic("confirm", "fail")
                // Only four-character wrong inputs trigger a photo, e.g. "1234" does and "12345"
                // does not.
                if (BreakInAlertsHelper.isRecordBreakInNeeded && text.length==4) {
                    fireEvent(EVENT_TAKE_PHOTO, text)
                }
            }
            return false
        }
    }

    private var lastTime: Long = 0
    var capturing = false

    /**
     * capturing stays true until updateRecord runs. With a capture started at t=0, a call at
     * t=1500 ms is dropped, but a call at t=2500 ms starts a new one even if the first never
     * finished.
     */
    fun record(str: String, block: (List<Long>) -> Unit){
        viewModelScope.launch {
            // skip while a capture started less than 2 s ago is still pending
            if (capturing && System.currentTimeMillis() - lastTime <= 2000) {
                return@launch
            }
            capturing = true
            lastTime = System.currentTimeMillis()
            // The alert is recorded on the IO dispatcher, and block then runs back on the
            // viewModelScope dispatcher with the returned ids.
            val ids = withContext(Dispatchers.IO) { BreakInAlertsHelper.recordBreakInAlert(str) }
            block(ids)
        }
    }

    /**
     * Every event carries ReLockHelper.reentering and the current unlockInterface; result is null
     * when omitted.
     */
    fun statistic(act: String, result: String? = null){
        ReLockHelper.reentering.let {
            EventLogger.INSTANCE.logUnlockPage(it, act, unlockInterface, result)
        }
    }

    fun initData(breakInAlert: Boolean) {
        fireEvent(EVENT_HAS_EMAIL, AccountManager.hasNamedUser())
        if (breakInAlert)
            BreakInAlertsHelper.createBreakInAlertDir()
    }


    fun updateRecord(ids: List<Long>, bytes: ByteArray, orientation: Int) {
        // The flag is cleared synchronously, before the IO attach finishes, so a new record call
        // may start while images are still being written.
        capturing = false
        viewModelScope.launch(Dispatchers.IO) {
            BreakInAlertsHelper.attachImageToAlerts(ids, bytes, orientation)
        }
    }
}
