package com.valvatec.page.main

import android.view.View
import app.binding.core.event.EventEmitter

class ClickListener(private val emitter: EventEmitter) : View.OnClickListener {
	override fun onClick(v: View?) {
		// Emits the clicked view's id. A null view throws.
		emitter.emit(v!!.id)
	}
}
