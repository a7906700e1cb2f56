package com.valvatec.page.main

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.lib.valuebinding.event.EventCallback

/**
 * Passes the tapped menu item's id to the bound callback.
 */
class MenuItemClickForwarder(
    private val callback: EventCallback
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        callback.handle(item!!.itemId)
        // Every item is reported as handled.
        return true
    }
}
