/*
 * Unhides a list of privacy files through FileManager.unhideFiles. Each file's result updates
 * progress and reaches the caller, and the overall status goes to resultCallback at the end.
 */
package app.media.task

import com.valvatec.pojo.PrivacyFile
import app.breakin.alert.FileManager
import common.env.CommonEnv

class PrivacyFileMoveTask(private val files: List<PrivacyFile>,
                          private val callback: (status: Int, srcFile: PrivacyFile, index: Int) -> Boolean,
                          private val resultCallback: (status: Int) -> Unit
) : OneShotFlag() {

    override fun run(listener: Task.ProgressListener) {
        val total = files.size
        val status = FileManager.unhideFiles(CommonEnv.getContext(), files) { status, destFile, index ->
            listener.onProgress(total, index + 1)
            // A cleared inherited flag forces false regardless of the caller's answer.
            callback.invoke(status, destFile, index) && flag.get()
        }
        resultCallback.invoke(status)
    }

}
