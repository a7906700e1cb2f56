/*
 * Backs the main folder screen: it holds the cached list of private folders and reports photo and
 * video counts. It also runs bulk delete, unhide, hide and import jobs, and sends their results to
 * the view through fireEvent and setBindingValue using the keys declared in the companion.
 * initArgs stores the user and calls loadData, which reloads folders, file counts and unnotified
 * break-in alerts. Most changing operations finish with loadData(true) so the list is re-read from
 * FileManager. The delete, unhide and hide jobs report each file through callbacks that return
 * running.get(), a flag that cancel() sets to false. Every job opens with _process_start carrying
 * a FileRecord, emits _progress per file and closes with _process_end carrying a PageKey.
 */
package com.valvatec.page.main

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import common.env.CommonEnv
import app.base.lib.common.pkg.PackageUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import app.breakin.alert.AccountManager
import app.breakin.alert.BreakInAlertsHelper
import app.breakin.alert.FileManager
import app.breakin.alert.GuidePrefs
import app.breakin.alert.StoragePermissionHelper
import app.breakin.alert.UserPreferencesHelper
import app.cache.FileRecord
import app.cache.PageKey
import app.analytics.EventLogger
import app.media.task.FileImportTask
import app.media.task.FolderFileMoveTask
import app.media.task.FolderMoveTask
import app.media.task.PathImportTask
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.BreakInAlert
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import com.valvatec.pojo.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All folder, count and alert lookups are done on Dispatchers.IO inside viewModelScope, and their
 * results are applied back on the coroutine's own context.
 */
class MainVM(context: Context) : BaseVM(context) {

    /**
     * Keys shared with the view: fireEvent and setBindingValue are called with these strings, so
     * the view has to listen on the same values. The IMPORT_* numbers are the payloads sent with
     * EVENT_IMPORT.
     */
    companion object {
        const val ACCOUNT = "_account"
        const val TOAST = "_toast"
        const val CLICK = "_click"
        const val ERROR = "_error"
        const val ITEM_CHANGE = "_item_change"

        const val KEY_DATA = "_key_data"
        const val EVENT_DATA = "_event_data"
        const val EVENT_IMPORT = "_event_import"

        const val PHOTO_COUNT = "_photo_count"
        const val VIDEO_COUNT = "_video_count"

        const val HAS_BREAK_IN_ALERT = "has_break_in_alert"

        //banner显示时机
        const val IMPORT_HIDE = 0 //banner隐藏
        const val IMPORT_NOTICE = 1 //banner显示
        const val IMPORT_TOOLBAR = 2 //toobar显示
    }

    /**
     * Set only by initArgs; in this class only its email is read, when ACCOUNT is fired.
     */
    var user: User? = null

    val extHelper = StoragePermissionHelper(this)
    /**
     * Folder cache. It is filled from disk only when empty or when forced, and the same instance
     * is rebound under KEY_DATA each time. Name-conflict checks in createFolder and
     * updateFolderName see only what the last load put here.
     */
    private val dataList = ArrayList<PrivacyFolder>()
    /**
     * Shared by deleteFolder, unHideFolder and addFolder. Each sets it to true when it starts, and
     * their per-file callbacks return its current value. cancel() sets it to false.
     */
    private val running = AtomicBoolean(false)

    /**
     * Returns -1 when the folder is not in the cached list; matching uses PrivacyFolder equality.
     */
    fun index(folder: PrivacyFolder): Int = dataList.indexOf(folder)

    /**
     * Fires ACCOUNT with null when no user is given, then loads without force, so a list that is
     * already filled is reused rather than re-read.
     */
    fun initArgs(user: User?) {
        this.user = user
        fireEvent(ACCOUNT, user?.email)
        loadData()
    }

    /**
     * 判断有没有安装vidmate
     */
    private fun installedVidmate() = PackageUtils.isAppInstalled(context, "com.nemo.vidmate")

