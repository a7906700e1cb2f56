/*
 * Logs the answer given on the storage permission apply dialog and records it as a confirm or
 * cancel auth-page analytics event.
 */
package com.valvatec.page.start

import logging.Logger
import app.analytics.EventLogger

object ApplyResultCallback : (Boolean) -> Unit {
    override fun invoke(isPotive: Boolean) {
        Logger.info(StoragePermissionFragment.TAG, "isPotive=$isPotive")
        EventLogger.INSTANCE.logAuthPage(
            if (isPotive) {
                "confirm"
            } else {
                "cancel"
            }, "apply", "storage"
        )
    }
}
