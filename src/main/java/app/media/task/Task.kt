/*
 * Declares a unit of work that reports total and current progress.
 */
package app.media.task

interface Task {
    fun run(listener: ProgressListener)

    interface ProgressListener {
        fun onProgress(total: Int, current: Int)
    }
}
