/*
 * Starts, pauses and stops the ServiceControl fetched from Services on each call. startService
 * builds a ServiceConfig from the app id, channel, version name and version code. It also records
 * whether the current process is named "main" and turns debug off.
 */
package app.breakin.alert

import app.config.AppContext
import common.env.CommonEnv
import locator.Services
import logging.ProcessUtils
import service.control.ServiceControl
import service.control.config.ServiceConfig

object ServiceController {
    /**
     * 停止服务
     */
    fun stopService() {
        val serviceControl = Services.get(ServiceControl::class.java)
        serviceControl.stop()
    }
    /**
     * 启动服务
     */
    fun startService() {
        val processName = ProcessUtils.getProcessName(CommonEnv.getContext())
        // Any process name other than the exact string "main", including a null name, is passed on
        // as not the main process.
        val mainProcess = "main" == processName
        val builder = ServiceConfig.ServiceConfigBuilder()
        builder.setMainProcess(mainProcess)
        builder.setAppId(AppContext.getAppId())
        builder.setChannel(AppContext.getChannel())
        builder.setVersionName(AppContext.getVersionName())
        builder.setVersionCode(AppContext.getVersionCode())
        builder.setDebug(false)

        val config = builder.build()
        val serviceControl = Services.get(ServiceControl::class.java)
        serviceControl.start(config)
    }
    /**
     * 暂停服务
     */
    fun pauseService() {
        val serviceControl = Services.get(ServiceControl::class.java)
        serviceControl.pause()
    }

}
