/*
 * Prepares local storage at startup: initStorage creates the database directory, loads
 * preferences, then loads users, all on the IO dispatcher.
 */
package com.valvatec.page.start

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.breakin.alert.AccountManager
import app.breakin.alert.PrivacyEnvInit
import app.breakin.alert.UserPreferencesHelper
import com.valvatec.common.ui.BaseVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideVM(context: Context) : BaseVM(context) {

    fun initStorage() {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                PrivacyEnvInit.createDbDir()
                UserPreferencesHelper.loadPreferences()
                AccountManager.loadUsers(context)
            }
            // Fires "_launch" with true only when the user load returned a non-empty result, once
            // the IO block has finished.
            fireEvent("_launch", list.isNotEmpty())
        }

    }

}