    /**
     * 确定有没有点击过导入按钮，
     * 没有安装VDM隐藏导入banner
     * 安装过VDM同时没点击过导入按钮显示导入banner
     * 安装过VDM并且点击过导入按钮显示导入toolbar
     */
    private fun noticeShowEvent(): Int {
        // The clicked flag only matters when the package is installed; without it the result is
        // always IMPORT_HIDE.
        return if (installedVidmate()) {
            if (GuidePrefs.INSTANCE.isImportClicked(context)) IMPORT_TOOLBAR else IMPORT_NOTICE
        } else {
            IMPORT_HIDE
        }
    }

    /**
     * Recounts files without re-reading the folder list, then rebinds the cached dataList
     * unchanged.
     */
    fun refreshFolder() {
        viewModelScope.launch {
            val counts = withContext(Dispatchers.IO) {
                FileManager.getFileCounts(context)
            }
            // counts.second is the video count and counts.first the photo count, matching the
            // bindings below. That is why the logger receives them in swapped order.
            EventLogger.INSTANCE.logFileCount(counts.second, counts.first)
            setBindingValue(VIDEO_COUNT, "${counts.second}")
            setBindingValue(PHOTO_COUNT, "${counts.first}")

            setBindingValue(KEY_DATA, dataList)
        }
    }

    /**
     * Runs in this order: import banner state, folder list, file counts, then break-in alerts. The
     * banner state is sent on every call, even when the folder list is not reloaded.
     */
    fun loadData(force: Boolean = false) {
        viewModelScope.launch {
            //是否显示toolbar
            fireEvent(EVENT_IMPORT, noticeShowEvent())
            // Callers that have just changed files on disk pass force=true; otherwise a non-empty
            // cache is kept as is.
            if (force || dataList.isEmpty()) {
                val list = withContext(Dispatchers.IO) {
                    FileManager.getFolders(context)
                }
                // Clearing and refilling keeps the same list object that the binding already
                // holds, instead of swapping in the FileManager result.
                dataList.clear()
                dataList.addAll(list)
            }
            setBindingValue(KEY_DATA, dataList)
            // Tells the view whether at least one folder exists after this load.
            fireEvent(EVENT_DATA, dataList.isNotEmpty())

            val counts = withContext(Dispatchers.IO) {
                FileManager.getFileCounts(context)
            }
            EventLogger.INSTANCE.logFileCount(counts.second, counts.first)

            setBindingValue(VIDEO_COUNT, "${counts.second}")
            setBindingValue(PHOTO_COUNT, "${counts.first}")

            // Alerts are looked up only when the current user is enabled. Only alerts whose
            // notified flag is false are kept, and the list is sent even when it is empty.
            if (UserPreferencesHelper.isCurrentUserEnabled()) {
                val alerts = withContext(Dispatchers.IO) {
                    val user = AccountManager.currentUser
                    val breakInAlertList = arrayListOf<BreakInAlert>()
                    BreakInAlertsHelper.getBreakInAlertsByUser(user).forEach {
                        if (it.notified.not()) {
                            breakInAlertList.add(it)
                        }
                    }
                    return@withContext breakInAlertList
                }
                fireEvent(HAS_BREAK_IN_ALERT, alerts)
            }
        }
    }

    /**
     * Clears the flag first so callbacks of a job that is still running return false, then calls
     * clearTask.
     */
    fun cancel() {
        running.set(false)
        clearTask()
    }

    /**
     * Checks run in order: empty name, more than 32 characters, then an exact, case-sensitive
     * match in dataList. For example, a 33-character name fires folder_name_too_long and returns
     * false. True means creation was launched, not that it has finished.
     */
    fun createFolder(folderName: String): Boolean {
        if (TextUtils.isEmpty(folderName)) {
            fireEvent(ERROR, R.string.folder_name_is_empty)
        } else if (folderName.length > 32) {
            fireEvent(ERROR, R.string.folder_name_too_long)
        } else if (dataList.any { it.name == folderName }) {
            fireEvent(ERROR, R.string.folder_name_already_exists)
        } else {
            viewModelScope.launch {
                val folder = withContext(Dispatchers.IO) {
                    FileManager.getOrCreateFolder(CommonEnv.getContext(), folderName)
                }
                // Creation is logged as successful when the returned folder has a positive
                // dateAdded.
                EventLogger.INSTANCE.logCreateFolder(folder.dateAdded > 0)
                loadData(true)
            }
            return true
        }
        return false
    }

