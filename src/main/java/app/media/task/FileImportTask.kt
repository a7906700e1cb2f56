/*
 * Walks external storage up to the depth handed to the walker and imports every file ending in
 * ".vdmpvf" into the privacy folder "VidMate", which is fetched or created on first use. Each
 * matching file is turned into a MediaFile by its stripped name's MIME type, then into a
 * PrivacyFile, and hidden through FileManager. Each file's outcome goes to the callback with a
 * running index, and onImported and onFinish follow once the walk ends. The walk can be stopped
 * between files by clearing the inherited flag.
 */
package app.media.task

import android.os.Environment
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PrivacyFile
import app.analytics.EventLogger
import app.breakin.alert.FileManager
import app.breakin.alert.FileWalker
import app.breakin.alert.MediaHelper
import app.util.FileTypeUtil
import common.env.CommonEnv
import logging.Logger
import java.io.File

/**
 * 扫描外部存储, 将.vdmpvf文件导入隐私文件夹"VidMate"内
 */
class FileImportTask(private val callback: ImportCallback) : OneShotFlag() {

    companion object {}

    override fun run(listener: Task.ProgressListener) {
        val context = CommonEnv.getContext()
        val fileWalker = FileWalker()
        fileWalker.walk(Environment.getExternalStorageDirectory(), 7, object : FileWalker.FileVisitor {
            private var count = 0
            private var startTime = System.currentTimeMillis()
            // Lazy, so the folder is only fetched or created once a matching file converts.
            private val folder by lazy { FileManager.getOrCreateFolder(context, "VidMate") }
            private var maxDepth = 2000

            override fun visitFile(file: File, depth: Int): Int {
                // Depth 0 marks a new walk root, so the limit goes back to its starting value of
                // 2000.
                if (depth == 0) {
                    maxDepth = 2000
                }
                // A cleared flag makes every later visit return 1 instead of importing.
                if (!flag.get()) {
                    return 1
                }
                // Entries past the current limit and ".nomedia" markers return 2 rather than being
                // imported.
                if (depth > maxDepth || file.name == ".nomedia") {
                    return 2
                }
                if (file.name.endsWith(".vdmpvf")) {
                    // After the first match the depth limit is lifted for the rest of the walk.
                    maxDepth = Int.MAX_VALUE
                    val mediaFile = convertToMediaFile(file)
                    if (null != mediaFile) {
                        val privacyFile = MediaHelper.toPrivacyFile(mediaFile, folder.dateAdded, folder.uid, folder.name)
                        val status = FileManager.hideFile(context, privacyFile)
                        listener.onProgress(-1, depth + 1)
                        // The index passed is the count before increment, so the first match is 0
                        // and count ends equal to the number of matches, failed conversions
                        // included.
                        callback.onFileImported(status, privacyFile, count++)
                    } else {
                        // Status 101 reports a match that could not be converted, with no
                        // PrivacyFile.
                        callback.onFileImported(101, null, count++)
                    }
                }
                return 0
            }

            override fun onWalkStart() {
                startTime = System.currentTimeMillis()
            }

            override fun onWalkEnd() {
                // Logs the walk's duration and reports how many files it found.
                EventLogger.INSTANCE.logDevDuration(System.currentTimeMillis() - startTime, "import")
                // The count covers every matched file, successful or not.
                callback.onImported(count)
                callback.onFinish()
            }
        })
    }

    /**
     * The MIME type is read from the name with the vault suffix stripped, but the MediaFile is
     * still built from the original file; types other than image or video yield null.
     */
    private fun convertToMediaFile(file: File): MediaFile? {
        val newFile = MediaHelper.stripVaultSuffix(file)
        val mimeType = FileTypeUtil.getMimeType(newFile)
        var mediaFile: MediaFile? = null
        if (mimeType.startsWith("image")) {
            mediaFile = MediaHelper.createPictureFile(file)
        } else if (FileTypeUtil.getMimeType(newFile).startsWith("video")) {
            mediaFile = MediaHelper.createVideoFile(file)
        }
        if (null == mediaFile) {
            Logger.warn("ImportTask", "convert to MediaFile failed")
        }
        return mediaFile
    }

    interface ImportCallback {
        fun onImported(count: Int)
        fun onFinish()
        fun onFileImported(status: Int, file: PrivacyFile?, index: Int)
    }
}
