/*
 * Decides where the splash screen goes next by raising named events for the hosting page. init
 * first checks the storage write permission and, if it is missing, waits a second and then sends
 * the user to the guide or to the permission page. With permission, it checks that external
 * storage is writable. It then creates the database folder, loads preferences and loads users on
 * the IO dispatcher, keeping the splash visible for at least one second. A storage failure ends in
 * FINISH, with a toast when loading threw; otherwise the user goes to the guide or gets LAUNCH
 * carrying whether any user exists.
 */
package com.valvatec.page.start

import android.Manifest
import android.content.Context
import android.os.Environment
import androidx.lifecycle.viewModelScope
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.common.VaultPermissions
import com.valvatec.common.ui.BaseVM
import logging.Logger
import app.breakin.alert.AccountManager
import app.breakin.alert.GuidePrefs
import app.breakin.alert.PrivacyEnvInit
import app.breakin.alert.UserPreferencesHelper
import app.analytics.EventLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashVM(context: Context) : BaseVM(context) {
    companion object {
        /**
         * These are the event names passed to fireEvent; StoragePermissionVM also raises LAUNCH,
         * which StoragePermissionFragment handles.
         */
        const val TOAST = "_toast"
        const val LAUNCH = "_launch"
        const val FINISH = "_finish"
        const val GO_GUIDE = "_go_guide"
        const val GO_PERMISSION = "_go_permission"
    }

    private fun sdMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun writable(): Boolean {
        return try {
            // Any exception here counts as not writable, so init logs a storage exception and
            // finishes instead of crashing.
            Environment.getExternalStorageDirectory().canWrite()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun init() {
        viewModelScope.launch {
            if (!VaultPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                withContext(Dispatchers.Main) { delay(1000) }

                if (!GuidePrefs.INSTANCE.isGuideUseClicked(context)) {
                    fireEvent(GO_GUIDE)
                } else {
                    fireEvent(GO_PERMISSION)
                }
                return@launch
            }

            val beginAt = System.currentTimeMillis()
            // check storage before init db folder
            val writable = writable()
            if (!writable) {
                EventLogger.INSTANCE.logStorageException(sdMounted(), writable)
                fireEvent(FINISH)
                return@launch
            }

            // This flag is set inside the IO block because a failed load returns an empty list,
            // which alone could not be told apart from having no users.
            var exception = false
            val users = withContext(Dispatchers.IO) {
                val loaded = try {
                    PrivacyEnvInit.createDbDir()
                    UserPreferencesHelper.loadPreferences()
                    AccountManager.loadUsers(context)
                } catch (e: Exception) {
                    Logger.errorWithThrowable("SplashFragment", "get userdb error", e)
                    // Storage space may be full
                    Crashlytics.logException(e)
                    exception = true
                    listOf()
                }

                //display splash for one second
                val consumed = System.currentTimeMillis() - beginAt
                if (consumed < 1000) {
                    delay(1000L - consumed)
                }
                loaded
            }

            if (exception) {
                fireEvent(TOAST, context.getString(R.string.storage_full))
                fireEvent(FINISH)
                return@launch
            }

            if (!GuidePrefs.INSTANCE.isGuideUseClicked(context)) {
                fireEvent(GO_GUIDE)
            } else {
                // The payload is true when at least one user account was loaded.
                fireEvent(LAUNCH, users.isNotEmpty())
            }
        }
    }
}
