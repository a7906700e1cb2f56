/*
 * Turns the yes/no answer to the camera permission apply prompt into an info log line and an
 * auth-page analytics event tagged "apply" and "camera", using one shared companion instance.
 */
package com.valvatec.page.main

import app.analytics.EventLogger
import logging.Logger

internal class CameraPermissionApplyCallback private constructor() : (Boolean) -> Unit {
    override fun invoke(positive: Boolean) {
        logApplyResult(positive)
    }

    private fun logApplyResult(positive: Boolean) {
        Logger.info("FolderFragment", "isPositive=$positive")
        EventLogger.INSTANCE.logAuthPage(if (positive) "confirm" else "cancel", "apply", "camera")
    }

    companion object {
        val instance = CameraPermissionApplyCallback()
    }
}
