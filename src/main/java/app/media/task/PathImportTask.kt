/*
 * Imports an explicit list of file paths into the privacy folder "VidMate". Paths are handled in
 * order, and each gets exactly one onFileImported call with its list index and one progress
 * update, until the inherited flag is cleared. onStart comes first and onCount last, with the
 * folder fetched or created only once a file converts.
 */
package app.media.task

import android.os.Environment
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PrivacyFile
import app.breakin.alert.FileManager
import app.breakin.alert.MediaHelper
import common.env.CommonEnv
import logging.Logger
import java.io.File

class PathImportTask(private val paths: MutableList<String>, private val callback: ScanCallback) : OneShotFlag() {

    companion object {}

    override fun run(listener: Task.ProgressListener) {
        callback.onStart()
        val context = CommonEnv.getContext()
        val folder by lazy {
            FileManager.getOrCreateFolder(context, "VidMate")
        }
        for (i in 0 until paths.size) {
            if (!flag.get()) {
                break
            }
            var mediaFile: MediaFile? = null
            // Status stays 0 unless hideFile returns a value for a converted file.
            var status = 0
            var privacyFile: PrivacyFile? = null
            val file = File(paths[i])
            if (file.exists()) {
                mediaFile = convertToMediaFile(file)
                if (null != mediaFile) {
                    privacyFile = MediaHelper.toPrivacyFile(mediaFile, folder.dateAdded, folder.uid, folder.name)
                    status = FileManager.hideFile(context, privacyFile)
                    callback.onFileImported(status, privacyFile, i)
                } else {
                    // Status 55 means the file exists but is not a supported media file.
                    callback.onFileImported(55, null, i)
                }
            } else {
                // Status 44 means the path does not exist.
                callback.onFileImported(44, null, i)
            }
            listener.onProgress(paths.size, i + 1)
        }
        // Reports the full list size even when the loop broke early on a cleared flag.
        callback.onCount(paths.size)
    }

    private fun convertToMediaFile(orgFile: File): MediaFile? {
        var file = orgFile
        val orgPath = file.path
        // Legacy "/storage/sdcard0/..." paths are mapped onto the current external storage root,
        // e.g. "/storage/sdcard0/DCIM/a.mp4" becomes "<root>/DCIM/a.mp4".
        if (orgPath.startsWith("/storage/sdcard0/")) {
            val externalStoragePath = Environment.getExternalStorageDirectory().path
            val fixedPath = orgPath.replace("/storage/sdcard0", externalStoragePath)
            val fixedFile = File(fixedPath)
            // The mapped path is used only when both lengths match; File.length() is 0 for missing
            // files, so two missing files also match.
            if (file.length() == fixedFile.length()) {
                file = fixedFile
            }
        }
        return MediaHelper.createMediaFile(file)
                .also {
                    if (null == it) {
                        Logger.warn("VidFromTask", "convert to MediaFile failed")
                    }
                }
    }

    interface ScanCallback {
        fun onStart()
        fun onCount(size: Int)
        fun onFileImported(status: Int, file: PrivacyFile?, index: Int)

        companion object
    }
}
