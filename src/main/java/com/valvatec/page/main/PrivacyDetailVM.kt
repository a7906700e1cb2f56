/*
 * Keeps the hidden files shown in a preview pager, the index of the one on screen, and a list of
 * their video entries, and runs delete or unhide on the current file. initData fills dataList
 * synchronously, but videoList is filled later on the IO dispatcher. delete and unHide fire a
 * progress start event, call FileManager off the main thread, then fire the end event. On success
 * afterRemoved drops the current item; on failure a toast event carries the message, and statistic
 * reports every outcome.
 */
package com.valvatec.page.main

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import logging.Logger
import media.player.core.VideoInfo
import app.breakin.alert.FileManager
import app.breakin.alert.StoragePermissionHelper
import app.analytics.EventLogger
import app.cache.FileRecord
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivacyDetailVM(context: Context) : BaseVM(context) {
    companion object {
        // 列表已空时关闭页面
        const val EVENT_CLOSE = "_event_close"
        // 需要刷新列表，不能关闭页面
        const val EVENT_MESSAGE = "_event_message"
        // 弹出一条Toast信息后不需要列表刷新
        const val EVENT_TOAST = "_event_toast"
    }

    /**
     * Index into dataList that currentData reads directly, so it must stay within 0 to
     * dataList.size - 1 or the getter throws IndexOutOfBoundsException.
     */
    var currentPosition: Int = 0
    val currentData: PrivacyFile
        get() = dataList[currentPosition]

    val videoList = mutableListOf<VideoInfo>()

    val extSdAuthHelper = StoragePermissionHelper(this)

    /**
     * Files still shown; afterRemoved moves each deleted or unhidden item from here into
     * removeList.
     */
    var dataList = ArrayList<PrivacyFile>()
    var removeList = ArrayList<PrivacyFile>()

    fun initData(position: Int, mediaList: List<PrivacyFile>) {
        dataList.clear()
        videoList.clear()
        this.dataList.addAll(mediaList)
        // Reads the passed list rather than dataList, so removals from dataList during
        // classification do not affect it.
        viewModelScope.launch(Dispatchers.IO) { classify(mediaList) }
        currentPosition = position
    }

    /**
     * Only PrivacyVideoFile entries are converted and photos are skipped, so videoList indexes
     * differ from dataList ones. Example: [photo, video] puts the video at 1 in dataList but 0 in
     * videoList.
     */
    private fun classify(mediaList: List<PrivacyFile>) {
        mediaList.forEach {
            when (it) {
                is PrivacyVideoFile -> {
                    val file = convertToVideoInfo(it)
                    videoList.add(file)
                }
            }
        }
    }

    private fun convertToVideoInfo(mediaFile: PrivacyVideoFile): VideoInfo {
        val videoInfo = VideoInfo()
        videoInfo.setBufferPosition(mediaFile.dateTaken)
        videoInfo.setDuration(mediaFile.duration2)
        videoInfo.setPath(mediaFile.encryptedPath)
        videoInfo.setVideoWidth(mediaFile.type)
        videoInfo.setVideoHeight(mediaFile.status)
        videoInfo.setErrorMessage(mediaFile.thumbnailPath)
        videoInfo.setPlayState(mediaFile.duration.toInt())
        videoInfo.setFallbackPath(mediaFile.name)
        videoInfo.setSourceUrl(mediaFile.coverPath)
        Logger.warn("PrivacyDetail", "${mediaFile.type}=${mediaFile.status}")
        return videoInfo
    }

    /**
     * Builds a fresh VideoInfo and finds it with indexOf, so the result depends on VideoInfo
     * equality and is -1 when nothing matches.
     */
    fun indexOfVideo(privacyFile: PrivacyVideoFile): Int {
        return videoList.indexOf(convertToVideoInfo(privacyFile))
    }

    /**
     * The video and photo flags are 1 only for the matching subclass and both stay 0 for any other
     * PrivacyFile; the last argument is 0 for success and 1 for failure.
     */
    fun statistic(act: String, file: PrivacyFile, succeeded: Boolean) {
        var video = 0
        var photo = 0
        when (file) {
            is PrivacyVideoFile -> {
                video = 1
            }
            is PrivacyPhotoFile -> {
                photo = 1
            }
        }
        EventLogger.INSTANCE.logEditFile(act, "preview", video, photo, if (succeeded) 0 else 1)
    }

    fun delete(file: PrivacyFile) {
        fireEvent("_process_start", FileRecord(context.getString(R.string.deleting), 1))
        viewModelScope.launch {
            val succeeded = withContext(Dispatchers.IO) { FileManager.deleteFile(context, file) }
            fireEvent("_process_end")
            // FileManager returns 0 on success; any other value counts as failure and the item
            // stays in the list.
            if (succeeded == 0) {
                afterRemoved(true)
                statistic("delete", file, true)
            } else {
                fireEvent(EVENT_TOAST, context.getString(R.string.x_file_deleted_fail, file.name))
                statistic("delete", file, false)
            }
        }
    }

    fun unHide(file: PrivacyFile) {
        fireEvent("_process_start", FileRecord(context.getString(R.string.unhide), 1))
        viewModelScope.launch {
            val succeeded = withContext(Dispatchers.IO) { FileManager.unhideFile(context, file) }
            fireEvent("_process_end")
            if (succeeded == 0) {
                statistic("unhide", file, true)
                afterRemoved(false)
            } else {
                statistic("unhide", file, false)
                fireEvent(EVENT_TOAST, context.getString(R.string.x_file_unhided_fail, file.name))
            }
        }
    }

    private fun afterRemoved(isDelete: Boolean) {
        // Removes whatever sits at currentPosition, which is taken to be the file just processed.
        val file = dataList.removeAt(currentPosition)
        removeList.add(file)
        toastRemoved(isDelete, file)
        // With one item left at position 0, removal empties the list and EVENT_CLOSE closes the
        // page; otherwise EVENT_MESSAGE asks for a refresh.
        if (dataList.isEmpty())
            fireEvent(EVENT_CLOSE, file)
        else
            fireEvent(EVENT_MESSAGE, file)
    }

    private fun toastRemoved(isDelete: Boolean, privacyFile: PrivacyFile) {
        if (isDelete) {
            Toast.makeText(context, context.getString(R.string.x_file_deleted, privacyFile.name), Toast.LENGTH_LONG)
                .show()
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.x_file_unhided, privacyFile.name),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    fun getType(file: PrivacyFile): String {
        return when (file) {
            is PrivacyVideoFile -> "video"
            else -> "pic"
        }
    }
}
