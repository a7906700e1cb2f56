/*
 * Checks whether files or paths lie on a storage root the app cannot yet write to and, if so, asks
 * the user for tree access before running the caller's continuation. Each check method scans its
 * inputs on the IO dispatcher inside vm.run and stores the first root that needs access in
 * pendingPath and the continuation in callback. It then hands off to checkPendingAccess, which
 * either runs the continuation at once or starts the access request. handleActivityResult or the
 * dialog's cancel button then reaches handlePendingAction, which runs the stored continuation and
 * clears both fields, so the fields hold one pending request at a time.
 */
package app.breakin.alert

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import app.analytics.EventLogger
import app.prefs.ExternalStorage
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.logic.ReLockHelper
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class StoragePermissionHelper(val vm: BaseVM) {
    /**
     * Root from the latest scan that still needs write access; null means nothing to request.
     * Cleared by handlePendingAction, and on KitKat by checkPendingAccess.
     */
    private var pendingPath: String? = null
    /**
     * Continuation replayed by handlePendingAction after the access flow; never set on KitKat,
     * where the caller's continuation runs directly instead.
     */
    private var callback: (() -> Unit)? = null

    companion object SdkCheck {
        /**
         * Exact equality, so only API 19 counts, not any later level.
         */
        fun isKitKat(): Boolean = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
    }

    /**
     * Below Android N this shows a non-cancelable dialog with a step image; OK goes to
     * ConfirmClickListener, and Cancel finishes the pending action as not granted, which still
     * runs the stored callback. On N and later the access request starts with no dialog.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showSdCardGuide(activity: Activity, path: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val dialog = AlertDialog.Builder(activity)
            val img = ImageView(activity)
            img.setImageResource(R.drawable.sd_operate_step)
            dialog.setTitle(R.string.request_ext_sdcard_permission).setView(img)
                .setCancelable(false)
                .setPositiveButton(R.string.action_ok, ConfirmClickListener(activity, path))
                .setNegativeButton(R.string.action_cancel,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            EventLogger.INSTANCE.logAuthDialog("cancel")
                            handlePendingAction(false)
                        }
                    })
                .show()
        } else {
            ExternalStorage.requestTreeAccess(activity, path)
        }
    }

    /**
     * Every result, whatever its request code, is passed with the pending root to
     * ExternalStorage.handleAccessResult, and its verdict finishes the pending action.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val granted = ExternalStorage.handleAccessResult(
            vm.context, pendingPath, requestCode, resultCode, data
        )
        handlePendingAction(granted)
    }

    fun <T> checkFilesAsync(activity: Activity, files: List<T>, onDone: () -> Unit) {
        vm.run {
            // Cleared first, so an empty list, or one with no items that have a path, leaves
            // nothing pending.
            pendingPath = null
            vm.postEvent("_check_start", files.size)
            withContext(Dispatchers.IO) {
                for (f in files) {
                    // Only PrivacyFile and MediaFile items yield a path; other types and null
                    // paths are skipped.
                    val p = when (f) {
                        is PrivacyFile -> f.encryptedPath
                        is MediaFile -> f.path
                        else -> null
                    }
                    if (p != null) {
                        pendingPath = resolvePath(p)
                        if (pendingPath != null) {
                            if (!SdkCheck.isKitKat()) callback = onDone
                            // Stops at the first root that needs access: for three files where
                            // only the second lies on a root without write access, the third is
                            // never checked.
                            break
                        }
                    }
                }
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity, onDone)
        }
    }

    fun checkPendingAccess(activity: Activity, onDone: () -> Unit) {
        // On KitKat the continuation runs at once even when a root was found, and that root is
        // dropped with no dialog.
        if (SdkCheck.isKitKat()) {
            onDone()
            pendingPath = null
        } else {
            // Below Lollipop, or with nothing pending, the continuation runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pendingPath != null) {
                showSdCardGuide(activity, pendingPath!!)
            } else {
                onDone()
            }
        }
    }

    // Returns the storage root of the path when write access to it still has to be granted.
    private fun resolvePath(path: String): String? {
        // A path with no recognised root needs no grant. On KitKat any recognised root is returned
        // without checking write access.
        val root = ExternalStorage.findRootPath(File(path), vm.context) ?: return null
        if (SdkCheck.isKitKat() || !ExternalStorage.hasWriteAccess(vm.context, root)) return root
        return null
    }

    fun checkPathsAsync(activity: Activity, paths: List<String>, onDone: (List<String>) -> Unit) {
        vm.run {
            vm.postEvent("_check_start", paths.size)
            // The scan returns the input list unchanged, so onDone receives all paths, not just
            // the one needing access.
            val result = withContext(Dispatchers.IO) {
                for (p in paths) {
                    pendingPath = resolvePath(p)
                    if (pendingPath != null) {
                        if (!SdkCheck.isKitKat()) callback = { onDone(paths) }
                        break
                    }
                }
                paths
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity) { onDone(result) }
        }
    }

    fun checkPathAsync(activity: Activity, path: String, onDone: (String) -> Unit) {
        vm.run {
            vm.postEvent("_check_start", 1)
            withContext(Dispatchers.IO) {
                pendingPath = resolvePath(path)
                // Only the single path is resolved, so no loop or break is needed.
                if (pendingPath != null && !SdkCheck.isKitKat()) callback = { onDone(path) }
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity) { onDone(path) }
        }
    }

    fun checkMediaFolderAsync(activity: Activity, folder: MediaFolder, onDone: () -> Unit) {
        vm.run {
            // The count posted is folder.fileCount, while the scan walks folder.files.
            vm.postEvent("_check_start", folder.fileCount)
            withContext(Dispatchers.IO) {
                for (f in folder.files) {
                    pendingPath = resolvePath(f.path)
                    if (pendingPath != null) {
                        if (!SdkCheck.isKitKat()) callback = onDone
                        break
                    }
                }
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity, onDone)
        }
    }

    fun checkFileAsync(activity: Activity, file: PrivacyFile, onDone: () -> Unit) {
        vm.run {
            vm.postEvent("_check_start", 1)
            withContext(Dispatchers.IO) {
                pendingPath = resolvePath(file.encryptedPath!!)
                if (pendingPath != null && !SdkCheck.isKitKat()) callback = onDone
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity, onDone)
        }
    }

    fun checkFolderAsync(activity: Activity, folder: PrivacyFolder, onDone: (List<PrivacyFile>) -> Unit) {
        vm.run {
            vm.postEvent("_check_start", folder.fileCount)
            val files = withContext(Dispatchers.IO) {
                // Files are loaded on IO by the folder's dateAdded, and the same list goes to
                // onDone whether or not access is requested.
                val list = FileManager.getFiles(vm.context, folder.dateAdded)
                for (file in list) {
                    pendingPath = resolvePath(file.encryptedPath!!)
                    if (pendingPath != null) {
                        if (!SdkCheck.isKitKat()) callback = { onDone(list) }
                        break
                    }
                }
                list
            }
            vm.postEvent("_check_end", pendingPath)
            checkPendingAccess(activity) { onDone(files) }
        }
    }

    /**
     * If granted, the pending root gets a no-media file for the current user and a folder marker
     * before the continuation runs. The continuation also runs when access was refused, and then
     * both fields are cleared.
     */
    fun handlePendingAction(granted: Boolean) {
        vm.run {
            if (granted) {
                withContext(Dispatchers.IO) {
                    val dir = File(pendingPath!!)
                    PrivacyEnvInit.createNoMediaFile(AccountManager.currentUser.userId, dir)
                    PrivacyEnvInit.ensureFolderMarker(dir)
                }
            }
            callback?.invoke()
            callback = null
            pendingPath = null
        }
    }

    /**
     * Positive-button handler for the guide dialog: it logs the choice, turns autoRelock off and
     * requests tree access for the captured path, while pendingPath and callback stay set until
     * handlePendingAction runs.
     */
    private class ConfirmClickListener(
        private val activity: Activity,
        private val path: String
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            EventLogger.INSTANCE.logAuthDialog("ok")
            ReLockHelper.autoRelock = false
            ExternalStorage.requestTreeAccess(activity, path)
        }
    }
}
