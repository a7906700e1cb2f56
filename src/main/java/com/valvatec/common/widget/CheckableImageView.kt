/*
 * An image view that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables can swap images. Clicks toggle the flag only after a change listener is
 * set, since setting one also makes the view clickable; every setChecked call, including those
 * from toggle, refreshes the drawable state and then notifies the listener.
 */
package com.valvatec.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/** 复选框ImageView **/
class CheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatImageView(context, attrs, defStyle), Checkable {

    private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    private var mCheckChangedListener: ((imageView: CheckableImageView, checked: Boolean) -> Unit)? = null
    private var mChecked = false

    override fun isChecked() = mChecked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room to append state_checked when
        // the view is checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        if (mCheckChangedListener != null)
            toggle()
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        mChecked = checked
        refreshDrawableState()
        mCheckChangedListener?.invoke(this, mChecked)
    }

    fun setOnCheckChangedListener(listener: ((view: CheckableImageView, checked: Boolean) -> Unit)? = null) {
        mCheckChangedListener = listener
        isClickable = listener != null
    }

    override fun toggle() {
        isChecked = !mChecked
    }
}
