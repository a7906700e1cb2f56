/*
 * Imports a whole media folder into privacy storage through FileManager.importFolder. Progress is
 * measured against the folder's fileCount, each moved file is forwarded to the caller, and the
 * resulting PrivacyFolder is handed to resultCallback.
 */
package app.media.task

import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import app.breakin.alert.FileManager
import common.env.CommonEnv

class FolderMoveTask(private val folder: MediaFolder,
                     private val callback: (status: Int, srcFile: MediaFile, destFile: PrivacyFile, index: Int) -> Boolean,
                     private val resultCallback: (folder: PrivacyFolder) -> Unit
) : OneShotFlag(){

    override fun run(listener: Task.ProgressListener) {
        val total = folder.fileCount
        val privacyFolder = FileManager.importFolder(CommonEnv.getContext(), folder) { status, srcFile, destFile, index ->
            listener.onProgress(total, index + 1)
            // The caller's answer is combined with the inherited flag, so clearing the flag turns
            // every later answer false.
            callback.invoke(status, srcFile, destFile, index) && flag.get()
        }
        resultCallback.invoke(privacyFolder)
    }

}
