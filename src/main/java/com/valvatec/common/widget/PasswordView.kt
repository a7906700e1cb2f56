/*
 * Draws a masked field: an underline on the bottom edge, one centred dot per character of the held
 * text, and a clear icon at the right edge shown only while there is text. setText stores the
 * string and invalidates so onDraw repaints. An ACTION_UP on the icon's strip empties the text and
 * invokes callback.
 */
package com.valvatec.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.flatfish.video.privacy.R

import app.common.ui.base.util.DimenUtil as DipUtil

class PasswordView : View {
    val strokeWidth = DipUtil.dpToPx(context, 1.5f)
    val spacing = DipUtil.dpToPx(context, 25f)
    private val paint = Paint()
    private val dotRadius = DipUtil.dpToPx(context, 6f).toFloat()
    private val dotColor = ContextCompat.getColor(context, R.color.colorBlack)
    private val lineColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private var text = ""
    private var clearIcon: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.ic_clear)
    var callback: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Runs from each constructor after the property initializers, so paint already exists. Being
     * clickable makes super.onTouchEvent claim ACTION_DOWN, which lets the later ACTION_UP reach
     * this view.
     */
    private fun init() {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.strokeWidth = strokeWidth.toFloat()
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cns = canvas.save()
        paint.color = lineColor
        canvas.drawLine(
            0f,
            height.toFloat() - strokeWidth / 2,
            width.toFloat(),
            height.toFloat() - strokeWidth / 2,
            paint
        )
        val maxLen = text.length
        if (maxLen > 0) {
            // Centres the row of dots. For example, 4 dots with a 12px radius and 50px spacing
            // span 4*24 + 3*50 = 246px, so in a 300px view the first dot starts at 27.
            val startX =
                (width - (spacing * (maxLen - 1) + text.length * dotRadius * 2)) / 2f
            val cy = height / 2f
            var currentX = startX
            paint.color = dotColor
            for (i in 0 until maxLen) {
                canvas.drawCircle(
                    currentX + dotRadius,
                    cy, dotRadius, paint
                )
                currentX += dotRadius * 2 + spacing
            }
            // Centres the icon vertically at its intrinsic size against the right edge: a 24px
            // icon in a 60px view gets bounds from 18 to 42.
            val padding = (height - (clearIcon?.intrinsicHeight ?: 0)) / 2
            clearIcon?.setBounds(
                width - (clearIcon?.intrinsicWidth ?: 0),
                padding, width,
                height - padding
            )
            clearIcon?.draw(canvas)
        }
        canvas.restoreToCount(cns)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            // The hit strip is the icon width plus strokeWidth, measured from the right edge. The
            // event still goes to super, so normal click handling runs.
            if (action == MotionEvent.ACTION_UP && clearIcon != null &&
                x <= width &&
                x >= width - clearIcon!!.intrinsicWidth - strokeWidth
            ) {
                setText("")
                callback?.invoke()
            }
        }

        return super.onTouchEvent(event)
    }

    fun setClearCallback(cb: (() -> Unit)?) {
        callback = cb
    }

    fun setText(text: String?) {
        this.text = text ?: ""
        invalidate()
    }
}
