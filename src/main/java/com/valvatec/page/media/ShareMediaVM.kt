/*
 * Scans device storage for media folders of a chosen kind and keeps the result in memory. read
 * runs one MediaLibraryScanner pass, with PathFilter deciding which paths to exclude. It then logs
 * how long the scan took and caches the folders. Later reads return the cache until clearAll
 * empties it, and getMediaFolder gives index-checked access into the same list.
 */
package com.valvatec.page.media

import android.content.Context
import android.os.Build
import app.analytics.EventLogger
import app.breakin.alert.MediaLibraryScanner
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.MediaFolder
import java.io.File
import kotlin.system.measureTimeMillis

/**
 * 待分享媒体的文件夹扫描结果。
 */
class ShareMediaVM(context: Context) : BaseVM(context) {
    private val dataList = mutableListOf<MediaFolder>()

    val isEmpty: Boolean get() = dataList.isEmpty()

    /**
     * @param type 0=全部，1=视频，2=图片。
     */
    fun read(
        context: Context,
        type: Int = 0,
    ): List<MediaFolder> {
        // The cache check ignores type. After a video scan, a call asking for images still returns
        // the video folders until clearAll runs. The caller receives the internal list itself, so
        // clearAll also empties lists already handed out.
        if (dataList.isNotEmpty()) {
            return dataList
        }
        val scanner = MediaLibraryScanner(context)
        scanner.filter = PathFilter
        dataList.clear()
        val result =
            when (type) {
                1 -> {
                    val list: List<MediaFolder>
                    // Each branch times its scan and logs the milliseconds under its own key.
                    measureTimeMillis {
                        list = scanner.scanVideoFolders()
                    }.also {
                        EventLogger.INSTANCE.logDevDuration(it, "scan_video")
                    }
                    list
                }

                2 -> {
                    val list: List<MediaFolder>
                    measureTimeMillis {
                        list = scanner.scanImageFolders()
                    }.also {
                        EventLogger.INSTANCE.logDevDuration(it, "scan_image")
                    }
                    list
                }

                else -> {
                    val list: List<MediaFolder>
                    measureTimeMillis {
                        list = scanner.scanAllFolders()
                    }.also {
                        EventLogger.INSTANCE.logDevDuration(it, "scan_media")
                    }
                    list
                }
            }
        dataList.addAll(result)
        return dataList
    }

    fun getMediaFolder(position: Int): MediaFolder? =
        if (position !in dataList.indices) {
            null
        } else {
            dataList[position]
        }

    fun clearAll() {
        dataList.clear()
    }

    /**
     * 返回 true 表示该路径需要被排除。
     */
    private object PathFilter : (String) -> Boolean {
        override fun invoke(path: String): Boolean {
            if (path.startsWith("/system/media") ||
                path.contains(".android_privacy") ||
                path.contains(".android_vault")
            ) {
                return true
            }
            val file = File(path)
            // A path is kept only if it exists and is not a directory. When SDK_INT is 19 or
            // lower, it must also be writable. System media paths and the two hidden names are
            // always excluded.
            return !(file.exists() && !file.isDirectory && (Build.VERSION.SDK_INT > 19 || file.canWrite()))
        }
    }
}
