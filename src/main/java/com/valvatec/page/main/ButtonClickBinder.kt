/*
 * Lets the view-event binding library attach to a Button by setting a ClickListener that forwards
 * clicks to the emitter.
 */
package com.valvatec.page.main

import android.widget.Button
import binding.support.core.event.ViewEventBindable
import binding.support.core.event.ViewEventBinding

class ButtonClickBinder<T> : ViewEventBindable<Button> {
	companion object {
		val BINDER = ButtonClickBinder<Nothing>()
	}

	override fun bindEvent(view: Button, emitter: ViewEventBinding) {
		view.setOnClickListener(ClickListener(emitter))
	}
}
