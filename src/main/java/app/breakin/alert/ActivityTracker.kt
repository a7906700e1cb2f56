/*
 * Counts started activities once register has hooked it into the application. Each
 * VisibilityListener is told when the count goes from 0 to 1 (visible) or from 1 to 0 (not
 * visible), and receives the activity that caused the change. Activities are also kept in a list
 * from creation until destruction.
 */
package app.breakin.alert

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private val activityList: MutableList<Activity> = mutableListOf()

    /**
     * addListener skips duplicates, so each listener is called once per change.
     */
    private val listeners: MutableList<VisibilityListener> = ArrayList()
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    interface VisibilityListener {
        fun onVisibilityChanged(context: Context?, visible: Boolean)
    }

    fun addListener(visibilityListener: VisibilityListener) {
        if (!listeners.contains(visibilityListener)) {
            listeners.add(visibilityListener)
        }
    }

    fun removeListener(visibilityListener: VisibilityListener) {
        listeners.remove(visibilityListener)
    }

    fun hasStartedActivity(): Boolean {
        return startedCount != 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityList.add(activity)
    }

    /**
     * Only the first start notifies listeners. An activity that starts while another is already
     * started changes only the count.
     */
    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            for (l in listeners) {
                l.onVisibilityChanged(activity, true)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    /**
     * Only the stop that brings the count back to zero notifies listeners, with visible set to
     * false.
     */
    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            for (l in listeners) {
                l.onVisibilityChanged(activity, false)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityList.remove(activity)
    }
}
