/*
 * Translucent, clickable overlay that inflates the FAB guide layout and passes 180f to
 * finger_touch.setDegree. It forwards clicks on fab_guide to callback. The callback's Boolean
 * result is ignored, and a click does nothing while callback is null.
 */
package com.valvatec.common.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.flatfish.video.privacy.R
import kotlinx.android.synthetic.main.layout_fab_guide.view.*

class FabHomeGuide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var callback: ((View) -> Boolean)? = null

    init {
        inflate(context, R.layout.layout_fab_guide, this)
        setBackgroundColor(Color.parseColor("#990a0a0a"))
        isClickable = true
        finger_touch.setDegree(180f)
        fab_guide.setOnClickListener {
            callback?.invoke(it)
        }
    }

    fun setFabClickCallback(cb: (View) -> Boolean) {
        callback = cb
    }
}
