/*
 * Reports the confirm or cancel answer to the camera permission prompt as an auth-page analytics
 * event tagged "necess" and "camera", using one shared companion instance.
 */
package com.valvatec.page.main

import app.analytics.EventLogger

internal class CameraPermissionCallback private constructor() : (Boolean) -> Unit {
    override fun invoke(confirm: Boolean) {
        reportCameraResult(confirm)
    }

    private fun reportCameraResult(confirm: Boolean) {
        EventLogger.INSTANCE.logAuthPage(if (confirm) "confirm" else "cancel", "necess", "camera")
    }

    companion object {
        val instance = CameraPermissionCallback()
    }
}
