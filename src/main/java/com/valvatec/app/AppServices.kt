package com.valvatec.app

import android.content.Context
import framework.app.lifecycle.core.AppLifecycleDispatcher
import framework.module.service.api.ServiceRegistry
import service.control.LocalServiceControl
import service.control.ServiceControl

/**
 * Registers the implementations of the service interfaces that the app looks up through
 * Services.get, before MainApplication.onCreate first needs them.
 */
object AppServices : AppLifecycleDispatcher.AppLifecycle {
    override fun attachBaseContext(base: Context?) {
        ServiceRegistry.register(ServiceControl::class.java, LocalServiceControl())
    }
}
