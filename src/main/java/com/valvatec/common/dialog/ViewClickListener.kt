/*
 * Forwards each click to the binding as the clicked view's id, not the view itself.
 */
package com.valvatec.common.dialog

import android.view.View
import binding.support.core.event.ViewEventBinding

class ViewClickListener(private val action: ViewEventBinding) : View.OnClickListener {
    override fun onClick(view: View) {
        action.performAction(view.id)
    }
}
