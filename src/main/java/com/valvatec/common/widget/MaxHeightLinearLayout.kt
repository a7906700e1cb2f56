/*
 * A LinearLayout that caps its own height at android:maxHeight. It does this by rewriting the
 * height measure spec before the normal linear measurement runs; width is passed through
 * untouched.
 */
package com.valvatec.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class MaxHeightLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Index 0 of the TypedArray obtained with this array corresponds to android.R.attr.maxHeight.
     */
    val attr = intArrayOf(android.R.attr.maxHeight)
    private var maxHeight: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, attr)
        // android:maxHeight is read in pixels. If it is absent, the value is 0 and the height is not
        // capped.
        maxHeight = a.getDimensionPixelSize(0, 0)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        val size = MeasureSpec.getSize(newHeightMeasureSpec)
        // With maxHeight 300px, an AT_MOST 500 spec becomes AT_MOST 300 and EXACTLY 500 becomes
        // EXACTLY 300. EXACTLY 200 stays 200, and UNSPECIFIED becomes AT_MOST 300, so the layout
        // may still end up shorter.
        if (maxHeight > 0) {
            when (MeasureSpec.getMode(newHeightMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                MeasureSpec.AT_MOST -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.AT_MOST)
                MeasureSpec.EXACTLY -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight), MeasureSpec.EXACTLY)
                else -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