    /**
     * Uses the same checks as createFolder, and each failure logs "fail". The folder being renamed
     * is itself in dataList, so renaming it to its current name is reported as already existing.
     */
    fun updateFolderName(folder: PrivacyFolder, newName: String): Boolean {
        if (TextUtils.isEmpty(newName)) {
            EventLogger.INSTANCE.logRename("fail")
            fireEvent(ERROR, R.string.folder_name_is_empty)
        } else if (newName.length > 32) {
            EventLogger.INSTANCE.logRename("fail")
            fireEvent(ERROR, R.string.folder_name_too_long)
        } else if (conflictFolderName(newName)) {
            EventLogger.INSTANCE.logRename("fail")
            fireEvent(ERROR, R.string.folder_name_already_exists)
        } else {
            EventLogger.INSTANCE.logRename("suc")
            // The rename runs in GlobalScope, so it is not cancelled with viewModelScope.
            // ITEM_CHANGE fires right away, before the rename completes, and dataList is not
            // reloaded here.
            GlobalScope.launch(Dispatchers.IO) {
                FileManager.renameFolder(context, folder, newName)
            }
            fireEvent(ITEM_CHANGE)
            return true
        }
        return false
    }

    /**
     * Only tells the view an item changed; no data is touched here.
     */
    fun updateFolderCover() {
        fireEvent(ITEM_CHANGE)
    }

    private fun conflictFolderName(name: String): Boolean {
        return dataList.any { it.name == name }
    }

    /**
     * The cached folder is dropped only if FileManager reports it was removed, and the list is
     * updated locally without a reload.
     */
    fun deleteEmptyFolder(folder: PrivacyFolder) {
        viewModelScope.launch {
            val removed = withContext(Dispatchers.IO) {
                FileManager.deleteEmptyFolder(context, folder)
            }
            if (removed) {
                dataList.remove(folder)
                setBindingValue(KEY_DATA, dataList)
                fireEvent(EVENT_DATA, dataList.isNotEmpty())
            }
        }
    }

    /**
     * The progress total comes from folder.fileCount, not from fileList.size. done counts every
     * callback, and success is the value returned by deleteFolderFiles.
     */
    fun deleteFolder(folder: PrivacyFolder, fileList: List<PrivacyFile>) {
        running.set(true)

        viewModelScope.launch {
            val text = context.getString(R.string.deleting)
            val total = folder.fileCount
            fireEvent("_process_start", FileRecord(text, total))

            var videoCount = 0
            var imageCount = 0
            var done = 0

            var fail = 0
            var success = 0

            withContext(Dispatchers.IO) {
                success = FileManager.deleteFolderFiles(
                    context, folder, fileList
                ) { code, file, _ ->
                    done += 1
                    fireEventAllowLoss("_progress", done)
                    // Only code 0 counts toward the per-type totals; successful files that are
                    // neither video nor photo are not counted by type.
                    if (code == 0) {
                        if (file is PrivacyVideoFile) {
                            videoCount += 1
                        } else if (file is PrivacyPhotoFile) {
                            imageCount += 1
                        }
                    }
                    running.get()
                }
            }
            // Files not reached after a cancel are not counted as failures. For example, done 10
            // and success 8 give fail 2, which selects n_file_deleted_n_fail.
            fail = done - success
            EventLogger.INSTANCE.logEditFile("delete", "folder", videoCount, imageCount, fail)
            val msg = if (fail == 0) context.getString(
                R.string.x_file_deleted, success.toString()
            ) else context.getString(
                R.string.n_file_deleted_n_fail, success, fail
            )
            fireEvent("_process_end", PageKey(msg, success, fail))
            // A reload happens when any file was processed, or when the folder had no files, in
            // which case no callback fired.
            if (done > 0 || folder.fileCount == 0) {
                loadData(true)
            }
        }
    }

