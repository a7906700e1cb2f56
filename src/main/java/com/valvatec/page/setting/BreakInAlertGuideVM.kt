/*
 * ViewModel for the break-in alert guide screen. initData reads the current user's alerts on the
 * IO dispatcher and fires either an unread count or the full list. toggleBreakInAlert stores the
 * chosen flag in autoBackup on the current user's preferences, creating the preferences if there
 * are none. It reports the change only if the save succeeds.
 */
package com.valvatec.page.setting

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.breakin.alert.AccountManager
import app.breakin.alert.BreakInAlertsHelper
import app.breakin.alert.UserPreferencesHelper
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.BreakInAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BreakInAlertGuideVM(context: Context) : BaseVM(context) {
    companion object {
        const val EVENT_BREAK_IN_ALERT_LIST = "event_break_in_alert_list"
        const val EVENT_BREAK_IN_ALERT_TOGGLE = "event_break_in_alert_toggle"
        const val EVENT_UNREAD_COUNT = "unread_count"
    }

    fun initData(){
        // Returns the alerts together with how many have notified false.
        fun load(): Pair<List<BreakInAlert>, Int> {
            val list = BreakInAlertsHelper.getBreakInAlertsByUser(AccountManager.currentUser)
            var unread = 0
            for (alert in list){
                if (!alert.notified)
                    unread ++
            }
            return Pair(list, unread)
        }

        viewModelScope.launch {
            withContext(Dispatchers.IO){
                load()
            }.let {
                // The two events exclude each other: with three alerts, one unread, only
                // EVENT_UNREAD_COUNT fires, with 1; when none are unread, including an empty list,
                // the list itself is sent.
                when {
                    it.second > 0 -> fireEvent(EVENT_UNREAD_COUNT, it.second)
                    else -> fireEvent(EVENT_BREAK_IN_ALERT_LIST, it.first)
                }
            }
        }
    }

    fun toggleBreakInAlert(open: Boolean){
        fun toggle(): Boolean {
            val userPreferences = UserPreferencesHelper.getCurrentUserPreferences()
            // Either branch yields the Boolean from the add or update call, and that becomes the
            // toggle result.
            val succeed = if (userPreferences == null){
                UserPreferencesHelper.createPreferences(AccountManager.currentUser.userId).run {
                    autoBackup = open
                    UserPreferencesHelper.addPreferences(this)
                }
            }else {
                userPreferences.autoBackup = open
                UserPreferencesHelper.updatePreferences(userPreferences)
            }
            return succeed
        }
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                toggle()
            }.also {
                // On failure no event fires, so the view gets no confirmation of the new state.
                if (it)
                    fireEvent(EVENT_BREAK_IN_ALERT_TOGGLE,open)
            }
        }
    }
}
