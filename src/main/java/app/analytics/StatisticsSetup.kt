/*
 * Configures log uploading and creates analytics events: setup reads the app key and channel from
 * AppContext, builds a LogUploader with debug off, and registers it on the UploadCallback service
 * obtained from Services; getReporter returns an event builder for a given action code.
 */
package app.analytics

import api.EventBuilder
import app.config.AppContext
import locator.Services
import locator.Analytics
import statistics.config.LogUploader
import statistics.config.UploadCallback

class StatisticsSetup {
    companion object {
        fun setup() {
            // 每个项目分配到的平台key,要和channel一起使用
            val appKey = AppContext.getAppKey()
            // 业务渠道
            val appChannel = AppContext.getChannel()
            //设置一个log文件上传的实现
            val logUploader = LogUploader.Builder()
                .setAppKey(appKey)
                .setChannel(appChannel)
                .setDebug(false)
                .build() //false为发布版本
            // Registration happens only when setup is called; nothing in this class calls it.
            Services.get(UploadCallback::class.java).setUploader(logUploader)
        }

        /**
         * Passes actionCode unchanged to Analytics.event.
         */
        fun getReporter(actionCode: String): EventBuilder {
            return Analytics.event(actionCode)
        }
    }
}
