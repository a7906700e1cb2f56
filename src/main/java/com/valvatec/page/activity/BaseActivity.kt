/*
 * Base for the app's activities: it forwards every activity result to the LiveEventBus channel
 * "event_activity_result" as an ActivityResultEvent, and it records each lifecycle callback to
 * both Logger and Crashlytics under the concrete subclass's simple name.
 */
package com.valvatec.page.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.breakin.model.ActivityResultEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import logging.Logger
import com.crashlytics.android.Crashlytics

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Posted after super runs, so observers get the result after the activity's own result
		// handling.
		LiveEventBus.get<ActivityResultEvent>("event_activity_result").post(ActivityResultEvent(requestCode, resultCode, data))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A process-wide switch that is set again on each activity creation.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
		Logger.info(javaClass.simpleName, "onCreate")
		// 4 is the value of android.util.Log.INFO.
		Crashlytics.log(4, javaClass.simpleName, "onCreate")
	}

	override fun onDestroy() {
		super.onDestroy()
		Logger.info(javaClass.simpleName, "onDestroy")
		Crashlytics.log(4, javaClass.simpleName, "onDestroy")
	}

	override fun onPause() {
		super.onPause()
		Logger.info(javaClass.simpleName, "onPause")
		Crashlytics.log(4, javaClass.simpleName, "onPause")
	}

	override fun onResume() {
		super.onResume()
		Logger.info(javaClass.simpleName, "onResume")
		Crashlytics.log(4, javaClass.simpleName, "onResume")
	}
}
