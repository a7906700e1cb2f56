package com.valvatec.common.dialog

import android.view.View
import app.binding.core.event.ViewAction
import app.binding.core.event.ViewEventBinder

/**
 * The view model only sees the clicked view's id, so bound views need a distinct id.
 */
object ClickBinder : ViewEventBinder<View> {
    override fun bind(view: View, action: ViewAction) {
        view.setOnClickListener(com.valvatec.common.dialog.ViewClickListener(action))
    }
}
