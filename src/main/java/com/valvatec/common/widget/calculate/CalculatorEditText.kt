package com.valvatec.common.widget.calculate

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.flatfish.video.privacy.R

/**
 * The formula / result field of the calculator. Its text shrinks to fit the width, from
 * android:textSize down to app:calMinTextSize (no shrinking without it), and every size change is
 * reported with the old size. The pad is its input, so focusing it does not open the soft keyboard.
 */
class CalculatorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface TextSizeChangeListener {
        fun onTextSizeChange(textView: TextView, oldSize: Float)
    }

    private val maximumTextSize: Float
    private val minimumTextSize: Float
    private val tempPaint = TextPaint()
    private var textSizeChangeListener: TextSizeChangeListener? = null

    // Width available to the text, known once measured; -1 before
    private var widthConstraint = -1

    init {
        maximumTextSize = textSize
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalculatorEditText, defStyleAttr, 0)
        minimumTextSize = a.getDimension(R.styleable.CalculatorEditText_calMinTextSize, maximumTextSize)
            .coerceAtMost(maximumTextSize)
        a.recycle()
        showSoftInputOnFocus = false
    }

    fun setOnTextSizeChangeListener(listener: TextSizeChangeListener?) {
        textSizeChangeListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(text.toString()))
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // TextView's constructor sets the text before this class is initialised; nothing to fit then.
        if (widthConstraint > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(text.toString()))
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        val oldTextSize = textSize
        super.setTextSize(unit, size)
        val listener = textSizeChangeListener
        if (listener != null && textSize != oldTextSize) {
            listener.onTextSizeChange(this, oldTextSize)
        }
    }

    /**
     * The size, in px, at which [text] fits the field's width: android:textSize if it fits at that
     * size, otherwise the largest smaller size that fits, but not below app:calMinTextSize.
     */
    fun getVariableTextSize(text: String): Float {
        if (widthConstraint <= 0 || minimumTextSize >= maximumTextSize) {
            return maximumTextSize
        }
        tempPaint.set(paint)
        tempPaint.textSize = maximumTextSize
        val fullWidth = tempPaint.measureText(text)
        if (fullWidth <= widthConstraint) {
            return maximumTextSize
        }
        // Width grows about linearly with the size; step down from that estimate until it fits.
        var size = (maximumTextSize * widthConstraint / fullWidth).coerceAtLeast(minimumTextSize)
        tempPaint.textSize = size
        while (size > minimumTextSize && tempPaint.measureText(text) > widthConstraint) {
            size = (size - SIZE_STEP).coerceAtLeast(minimumTextSize)
            tempPaint.textSize = size
        }
        return size
    }

    companion object {
        private const val SIZE_STEP = 1f
    }
}
