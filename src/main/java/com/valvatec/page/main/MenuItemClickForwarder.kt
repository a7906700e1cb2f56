/*
 * Adapts toolbar menu clicks to a view-event binding: it passes the clicked item's id to
 * performAction and reports every click as handled.
 */
package com.valvatec.page.main

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import binding.support.core.event.ViewEventBinding

class MenuItemClickForwarder(
    private val callback: ViewEventBinding
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        callback.performAction(item!!.itemId)
        return true
    }
}
