/*
 * Application class that sets up shared environment, privacy and activity tracking at process
 * start. Each lifecycle callback calls the superclass first and then forwards to the
 * AppLifecycleDispatcher singleton. Android calls attachBaseContext before onCreate, so the
 * dispatcher sees the base context before its onCreate.
 */
package com.valvatec.app

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDexApplication
import framework.app.lifecycle.core.AppLifecycleDispatcher
import app.breakin.alert.ActivityTracker
import app.breakin.alert.PrivacyEnvInit
import common.env.CommonEnv

/**
 * Custom [android.app.Application] subclass.
 */
class MainApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Order here is environment, privacy setup, activity tracking, then the dispatcher's
        // onCreate, all before any activity is created.
        CommonEnv.init(this, true)
        PrivacyEnvInit.initAll(this)
        ActivityTracker.register(this)
        AppLifecycleDispatcher.getInstance().onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        AppLifecycleDispatcher.getInstance().attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLifecycleDispatcher.getInstance().onConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLifecycleDispatcher.getInstance().onLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLifecycleDispatcher.getInstance().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLifecycleDispatcher.getInstance().onTrimMemory(level)
    }
}
