/*
 * Wires service interfaces to implementations in two steps of the application lifecycle.
 * attachBaseContext registers nine bindings, covering service control, analytics events and
 * uploads, network config, stats config and the install-referrer source and parser. onCreate,
 * which Android calls after attachBaseContext, then adds the install-info reader last.
 */
package com.valvatec.app

import android.content.Context
import api.AppHost
import api.EventFactory
import api.StatsConfig
import app.analytics.DefaultAppHost
import app.analytics.DefaultStatsConfig
import app.net.NetConfig
import app.net.client.NetConfigListener
import config.InstallConfig
import config.InstallInfoReader
import framework.app.lifecycle.core.AppLifecycleDispatcher
import framework.module.service.api.ServiceRegistry
import install.AppsFlyerInstallReader
import install.DefaultInstallConfig
import install.DefaultInstallInfoReader
import install.GpInstallReferrer
import sdk.common.feature.channel.source.GpInstallParser
import sdk.common.feature.channel.source.InstallReferrerSource
import service.control.LocalServiceControl
import service.control.ServiceControl
import statistics.LogFactory
import statistics.LogFlusher
import statistics.config.UploadCallback

/**
 * Registers the implementations of the service interfaces that the app looks up through
 * Services.get, before MainApplication.onCreate first needs them. The install-attribution reader
 * starts reading once the app is set up.
 */
object AppServices : AppLifecycleDispatcher.AppLifecycle {
    /**
     * Runs at the earliest application callback, so these bindings are already present by the time
     * onCreate runs.
     */
    override fun attachBaseContext(base: Context?) {
        ServiceRegistry.register(ServiceControl::class.java, LocalServiceControl())
        ServiceRegistry.register(AppHost::class.java, DefaultAppHost())
        ServiceRegistry.register(EventFactory::class.java, LogFactory())
        ServiceRegistry.register(UploadCallback::class.java, LogFlusher())
        ServiceRegistry.register(NetConfigListener::class.java, NetConfig())
        ServiceRegistry.register(StatsConfig::class.java, DefaultStatsConfig())
        ServiceRegistry.register(InstallConfig::class.java, DefaultInstallConfig())
        // The referrer source and its parser are registered side by side as one pair of install
        // bindings.
        ServiceRegistry.register(InstallReferrerSource::class.java, GpInstallReferrer())
        ServiceRegistry.register(GpInstallParser::class.java, AppsFlyerInstallReader())
    }

    override fun onCreate() {
        // Registered later than every attach-time binding; a lookup of InstallInfoReader before
        // onCreate runs comes too early for it.
        ServiceRegistry.register(InstallInfoReader::class.java, DefaultInstallInfoReader())
    }
}
