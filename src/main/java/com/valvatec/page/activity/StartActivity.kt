/*
 * Start screen that ReLockHelper launches to relock the app. For each intent it logs the launch
 * source, chosen by the intent action, and passes the intent to PendingImporter. On a fresh
 * creation it starts BroadcastRegisterService. It then logs the app open as "reenter" or "enter"
 * from ReLockHelper.reentering.
 */
package com.valvatec.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.flatfish.video.privacy.R
import com.valvatec.logic.ReLockHelper
import com.valvatec.services.BroadcastRegisterService
import app.analytics.DevEvents
import app.analytics.EventLogger
import app.breakin.alert.PendingImporter
import logging.Logger

class StartActivity : BaseActivity() {
	companion object {
		const val TAG = "StartActivity"

		fun start(context: Context) {
			context.startActivity(Intent(context, StartActivity::class.java))
		}
	}

	private fun doIntent(intent: Intent) {
		Logger.info(TAG, "doIntent")
		if ("privacy.intent.action.VIEW" == intent.action) {
			DevEvents.INSTANCE.logLaunchFrom("VidMate")
		} else {
			DevEvents.INSTANCE.logLaunchFrom("default")
		}

		// Runs for the first intent and for every intent delivered through onNewIntent.
		PendingImporter.receiveIntent(intent)
	}

	private fun launchByVidmate(intent: Intent): Boolean {
		return "privacy.intent.action.VIEW" == intent.action
	}

	private fun registerBroadcast(context: Context) {
		BroadcastRegisterService.start(context)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_start)
		val intent = getIntent()
		doIntent(intent)

		// Skipped when the activity is recreated from saved state, so the service is started only
		// on a fresh creation.
		if (null == savedInstanceState) {
			registerBroadcast(applicationContext)
		}

		// Logged only in onCreate, so a reused instance that gets onNewIntent logs no open.
		EventLogger.INSTANCE.logOpenApp(if (ReLockHelper.reentering) "reenter" else "enter")
	}

	override fun onDestroy() {
		super.onDestroy()
		Logger.info(TAG, "onDestroy")
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// The new intent is passed in directly; getIntent() still returns the original one because
		// setIntent is not called.
		doIntent(intent)
	}
}
