/*
 * Holds pending tasks in a FIFO queue and runs submitted work on a single background thread, one
 * runnable at a time. A lazily created shared instance serves the whole process.
 */
package app.media.task

import com.valvatec.services.VaultForegroundService
import common.env.CommonEnv
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class TaskQueue {
    private val queue = LinkedBlockingQueue<Task>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun enqueue(task: Task) {
        // offer never fails on this unbounded queue; the vault foreground service is started on
        // every enqueue.
        queue.offer(task)
        VaultForegroundService.start(CommonEnv.getContext())
    }

    fun dequeue(): Task? {
        // Returns null when the queue is empty instead of blocking.
        return queue.poll()
    }

    fun execute(r: Runnable) {
        // Runnables run in submission order on the single thread, separate from the task queue.
        executor.execute(r)
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskQueue() }
    }
}
