package com.valvatec.common.dialog

import android.view.View
import app.binding.core.event.ViewAction

class ViewClickListener(private val action: ViewAction) : View.OnClickListener {
    override fun onClick(view: View) {
        // A view without an id reports View.NO_ID.
        action.perform(view.id)
    }
}
