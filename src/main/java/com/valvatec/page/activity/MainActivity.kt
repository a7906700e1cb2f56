/*
 * Main screen hosting the navigation graph. It runs only when AccountManager has a current user
 * and finishes at once otherwise. It starts ReLockHelper monitoring with itself as the context,
 * and on destroy it stops monitoring and stops the service. It remembers the active user so that
 * onNewIntent sends navigation back to the main fragment only when the selected user differs.
 */
package com.valvatec.page.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.logic.ReLockHelper
import com.valvatec.pojo.User
import app.breakin.alert.AccountManager
import app.breakin.alert.SecurityGuideHelper
import app.breakin.alert.ServiceController
import com.jeremyliao.liveeventbus.LiveEventBus
import logging.Logger

class MainActivity : BaseActivity() {
	companion object {
		const val TAG = "MainActivity"
	}

	/**
	 * Compared in onNewIntent to decide whether navigation must be reset.
	 */
	private var user: User? = null

	private fun resetStatus() {
		// Sends navigation back to the main fragment.
		findNavController(R.id.main_nav_host_fragment).navigate(R.id.action_to_mainFragment)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)

		if (!AccountManager.hasCurrentUser()) {
			Crashlytics.logException(IllegalStateException("main activity start but active user is null"))
			finish()
			// Monitoring is never started on this path, but onDestroy still calls stopMonitoring
			// and stopService.
			return
		}
		user = AccountManager.currentUser

		ReLockHelper.startMonitoring(this)

		// Tied to this activity's lifecycle; storing the new user means a later onNewIntent with
		// that same user does not reset navigation.
		LiveEventBus.get("event_create_fake_account", User::class.java).observe(this, Observer {
			// 刷新用户信息
			user = it
		})

		SecurityGuideHelper.requestForgetPwCheck()
	}

	override fun onDestroy() {
		super.onDestroy()
		ReLockHelper.stopMonitoring(this)
		ServiceController.stopService()
	}

	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		Logger.info(TAG, "onNewIntent")
		// 只有切换账号时才重置状态
		val user = AccountManager.selectedUser
		// Kotlin != compares with equals, and either side may be null.
		if (user != this.user) {
			Logger.info(TAG, "use replaced u=$user&user=${this.user}")
			this.user = user
			resetStatus()
		}
	}


}
