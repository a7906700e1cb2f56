/*
 * Passes each click to the binding emitter as an action keyed by the clicked view's id.
 */
package com.valvatec.page.main

import android.view.View
import binding.support.core.event.ViewEventBinding

class ClickListener(private val emitter: ViewEventBinding) : View.OnClickListener {
	override fun onClick(v: View?) {
		emitter.performAction(v!!.id)
	}
}
