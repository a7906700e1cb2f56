/*
 * Lays out calculator keys in a grid of 4 columns and 5 rows and sends every key click to one
 * outside listener. When inflation finishes, it labels digit and operator buttons using
 * English-locale number symbols and sets the backspace image. onLayout places visible children in
 * child order, row by row, using pixel gaps read from dimension resources. In the last row the
 * first key is two columns wide. Each child is measured exactly to its cell before it is laid out.
 */
package com.valvatec.common.widget.calculate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.flatfish.video.privacy.R
import java.text.DecimalFormatSymbols
import java.util.Locale

class CalculatorPadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle), View.OnClickListener {

    /**
     * After 4 columns a new row starts, and after 5 rows placement wraps back to row 0.
     */
    private val COLUMN_COUNT = 4
    private val ROW_COUNT = 5

    // 子view间隔
    private val margin0 = context.resources.getDimensionPixelOffset(R.dimen.qb_px_16)
    private val space0 = context.resources.getDimensionPixelOffset(R.dimen.qb_px_13)
    private val bubble = context.resources.getDimensionPixelOffset(R.dimen.qb_px_22)
    private val marginR = context.resources.getDimensionPixelOffset(R.dimen.qb_px_8)
    private val spaceN = context.resources.getDimensionPixelOffset(R.dimen.qb_px_18)

    private var clickListener: OnClickListener? = null

    /**
     * Each child gets this view as its click listener. Buttons whose id is not matched get null
     * from the when, so their XML text is kept.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
        // Adding an Int to a Char moves that many code points along, so zeroDigit '0' + 3 gives
        // '3'.
        val zero = symbols.zeroDigit
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            child.setOnClickListener(this)
            if (child is Button) {
                when (child.id) {
                    R.id.cal_0 -> "$zero"
                    R.id.cal_1 -> "${zero + 1}"
                    R.id.cal_2 -> "${zero + 2}"
                    R.id.cal_3 -> "${zero + 3}"
                    R.id.cal_4 -> "${zero + 4}"
                    R.id.cal_5 -> "${zero + 5}"
                    R.id.cal_6 -> "${zero + 6}"
                    R.id.cal_7 -> "${zero + 7}"
                    R.id.cal_8 -> "${zero + 8}"
                    R.id.cal_9 -> "${zero + 9}"
                    R.id.cal_clear -> "C"
                    R.id.cal_decimal -> "${symbols.decimalSeparator}"
                    R.id.cal_divide -> "÷"
                    R.id.cal_equals -> "="
                    R.id.cal_minus -> "-"
                    R.id.cal_multiply -> "×"
                    R.id.cal_percent -> "%"
                    R.id.cal_plus -> "+"
                    else -> null
                }?.also {
                    child.text = it
                }
            } else if (child is ImageView && child.id == R.id.cal_del) {
                child.setImageResource(R.drawable.selector_drawable_cal_backspace)
            }
        }
    }

    /**
     * Returning false shows the pressed state at once, without the usual tap delay.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    /**
     * If no listener has been set, clicks are dropped.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    fun setClickItemListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * 列偏移
     */
    private fun columnOffset(column: Int): Int {
        // Gives the total horizontal gap before a column. The gap between columns 2 and 3 is
        // bubble, while the other gaps are space0.
        return when (column) {
            0 -> margin0
            1 -> margin0 + space0
            2 -> margin0 + space0 * 2
            3 -> margin0 + space0 * 2 + bubble
            else -> 0
        }
    }

    override fun onLayout(change: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingStart = paddingLeft
        val paddingEnd = paddingRight
        val paddingT = paddingTop
        val paddingB = paddingBottom

        val usableMargin = margin0
        // Integer division drops any leftover pixels, which end up at the right edge.
        val columnWidth =
            (r - l - paddingStart - paddingEnd - usableMargin - space0 * 2 - bubble - marginR) / COLUMN_COUNT
        // Subtracts one spaceN gap above each of the 5 rows and margin0 below the last row, then
        // splits the rest evenly.
        val rowHeight = (b - t - paddingT - paddingB - spaceN * 5 - usableMargin) / ROW_COUNT

        var column = 0
        var row = 0

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Skipped children do not advance the column, so the next visible child takes this
            // cell.
            if (child.visibility == View.GONE) continue

            val top = paddingT + spaceN + (spaceN + rowHeight) * row
            val bottom = top + rowHeight

            var start = paddingStart + column * columnWidth + columnOffset(column)
            var end = start + columnWidth

            // Last row: the first button spans two columns, the rest shift one column right
            if (row == 4) {
                if (column == 0) {
                    start = paddingStart + column * columnWidth + columnOffset(column)
                    // Adding space0 makes the wide key end at p + 2*cw + margin0 + space0, exactly
                    // where column 1 would end.
                    end = start + columnWidth * 2 + space0
                } else {
                    start =
                        paddingStart + (column + 1) * columnWidth + columnOffset(column + 1)
                    end = start + columnWidth
                }
            }

            val width = end - start
            val height = bottom - top
            // Measures again only when the cell size differs from the child's current measured
            // size.
            if (width != child.measuredWidth || height != child.measuredHeight) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
            }
            child.layout(start, top, end, bottom)

            // When column reaches 4, column / 4 adds one to row, and then column wraps to 0.
            column++
            row = (row + (column / COLUMN_COUNT)) % ROW_COUNT
            column %= COLUMN_COUNT
        }
    }

    /**
     * Looks up the id on this view and its descendants. An id that is not found does nothing.
     */
    fun setViewEnabled(view: Int, enabled: Boolean) {
        findViewById<View?>(view)?.isEnabled = enabled
    }
}
