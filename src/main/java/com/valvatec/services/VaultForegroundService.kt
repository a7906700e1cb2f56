/*
 * Runs media tasks from TaskQueue, taking one per start command. While any task runs and no
 * activity is shown, it keeps a foreground notification with a progress bar. Each start dequeues a
 * task, counts it in runningCount and hands it to TaskQueue.execute, and progress callbacks
 * refresh the same notification id. ActivityTracker visibility events drop the notification when
 * an activity comes forward and bring it back when the app goes to the background while
 * runningFlag is still set.
 */
package com.valvatec.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import logging.Logger
import app.media.task.Task
import app.media.task.TaskQueue
import app.breakin.alert.ActivityTracker
import com.flatfish.video.privacy.R
import com.valvatec.page.activity.StartActivity
import java.util.concurrent.atomic.AtomicBoolean

class VaultForegroundService : Service(), ActivityTracker.VisibilityListener {
    companion object {
        private const val TAG = "VaultForegroundService"

        fun start(context: Context) {
            Logger.info(TAG, "startService")
            context.startService(Intent(context, VaultForegroundService::class.java))
        }
    }

    /**
     * True from the start of onStartCommand until every dequeued task finishes. onVisibilityChanged
     * reads it to decide whether to return to the foreground.
     */
    private val runningFlag: AtomicBoolean = AtomicBoolean(false)

    /** Number of dequeued tasks still running; guarded by runningFlag's monitor. */
    private var runningCount = 0

    /**
     * Skips the update while ActivityTracker reports a started activity, so progress does not
     * bring back a notification that onVisibilityChanged removed. Id 100 matches startForeground,
     * so the update replaces the foreground notification rather than adding a second one.
     */
    private fun updateNotification(max: Int, progress: Int) {
        Logger.debug(TAG, "updateNotifiProcess max=$max progress=$progress")
        if (ActivityTracker.hasStartedActivity()) {
            return
        }
        val notify = buildNotification(max, progress)
        (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(100, notify)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        ActivityTracker.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        stopForeground(true)
        ActivityTracker.removeListener(this)
    }

    /**
     * Each start command dequeues and runs at most one task. An empty queue clears the flag unless
     * a task is still running, and returns at once.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "onStartCommand")
        // Set before dequeuing, so a visibility change that arrives in between still sees work in
        // progress.
        runningFlag.set(true)
        val task = TaskQueue.instance.dequeue()
        if (task == null) {
            synchronized(runningFlag) {
                runningFlag.set(runningCount > 0)
            }
            return START_NOT_STICKY
        } else {
            synchronized(runningFlag) {
                runningCount++
                runningFlag.set(true)
            }
            // While an activity is visible no notification is shown. onVisibilityChanged starts
            // one if the app later goes to the background mid-task.
            if (!ActivityTracker.hasStartedActivity()) {
                startForegroundTask(0, 0)
            }
            // Runs on TaskQueue's executor. The notification is dropped and the flag cleared only
            // after the last running task.run returns; the service itself is not stopped here.
            TaskQueue.instance.execute {
                task.run(object : Task.ProgressListener {
                    override fun onProgress(max: Int, progress: Int) {
                        updateNotification(max, progress)
                    }
                })
                synchronized(runningFlag) {
                    if (--runningCount == 0) {
                        stopForegroundTask()
                        runningFlag.set(false)
                    }
                }
                Logger.info(TAG, "after GlobalScope")
            }
        }
        // Service's default return value is START_STICKY, unlike the empty-queue branch.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun stopForegroundTask() {
        Logger.info(TAG, "stopForeTask")
        stopForeground(true)
    }

    /**
     * Foreground removes the notification even mid-task. Background restarts it with an
     * indeterminate bar only while runningFlag is true, and later progress calls fill it in.
     */
    override fun onVisibilityChanged(activity: Context?, foreground: Boolean) {
        Logger.info(TAG, "onChange foreground=$foreground")
        if (foreground) {
            stopForeground(true)
        } else {
            if (runningFlag.get()) {
                startForegroundTask(0, 0)
            }
        }
    }

    private fun startForegroundTask(max: Int, progress: Int) {
        Logger.info(TAG, "startForegroundService")
        val notification = buildNotification(max, progress)
        startForeground(100, notification)
    }

    /**
     * Example: max 0 and progress 0, as startForegroundTask passes, give an indeterminate bar,
     * while onProgress(10, 3) shows three of ten.
     */
    private fun buildNotification(max: Int, progress: Int): Notification {
        val CHANNEL_ID = "process"
        // Android 8.0 and later need a channel before posting. Creating it again on each build
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel2(
                CHANNEL_ID,
                "First Channel",
                NotificationManager.IMPORTANCE_MAX
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.processing))
            .setProgress(max, progress, max == 0)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentIntent(setupContentIntent())
            .build()
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(value = 26)
    private fun createNotificationChannel2(channelId: String, channelName: String, importance: Int) {
        val channel = NotificationChannel(channelId, channelName, importance)
        (this.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager)
            .createNotificationChannel(channel)
    }

    /**
     * Tapping the notification opens StartActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses
     * one PendingIntent across builds.
     */
    private fun setupContentIntent(): PendingIntent {
        val mainActivityIntent = Intent(this, StartActivity::class.java)
        return PendingIntent.getActivity(
            this,
            0,
            mainActivityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
