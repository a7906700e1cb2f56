/*
 * Prepares storage after the permission is granted. It creates the database folder, loads
 * preferences and loads users on the IO dispatcher, then raises SplashVM.LAUNCH with whether any
 * user was loaded.
 */
package com.valvatec.page.start

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.valvatec.common.ui.BaseVM
import app.breakin.alert.AccountManager
import app.breakin.alert.PrivacyEnvInit
import app.breakin.alert.UserPreferencesHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoragePermissionVM(context: Context) : BaseVM(context) {

    fun initStorage() {
        viewModelScope.launch {
            val users = withContext(Dispatchers.IO) {
                PrivacyEnvInit.createDbDir()
                UserPreferencesHelper.loadPreferences()
                AccountManager.loadUsers(context)
            }
            fireEvent(SplashVM.LAUNCH, users.isNotEmpty())
        }
    }
}
