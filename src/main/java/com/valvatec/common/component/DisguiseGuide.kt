/*
 * Translucent, clickable full-screen overlay that inflates the disguise guide layout and reports
 * two gestures. A long press on cover_icon goes to callback, and its Boolean tells whether the
 * press was consumed, with false when no callback is set. A click on the overlay itself goes to
 * the outside-click callback. Because the overlay is clickable, it takes touches that would
 * otherwise reach views beneath it.
 */
package com.valvatec.common.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.flatfish.video.privacy.R
import kotlinx.android.synthetic.main.layout_disguise_guide.view.*

class DisguiseGuide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var callback: ((View) -> Boolean)? = null
    private var outsideClickCallback: ((View) -> Unit)? = null

    init {
        inflate(context, R.layout.layout_disguise_guide, this)
        setBackgroundColor(Color.parseColor("#990a0a0a"))
        isClickable = true
        cover_icon.setOnLongClickListener {
            callback?.invoke(it) ?: false
        }
        setOnClickListener {
            outsideClickCallback?.invoke(this)
        }
    }


    fun setIconLongClickCallback(cb: (View) -> Boolean) {
        callback = cb
    }

    fun setOutsideClickCallback(cb: (View) -> Unit) {
        outsideClickCallback = cb
    }

    fun setTips(text: CharSequence) {
        text_long_press_tip.text = text
    }
}
