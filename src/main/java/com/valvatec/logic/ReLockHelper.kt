/*
 * Brings the lock start screen back when the app becomes visible after being hidden for longer
 * than 1500 ms, and sends the task to the back when the screen turns off while the lock is
 * enabled. startMonitoring registers a visibility listener with ActivityTracker and a screen-off
 * receiver, at most once while registered; stopMonitoring removes both. The object's state is
 * shared by all callers: contextRef holds the monitored context weakly, reentering is read by
 * StartActivity when it logs the open, and autoRelock can skip one relock.
 */
package com.valvatec.logic

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.breakin.alert.ActivityTracker
import app.breakin.alert.SettingsPrefs
import logging.Logger
import com.valvatec.page.activity.StartActivity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object ReLockHelper {
	var contextRef : WeakReference<Context>? = null
		private set

	private class ScreenStateListener : ActivityTracker.VisibilityListener {
		/**
		 * Starts at construction time, so a visible event that arrives before any hidden event is
		 * measured from when the listener was created.
		 */
		private var lastScreenOffTime = System.currentTimeMillis()
		override fun onVisibilityChanged(context: Context?, visible: Boolean) {
			if (visible) {
				// relock only when the app has been hidden for more than 1.5 seconds
				val duration = System.currentTimeMillis() - lastScreenOffTime
				// Example: hidden at 10000 ms and visible at 11200 ms gives 1200, so no relock;
				// visible at 12000 ms gives 2000, so it relocks.
				if (duration > 1500) {
					ReLockHelper.tryRelock(context!!)
				}
			} else {
				lastScreenOffTime = System.currentTimeMillis()
				// Set on every hide, so the next StartActivity logs its open as "reenter".
				ReLockHelper.reentering = true
			}
		}
	}

	private val screenListener = ScreenStateListener()

	private val screenReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (Intent.ACTION_SCREEN_OFF == intent.action) {
				val contextRef = ReLockHelper.contextRef
				val ctx = contextRef?.get()
				val softLocked = SettingsPrefs.INSTANCE.isLockEnabled(context)
				// Does nothing if stopMonitoring cleared the reference, if the context was
				// collected, or if the context is not an Activity.
				if (softLocked && ctx is Activity) {
					Logger.info("ReLockHelper", "moTaskToBack")
					ctx.moveTaskToBack(false)
				}
			}
		}
	}
	/**
	 * Keeps startMonitoring from adding the listener and receiver twice, and keeps stopMonitoring
	 * from removing them when they were never added.
	 */
	private val registered = AtomicBoolean(false)

	var reentering = false

	/**
	 * A one-shot switch: false skips the next tryRelock, which then sets it back to true.
	 */
	var autoRelock = true

	fun startMonitoring(context: Context) {
		reentering = false
		// Replaced on every call, even when the listener and receiver are already registered.
		contextRef = WeakReference(context)
		// called by main activity
		if (registered.compareAndSet(false, true)) {
			ActivityTracker.addListener(screenListener)

			val intentFilter = IntentFilter()
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
			// The receiver belongs to the context passed here, so stopMonitoring needs that same
			// context to unregister it.
			context.registerReceiver(screenReceiver, intentFilter)
		}
	}

	fun stopMonitoring(context: Context) {
		reentering = false
		contextRef = null
		if (registered.compareAndSet(true, false)) {
			ActivityTracker.removeListener(screenListener)
			context.unregisterReceiver(screenReceiver)
		}
	}

	fun tryRelock(context: Context) {
		if (autoRelock && SettingsPrefs.INSTANCE.isLockEnabled(context)) {
			relock(context, true)
		}
		// Reset whether or not a relock ran, so a false value suppresses exactly one attempt.
		autoRelock = true
	}

	fun relock(context: Context, reentering: Boolean) {
		// The property is set before the launch, so StartActivity.onCreate reads the new value.
		this.reentering = reentering
		StartActivity.start(context)
	}
}
