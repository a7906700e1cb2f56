/*
 * The clear icon lives in the end slot of the relative compound drawables, and that slot is the
 * only state the view keeps about it. A text watcher refills or empties the slot after each edit
 * and then forwards the text to the optional listener. onTouchEvent treats an ACTION_UP over that
 * slot as a tap on the icon.
 */
package com.valvatec.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.flatfish.video.privacy.R

/**
 * An EditText with a clear icon at its end, shown while it holds text; a tap on the icon empties
 * it. setTextChangedListener hears every change of the text.
 */
class ClearableEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    /**
     * ContextCompat.getDrawable may return null, in which case the slot is always set to null and
     * no icon ever shows.
     */
    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear)
    private var textChangedListener: ((CharSequence) -> Unit)? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                showClearIcon(s.isNotEmpty())
                textChangedListener?.invoke(s)
            }
        })
        // Text given in XML is set by the superclass constructor before the watcher exists, so the
        // initial icon state is set here.
        showClearIcon(!text.isNullOrEmpty())
    }

    fun setTextChangedListener(listener: ((CharSequence) -> Unit)?) {
        textChangedListener = listener
    }

    private fun showClearIcon(show: Boolean) {
        // Index 0 is start, 1 top, 2 end, 3 bottom; the other three drawables are kept as they
        // are.
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], if (show) clearIcon else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Read from the slot, so it is null whenever the text is empty and taps then go to the
        // superclass.
        val icon = compoundDrawablesRelative[2]
        // In RTL the end slot is on the left. Example in LTR: width 300, paddingRight 20, icon 24
        // gives a hit for x ≥ 256.
        if (icon != null && event.action == MotionEvent.ACTION_UP
            && (if (layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= paddingLeft + icon.intrinsicWidth
                else event.x >= width - paddingRight - icon.intrinsicWidth)) {
            // Clearing fires afterTextChanged, which hides the icon and calls the listener with
            // empty text.
            text?.clear()
            // Only ACTION_UP is checked, so the matching ACTION_DOWN has already gone to the
            // superclass.
            return true
        }
        return super.onTouchEvent(event)
    }
}
