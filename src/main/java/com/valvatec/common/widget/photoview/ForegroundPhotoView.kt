/*
 * Paints an extra drawable over the PhotoView's own image, at the drawable's intrinsic size and
 * centered on the padded view area. setForegroundDrawable caches that size and onDraw reuses it
 * after super.onDraw, so the foreground is painted over the photo on each draw.
 */
package com.valvatec.common.widget.photoview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.ixnobex.library.base.widget.photoview.PhotoView
import kotlin.math.roundToInt

class ForegroundPhotoView : PhotoView {
    @JvmField
    var foregroundDrawable: Drawable? = null

    @JvmField
    var mDrawableHeight = 0
    @JvmField
    var mDrawableWidth = 0
    /**
     * Allocated once, then reset by setTranslate on each draw.
     */
    @JvmField
    val localMatrix = Matrix()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Passing null clears the drawable but keeps the cached size; onDraw skips drawing while the
     * drawable is null.
     */
    fun setForegroundDrawable(d: Drawable?) {
        foregroundDrawable = d
        if (d != null) {
            val width = foregroundDrawable!!.intrinsicWidth
            val height = foregroundDrawable!!.intrinsicHeight
            if (width != mDrawableWidth || height != mDrawableHeight) {
                mDrawableWidth = width
                mDrawableHeight = height
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = foregroundDrawable
        if (d != null) {
            val dWidth = mDrawableWidth
            val dHeight = mDrawableHeight
            val vWidth = width - paddingLeft - paddingRight
            val vHeight = height - paddingTop - paddingBottom
            d.setBounds(0, 0, dWidth, dHeight)
            // Center the foreground drawable inside the padded area
            val dx = ((vWidth - dWidth) * 0.5f).roundToInt().toFloat()
            val dy = ((vHeight - dHeight) * 0.5f).roundToInt().toFloat()
            localMatrix.setTranslate(dx, dy)
            // Saving and restoring the canvas keeps the translation confined to the foreground
            // draw.
            val sC = canvas.save()
            canvas.concat(localMatrix)
            d.draw(canvas)
            canvas.restoreToCount(sC)
        }
    }
}
