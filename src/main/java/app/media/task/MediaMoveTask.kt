/*
 * Hides a list of media files into an existing privacy folder through FileManager.hideFiles. Each
 * file's result updates progress and reaches the caller, and the overall status goes to
 * resultCallback once the call returns.
 */
package app.media.task

import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import app.breakin.alert.FileManager
import common.env.CommonEnv

class MediaMoveTask(private val mediaFiles: List<MediaFile>,
                    private val folder: PrivacyFolder,
                    private var callback: (status: Int, srcFile: MediaFile, destFile: PrivacyFile, index: Int) -> Boolean,
                    private var resultCallback: (status: Int) -> Unit
) : OneShotFlag() {

    override fun run(listener: Task.ProgressListener) {
        val total = mediaFiles.size
        val status = FileManager.hideFiles(CommonEnv.getContext(), mediaFiles, folder) { status, srcFile, destFile, index ->
            listener.onProgress(total, index + 1)
            // False is returned whenever the caller declines or the inherited flag has been
            // cleared.
            callback.invoke(status, srcFile, destFile, index) && flag.get()
        }
        resultCallback.invoke(status)
    }

}
