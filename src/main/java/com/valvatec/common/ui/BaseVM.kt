package com.valvatec.common.ui

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope
import app.media.task.OneShotFlag
import app.media.task.Task
import app.media.task.TaskQueue
import com.lib.valuebinding.mvvm.AndroidViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * View model of one page. It is made by VMFactory with the page's context; work runs in its
 * viewModelScope, long file jobs go to the TaskQueue, and results reach the page as events.
 */
open class BaseVM(context: Context) : AndroidViewModel(context), LifecycleObserver {

    /** Runs the block on the main thread in this view model's scope. */
    fun run(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(block = block)
    }

    /** Fires the event on the main thread, after the caller's current work. */
    fun postEvent(key: String, value: Any?) {
        postSafe { fireEvent(key, value) }
    }

    /** Fires the event from any thread; it is dropped if the page has gone by then. */
    fun fireEventAllowLoss(key: String, value: Any?) {
        fireEvent(key, value)
    }

    private val tasks = mutableListOf<Task>()

    /** Queues a long job for VaultForegroundService. */
    fun submitTask(task: Task) {
        tasks.add(task)
        TaskQueue.instance.enqueue(task)
    }

    /** Stops this view model's cancellable jobs, queued or running. */
    fun clearTask() {
        tasks.forEach { (it as? OneShotFlag)?.reset() }
        tasks.clear()
    }

    open fun onSaveInstanceState(bundle: Bundle) {
    }

    open fun onStateRestored(bundle: Bundle) {
    }
}
