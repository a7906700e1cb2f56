/*
 * Binds view events by installing a ViewClickListener, so each tap reports the view's id to the
 * given binding.
 */
package com.valvatec.common.dialog

import android.view.View
import binding.support.core.event.ViewEventBindable
import binding.support.core.event.ViewEventBinding

object ClickBinder : ViewEventBindable<View> {
    override fun bindEvent(view: View, action: ViewEventBinding) {
        view.setOnClickListener(com.valvatec.common.dialog.ViewClickListener(action))
    }
}
