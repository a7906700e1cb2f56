/*
 * Runs as a started service that listens for external storage mount and unmount broadcasts for as
 * long as it lives. start launches it, onStartCommand registers the receiver, and onDestroy
 * unregisters it. Each broadcast posts true or false on the "event_media_mounted" LiveEventBus
 * channel and clears the ExternalStorage root cache.
 */
package com.valvatec.services

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import logging.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import app.prefs.ExternalStorage

class BroadcastRegisterService : Service() {
    companion object {
        private const val TAG = "BroadcastRegisterService"

        fun start(context: Context) {
            context.startService(Intent(context, BroadcastRegisterService::class.java))
        }
    }

    /**
     * Mounted posts true and unmounted posts false. Any other action posts nothing, yet the root
     * cache is still cleared for every intent received.
     */
    private val unMountedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.info(TAG, "unMountedReceiver onReceive action=" + intent?.action)
            if (Intent.ACTION_MEDIA_UNMOUNTED == intent?.action) {
                LiveEventBus.get<Boolean>("event_media_mounted").post(false)
            } else if (Intent.ACTION_MEDIA_MOUNTED == intent?.action) {
                LiveEventBus.get<Boolean>("event_media_mounted").post(true)
            }
            ExternalStorage.clearRootCache()
        }
    }

    private var isUnmountedReceiverRegistered = false

    /**
     * The flag keeps repeated start commands from registering the same receiver twice.
     */
    private fun registerUnmountedSdcard() {
        if (isUnmountedReceiverRegistered) return
        Logger.info(TAG, "registerUnmountedSdcard")
        val unMountIntentFilter = IntentFilter().apply {
            priority = 1000
            // Media mount broadcasts carry a file: data URI. A filter with no data scheme does not
            // match intents that carry data, so without this line neither action would arrive.
            addDataScheme("file")
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_MOUNTED)
        }
        registerReceiver(unMountedReceiver, unMountIntentFilter)
        isUnmountedReceiverRegistered = true
    }

    private fun unregisterUnmountedSdcard() {
        Logger.info(TAG, "unRegisterUnmountedSdcard")
        unregisterReceiver(unMountedReceiver)
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")

    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        unregisterUnmountedSdcard()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.info(TAG, "onStartCommand")
        registerUnmountedSdcard()
        // If the system kills the process, the service is not recreated until start is called
        // again.
        return Service.START_NOT_STICKY
    }
}
