/*
 * Logs every open or close of the floating action menu, and records a fab-add analytics event for
 * "folder" only when the menu opens, using one shared instance.
 */
package com.valvatec.page.main

import app.analytics.EventLogger
import com.github.clans.fab.FloatingActionMenu
import logging.Logger

internal class FabMenuToggleListener private constructor() : FloatingActionMenu.OnMenuToggleListener {
    override fun onMenuToggle(opened: Boolean) {
        Logger.error("FolderFragment", "fab opened=$opened")
        if (opened) EventLogger.INSTANCE.logFabAdd("folder")
    }

    companion object {
        val instance = FabMenuToggleListener()
    }
}