    /**
     * Same flow as deleteFolder, but the work runs in a FolderFileMoveTask handed to submitTask.
     * The second lambda receives the success count once the task ends.
     */
    fun unHideFolder(folder: PrivacyFolder, fileList: List<PrivacyFile>) {
        running.set(true)

        viewModelScope.launch {
            val text = context.getString(R.string.unhide)
            val total = folder.fileCount
            fireEvent("_process_start", FileRecord(text, total))

            var videoCount = 0
            var imageCount = 0
            var done = 0

            val task =
                FolderFileMoveTask(folder, fileList, { code, fromFile, _ ->
                    done++
                    fireEventAllowLoss("_progress", done)
                    if (code == 0) {
                        if (fromFile is PrivacyVideoFile) {
                            videoCount += 1
                        } else if (fromFile is PrivacyPhotoFile) {
                            imageCount += 1
                        }
                    } else if (code == 102) {
                        //目标文件已存在
                        fireEvent(TOAST, R.string.unhide_fail_exist)
                    }
                    running.get()
                }) { success ->
                    val fail = done - success
                    EventLogger.INSTANCE.logEditFile("unhide", "folder", videoCount, imageCount, fail)
                    val msg = if (fail == 0) {
                        context.getString(R.string.x_file_unhided, success.toString())
                    } else context.getString(R.string.n_file_unhided_n_fail, success, fail)
                    fireEvent("_process_end", PageKey(msg, success, fail))
                    if (done > 0 || folder.fileCount == 0) {
                        loadData(true)
                    }
                }
            submitTask(task)
        }
    }

