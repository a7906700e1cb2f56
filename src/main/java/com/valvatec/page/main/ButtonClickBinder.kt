package com.valvatec.page.main

import android.widget.Button
import app.binding.core.event.EventEmitter
import app.binding.core.event.ViewEventBinder

class ButtonClickBinder<T> : ViewEventBinder<Button> {
	companion object {
		/**
		 * Stateless, so one shared instance serves every button. Each bind replaces that button's
		 * click listener.
		 */
		val BINDER = ButtonClickBinder<Nothing>()
	}

	override fun bind(view: Button, emitter: EventEmitter) {
		view.setOnClickListener(ClickListener(emitter))
	}
}
