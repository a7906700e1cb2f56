/*
 * Backs the screen for one hidden-media folder. It loads the folder's files into the inherited
 * dataList, keeps running photo and video totals, and publishes both through binding values and
 * fired events. Hiding, deleting and unhiding share one shape: fire _process_start, do the work
 * while a per-item callback posts _progress and returns the running flag, then adjust the totals,
 * list, folder fileCount, folder-changed bus event and cover. initData must run first, because
 * every other method reads the lateinit privacyFolder.
 */
package com.valvatec.page.main

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.analytics.EventLogger
import app.analytics.HideFileEvents
import app.breakin.alert.FileManager
import app.breakin.alert.MediaHelper
import app.breakin.alert.SettingsPrefs
import app.breakin.alert.StoragePermissionHelper
import app.breakin.alert.sortComparator
import app.cache.CacheEntry
import app.cache.FileRecord
import app.cache.PageKey
import app.media.task.MediaMoveTask
import app.media.task.PrivacyFileMoveTask
import app.prefs.ExternalStorage
import app.util.transform.ColorOverlayTransform
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.flatfish.video.privacy.R
import com.valvatec.page.media.SelectVM
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderVM(context: Context) : SelectVM<PrivacyFile>(context) {
    /**
     * These totals are set from a full count in loadData, then only adjusted by deltas in
     * addFiles, deleteSelectedFiles, unHideSelectedFiles and remove.
     */
    private var photosCount: Int = 0
    private var videosCount: Int = 0

    /**
     * Tallies items by runtime type, and an item that is neither subtype is not counted; for
     * example, photo, video, photo gives 2 to 1, with photos first in the pair.
     */
    private fun count(data: List<PrivacyFile>): Pair<Int, Int> {
        var photoCount = 0
        var videoCount = 0
        data.forEach {
            when (it) {
                is PrivacyPhotoFile -> photoCount++
                is PrivacyVideoFile -> videoCount++
            }
        }
        return photoCount to videoCount
    }

    private lateinit var privacyFolder: PrivacyFolder
    /**
     * On a mount-state change, sets every item's encryptionState to -1 and republishes the list so
     * each item is bound again.
     */
    val mediaMountObserver = Observer<Boolean> {
        dataList.forEach {
            it.encryptionState = -1
        }
        setBindingValue("_key_data", dataList)
    }
    var mSelectMode: Boolean = false

    /**
     * Each long-running method sets this true first and returns it from every progress callback,
     * so cancel() flipping it to false stops the work at its next item.
     */
    private val running = AtomicBoolean(false)
    var isCollapsing = false
    val extHelper = StoragePermissionHelper(this)

    companion object {
        const val EVENT_CLICK = "_event_click"
        const val EVENT_DATA = "_event_data"
        const val UPDATE_BINDING = "_update_binding"
        const val KEY_NAME = "_name"
        const val KEY_INFO = "_info"
        const val KEY_BACKGROUND = "_background"
        const val EDIT_MODE = "_edit_mode"
        const val SHOW_SORT_DIALOG = "_show_sort_dialog"
        const val TOAST = "_toast"
    }

    /**
     * Sets privacyFolder, publishes the name and fires UPDATE_BINDING before loading starts.
     */
    fun initData(privacyFolder: PrivacyFolder) {
        this.privacyFolder = privacyFolder
        setBindingValue(KEY_NAME, privacyFolder.name)
        fireEvent(UPDATE_BINDING)
        loadData(privacyFolder)
    }

    fun loadData(privacyFolder: PrivacyFolder) {
        viewModelScope.launch {
            // Storage is queried only while the list is empty, so a repeated call republishes and
            // recounts the existing items instead of appending duplicates.
            if (dataList.isEmpty()) {
                val list = withContext(Dispatchers.IO) {
                    // Files are looked up by the folder's dateAdded value.
                    FileManager.getFiles(context, privacyFolder.dateAdded)
                }
                dataList.addAll(list)
            }

            if (dataList.isNotEmpty()) {
                setBindingValue("_key_data", dataList)
                val pair = count(dataList)
                videosCount = pair.second
                photosCount = pair.first
                fireEvent(EVENT_DATA, true)
            } else {
                fireEvent(EVENT_DATA, false)
            }

            // updateCount sets the summary text and fires EVENT_DATA again, this time derived from
            // the totals.
            updateCount()
            refreshCover()
        }
    }


    /**
     * Formats the summary with photos first, then videos. EVENT_DATA is true only when the
     * combined total is positive, so 3 photos and 0 videos gives true.
     */
    private fun updateCount() {
        setBindingValue(
            KEY_INFO, context.getString(
                R.string.gallery_info,
                photosCount,
                videosCount
            )
        )
        if (photosCount + videosCount > 0) {
            fireEvent(EVENT_DATA, true)
        } else {
            fireEvent(EVENT_DATA, false)
        }
    }

    /**
     * The callback receives a result code, the source media, the resulting record and an index c.
     * Progress is posted as c + 1, so the third item reports 3.
     */
    fun addFiles(files: List<MediaFile>) {

        running.set(true)
        viewModelScope.launch {
            val list = mutableListOf<PrivacyFile>()

            fireEvent("_process_start", FileRecord(context.getString(R.string.encrypting), files.size))

            submitTask(MediaMoveTask(files, privacyFolder, { i, media, r, c ->
                when (i) {
                    0 -> {
                        // Code 0 collects the record; each item is inserted at the front of the
                        // batch, and the final order is set by the sort below.
                        list.add(0, r)
                    }
                    102 -> {
                        fireEvent("_toast", R.string.hide_fail_exist)
                    }
                }
                HideFileEvents.INSTANCE.logHideFile(
                    i, ExternalStorage.isExternalStorageMounted(), media.path,
                    r.vaultPath
                )

                fireEventAllowLoss("_progress", c + 1)
                // The returned flag tells the task whether to go on.
                running.get()
            }) { size ->
                val failCount = files.size - size
                val pair = count(list)
                val totalPhotoCount = pair.first
                val totalVideoCount = pair.second
                videosCount += totalVideoCount
                photosCount += totalPhotoCount
                EventLogger.INSTANCE.logEditFile(
                    "hide", "files", totalVideoCount, totalPhotoCount,
                    failCount
                )

                // New items are prepended, then the whole list is re-sorted by the saved sort type
                // so it matches the order sort() produces.
                dataList.addAll(0, list)
                dataList.sortWith(sortComparator(SettingsPrefs.INSTANCE.getSortType(context)))
                setBindingValue("_key_data", dataList)
                val msg = if (failCount == 0) {
                    context.getString(R.string.x_file_added, "$size")
                } else {
                    context.getString(R.string.n_file_added_n_fail, size, failCount)
                }

                fireEvent("_process_end", PageKey(msg, size, failCount))
                updateCount()

                // The bus post and cover refresh happen only when at least one file was added.
                privacyFolder.fileCount = dataList.size
                if (list.size > 0) {
                    LiveEventBus.get<PrivacyFolder>("event_main_data_changed")
                        .post(privacyFolder)
                    refreshCover()
                }
            })
        }
    }


    fun cancel() {
        running.set(false)
    }

    /**
     * Unlike the two task-based methods, this awaits FileManager.deleteFiles on the IO dispatcher
     * and continues with the success count it returns.
     */
    fun deleteSelectedFiles() {
        running.set(true)
        viewModelScope.launch {
            val list = mutableListOf<PrivacyFile>()

            fireEvent(
                "_process_start",
                FileRecord(context.getString(R.string.deleting), selectedList.size)
            )

            val successCount = withContext(Dispatchers.IO) {
                FileManager.deleteFiles(context, selectedList) { i, privacyFile, c ->
                    if (privacyFolder.coverPath == privacyFile.encryptedPath) {
                        privacyFolder.coverPath = null
                        FileManager.updateFolder(context, privacyFolder)
                    }
                    when (i) {
                        0 -> {
                            list.add(privacyFile)
                        }
                    }
                    fireEventAllowLoss("_progress", c + 1)
                    running.get()
                }
            }
            // selectCount() is read before selectedList is trimmed, so 5 selected with 4 deleted
            // gives 1.
            val failCount = selectCount() - successCount

            val pair = count(list)
            val totalPhotoCount = pair.first
            val totalVideoCount = pair.second
            videosCount -= totalVideoCount
            photosCount -= totalPhotoCount
            EventLogger.INSTANCE.logEditFile(
                "delete", "files", totalVideoCount, totalPhotoCount, failCount
            )

            // Only files reported as deleted leave selectedList, so failed ones stay selected.
            selectedList.removeAll(list)
            dataList.removeAll(list)
            val msg = if (failCount == 0) {
                context.getString(R.string.x_file_deleted, "$successCount")
            } else {
                context.getString(R.string.n_file_deleted_n_fail, successCount, failCount)
            }
            fireEvent("_process_end", PageKey(msg, successCount, failCount))

            // With nothing left to select, the view is told to leave edit mode.
            if (dataList.isEmpty()) {
                fireEvent(EDIT_MODE, false)
            }
            setBindingValue("_key_data", dataList)

            updateCount()
            privacyFolder.fileCount = dataList.size
            if (list.size > 0) {
                LiveEventBus.get<PrivacyFolder>("event_main_data_changed")
                    .post(privacyFolder)
                refreshCover()
            }
        }
    }

    /**
     * Moves the selected files back out through PrivacyFileMoveTask, using the same callback
     * contract as addFiles: code 0 collects the file, 102 shows the already-exists toast, and the
     * returned flag decides whether to continue.
     */
    fun unHideSelectedFiles() {
        viewModelScope.launch {
            val list = mutableListOf<PrivacyFile>()

            fireEvent(
                "_process_start",
                FileRecord(context.getString(R.string.unhide), selectedList.size)
            )
            running.set(true)
            submitTask(PrivacyFileMoveTask(selectedList, { i, file, c ->
                if (privacyFolder.coverPath == file.encryptedPath) {
                    privacyFolder.coverPath = null
                    FileManager.updateFolder(context, privacyFolder)
                }
                when (i) {
                    0 -> {
                        list.add(file)
                    }
                    102 -> {
                        fireEvent("_toast", R.string.unhide_fail_exist)
                    }
                }
                fireEventAllowLoss("_progress", c + 1)
                running.get()
            }) { successCount ->
                val failCount = selectedList.size - successCount
                val pair = count(list)
                val photoCount = pair.first
                val videoCount = pair.second
                videosCount -= videoCount
                photosCount -= photoCount

                EventLogger.INSTANCE.logEditFile(
                    "unhide", "files", videoCount, photoCount,
                    failCount
                )

                selectedList.removeAll(list)
                dataList.removeAll(list)
                if (dataList.isEmpty()) {
                    fireEvent(EDIT_MODE, false)
                }
                setBindingValue("_key_data", dataList)
                val msg = if (failCount == 0) {
                    context.getString(R.string.x_file_unhided, "$successCount")
                } else {
                    context.getString(R.string.n_file_unhided_n_fail, successCount, failCount)
                }
                fireEvent("_process_end", PageKey(msg, successCount, failCount))
                updateCount()
                privacyFolder.fileCount = dataList.size
                if (list.size > 0) {
                    LiveEventBus.get<PrivacyFolder>("event_main_data_changed")
                        .post(privacyFolder)

                    refreshCover()
                }
            })
        }
    }

    /**
     * Drops files that were removed elsewhere. Storage is written only for the folder record, and
     * only when its cover was among the removed files.
     */
    fun remove(removedList: List<PrivacyFile>) {
        viewModelScope.launch {
            // Clear the folder cover when it points at a removed file
            for (file in removedList) {
                if (privacyFolder.coverPath == file.encryptedPath) {
                    privacyFolder.coverPath = null
                    withContext(Dispatchers.IO) {
                        FileManager.updateFolder(context, privacyFolder)
                    }
                }
            }
            // Unlike the other paths, the bus event is posted even when no item matched.
            dataList.removeAll(removedList)
            privacyFolder.fileCount = dataList.size
            LiveEventBus.get<PrivacyFolder>("event_main_data_changed")
                .post(privacyFolder)

            val pair = count(removedList)
            videosCount -= pair.second
            photosCount -= pair.first

            setBindingValue("_key_data", dataList)
            refreshCover()
            updateCount()
        }
    }

    /**
     * Sorts in place and republishes. The bus post lets listeners see the folder again, and
     * refreshCover takes the new first item as the preview.
     */
    fun sort(type: Int) {
        dataList.sortWith(sortComparator(type))
        setBindingValue("_key_data", dataList)
        LiveEventBus.get<PrivacyFolder>("event_main_data_changed").post(privacyFolder)
        refreshCover()
    }

    /**
     * The first list item becomes the preview path, or null when the list is empty.
     * MediaHelper.resolveCover then picks the final path from the folder's fields, and it is
     * wrapped with a center crop and color overlay as the background.
     */
    private fun refreshCover() {
        if (dataList.isNotEmpty()) {
            privacyFolder.previewPath = dataList[0].encryptedPath
        } else {
            privacyFolder.previewPath = null
        }
        val path = MediaHelper.resolveCover(privacyFolder)

        val background = CacheEntry(path)
        background.setBitmap(
            MultiTransformation(
                CenterCrop(),
                // translucent dark overlay
                ColorOverlayTransform(context, color = 0x470A0A0A)
            )
        )
        setBindingValue(KEY_BACKGROUND, background)
    }

    /**
     * data must be an Int menu id, as the cast requires. The show action flips between list and
     * grid and re-fires the data state so the view rebuilds in the new layout.
     */
    override fun onViewEvent(type: String, data: Any?) {
        super.onViewEvent(type, data)
        when (data as Int) {
            R.id.action_menu_show -> {
                val listShown = SettingsPrefs.INSTANCE.isListShown(context)
                // The logged label reflects the mode in effect before the toggle.
                EventLogger.INSTANCE.logActClick(
                    if (listShown) "list_show" else "grid_show",
                    "folder"
                )
                SettingsPrefs.INSTANCE.setListShown(context, !listShown)
                fireEvent(UPDATE_BINDING)
                setBindingValue("_key_data", dataList)
                fireEvent(EVENT_DATA, dataList.isNotEmpty())
            }
            R.id.action_menu_sort -> {
                EventLogger.INSTANCE.logActClick("sort", "folder")
                fireEvent(SHOW_SORT_DIALOG)
            }
            R.id.action_menu_edit -> {
                // In select mode, this action switches between select-all and clear, and does
                // nothing when count() is zero; outside select mode it asks the view to enter edit
                // mode.
                if (mSelectMode) {
                    if (count() > 0) {
                        if (isSelectAll()) {
                            clearSelect()
                        } else {
                            selectAll()
                        }
                    }
                } else {
                    fireEvent(EDIT_MODE, true)

                }
            }
        }
    }

}