    /**
     * Only CLICK is handled, and its value is cast to Int, so a non-Int value throws. The menu
     * import action shows the banner again with IMPORT_NOTICE. Both banner buttons set the clicked
     * flag once and switch to the toolbar, and the positive one also starts a scan import.
     */
    override fun onViewEvent(event: String, value: Any?) {
        if (event == CLICK) {
            when (value as Int) {
                R.id.action_menu_import -> fireEvent(EVENT_IMPORT, IMPORT_NOTICE)
                R.id.banner_negative -> {
                    val clicked = GuidePrefs.INSTANCE.isImportClicked(context)
                    // The label is "alert" on the first click, before the flag is saved, and
                    // "icon" on later clicks.
                    EventLogger.INSTANCE.logImportBanner("cancel", if (!clicked) "alert" else "icon")
                    if (!clicked) {
                        GuidePrefs.INSTANCE.setImportClicked(context, true)
                    }
                    fireEvent(EVENT_IMPORT, IMPORT_TOOLBAR)
                }
                R.id.banner_positive -> {
                    val clicked = GuidePrefs.INSTANCE.isImportClicked(context)
                    EventLogger.INSTANCE.logImportBanner("import", if (!clicked) "alert" else "icon")
                    if (!clicked) {
                        GuidePrefs.INSTANCE.setImportClicked(context, true)
                    }
                    fireEvent(EVENT_IMPORT, IMPORT_TOOLBAR)
                    actionScanAndImport()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The total is unknown when the job starts, so _process_start carries 0. Progress is reported
     * as done + 1 from each file callback.
     */
    private fun actionScanAndImport() {
        fireEvent(
            "_process_start",
            FileRecord(
                context.getString(R.string.x_file_imported, "0"),
                0,
                context.getString(R.string.importing)
            )
        )
        val callback = object : FileImportTask.ImportCallback {

            private var videoCount = 0
            private var photoCount = 0

            override fun onFileImported(code: Int, file: PrivacyFile?, done: Int) {
                if (code == 0) {
                    if (file is PrivacyVideoFile) {
                        videoCount += 1
                    } else if (file is PrivacyPhotoFile) {
                        photoCount += 1
                    }
                }
                fireEventAllowLoss("_progress", done + 1)
            }

            // success counts only video and photo files, so any other imported kind counts as a
            // failure. For example, total 5 with 3 videos and 1 photo gives success 4, fail 1 and
            // the n_file_imported_n_fail message.
            override fun onImported(total: Int) {
                if (total == 0) {
                    fireEvent(
                        "_process_end",
                        PageKey(context.getString(R.string.not_file_imported, 0), 0, 0)
                    )
                } else {
                    EventLogger.INSTANCE.logImportVdm(total, videoCount, photoCount)
                    val success = videoCount + photoCount
                    val fail = total - success
                    val msg = if (total == 0) {
                        context.getString(R.string.not_file_imported, 0)
                    } else if (total == success) {
                        context.getString(
                            R.string.x_file_imported, success.toString()
                        )
                    } else {
                        context.getString(R.string.n_file_imported_n_fail, success, fail)
                    }
                    fireEvent("_process_end", PageKey(msg, success, fail))
                    if (success > 0) {
                        loadData(true)
                    }
                }
            }

            // Left empty; the result is handled in onImported.
            override fun onFinish() {
            }
        }
        submitTask(FileImportTask(callback))
    }

    /**
     * Unlike the scan import, the total is known up front as importList.size. A mutable copy of
     * the list is given to the task.
     */
    fun actionImportFromVid(importList: List<String>) {
        fireEvent(
            "_process_start",
            FileRecord(
                context.getString(R.string.x_file_imported, 0.toString()),
                importList.size,
                context.getString(R.string.importing)
            )
        )
        val callback = object : PathImportTask.ScanCallback {

            private var photoCount = 0
            private var videoCount = 0

            override fun onFileImported(code: Int, file: PrivacyFile?, done: Int) {
                if (code == 0) {
                    if (file is PrivacyVideoFile) {
                        videoCount += 1
                    } else if (file is PrivacyPhotoFile) {
                        photoCount += 1
                    }
                }
                fireEventAllowLoss("_progress", done + 1)
            }

            // Acts as the completion step and mirrors onImported. In addition, when anything
            // succeeded it posts the success count on the "event_import" bus channel.
            override fun onCount(total: Int) {
                if (total == 0) {
                    fireEvent(
                        "_process_end",
                        PageKey(context.getString(R.string.not_file_imported, 0), 0, 0)
                    )
                } else {
                    EventLogger.INSTANCE.logImportFromVid(total, videoCount, photoCount)
                    val success = videoCount + photoCount
                    val fail = total - success
                    val msg = if (total == 0) {
                        context.getString(R.string.not_file_imported, 0)
                    } else if (total == success) {
                        context.getString(
                            R.string.x_file_imported, success.toString()
                        )
                    } else {
                        context.getString(R.string.n_file_imported_n_fail, success, fail)
                    }
                    fireEvent("_process_end", PageKey(msg, success, fail))
                    if (success > 0) {
                        loadData(true)
                        LiveEventBus.get<Int>("event_import").post(success)
                    }
                }
            }

            override fun onStart() {
            }
        }
        submitTask(PathImportTask(importList.toMutableList(), callback))
    }

    /**
     * Moves a MediaFolder into private storage through FolderMoveTask. File types are taken from
     * the destination file, toFile.
     */
    fun addFolder(folder: MediaFolder) {
        running.set(true)
        viewModelScope.launch {
            val text = context.getString(R.string.encrypting)
            val total = folder.fileCount
            fireEvent("_process_start", FileRecord(text, total))

            var videoCount = 0
            var imageCount = 0
            var done = 0

            val task =
                FolderMoveTask(folder, { code, _, toFile, _ ->
                    done++
                    fireEventAllowLoss("_progress", done)
                    if (code == 0) {
                        if (toFile is PrivacyVideoFile) {
                            videoCount += 1
                        } else if (toFile is PrivacyPhotoFile) {
                            imageCount += 1
                        }
                    } else if (code == 102) {
                        //目标文件已存在
                        fireEvent(TOAST, R.string.hide_fail_exist)
                    }
                    running.get()
                }) { folder ->
                    val fail = done - folder.fileCount
                    EventLogger.INSTANCE.logEditFile("hide", "folder", videoCount, imageCount, fail)
                    val msg = if (fail == 0) {
                        context.getString(R.string.x_file_added, folder.fileCount.toString())
                    } else context.getString(
                        R.string.n_file_added_n_fail,
                        folder.fileCount,
                        fail
                    )
                    fireEvent("_process_end", PageKey(msg, folder.fileCount, fail))
                    // A reload happens when the resulting folder has a positive dateAdded or any
                    // file was processed.
                    if (folder.dateAdded > 0 || done > 0) {
                        loadData(true)
                    }
                }
            submitTask(task)
        }

    }

}
