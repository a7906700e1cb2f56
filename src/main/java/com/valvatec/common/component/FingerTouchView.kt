/*
 * Draws a palm icon that loops a four-second press gesture, with fading rings spreading from the
 * point (margin, margin). init reads sizes and a color from styled attributes and sets the palm's
 * rest position, which also fixes the measured size. startPulse's ValueAnimator rewrites the
 * shared inset, bounds, radius and color on every frame and invalidates, while onDraw only reads
 * them, rotated by the angle given to setDegree. Attach and visibility callbacks start or cancel
 * the loop, and startPulse cancels a running animator before replacing it.
 */
package com.valvatec.common.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.flatfish.video.privacy.R
import com.valvatec.R.styleable

class FingerTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var travelX = resources.getDimensionPixelSize(R.dimen.qb_px_40)
    private var travelY = resources.getDimensionPixelSize(R.dimen.qb_px_40)
    private var margin = resources.getDimensionPixelSize(R.dimen.qb_px_20).toFloat()

    private var highlightColor = Color.parseColor("#00ffd900")

    private var radius = 0f
    private var inset = 0
    private var color = 0
    private var degree = 0f

    private val paint = Paint()

    private val palm: Drawable
    private val bounds: Rect
    private val contentWidth: Int
    private val contentHeight: Int

    private var animator: ValueAnimator? = null

    init {
        palm = ContextCompat.getDrawable(context, R.drawable.ic_palm)!!
        val a =
            context.obtainStyledAttributes(attrs, styleable.FingerTouchView, defStyle, 0)
        travelX = a.getDimensionPixelSize(2, travelX)
        travelY = a.getDimensionPixelSize(3, travelY)
        margin = a.getDimension(1, margin)
        highlightColor = a.getColor(
            0,
            highlightColor
        )

        a.recycle()

        // The rest position sits travel plus margin from the origin, so a 100 px icon with travel
        // 40 and margin 20 ends at 160, which becomes the measured width.
        bounds = Rect(0, 0, palm.intrinsicWidth, palm.intrinsicHeight)
        bounds.offset((travelX + margin).toInt(), (travelY + margin).toInt())

        contentWidth = bounds.right
        contentHeight = bounds.bottom
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startPulse()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelPulse()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val layer = canvas.save()
        canvas.rotate(degree, width / 2f, height / 2f)
        paint.color = color
        canvas.drawCircle(margin, margin, radius, paint)

        // The animator already shifted bounds back by inset, so adding it here keeps the top-left
        // at p*travel+margin while the right and bottom edges lose twice the inset: a 100 px palm
        // at full press (inset 10) draws 80 px wide.
        palm.setBounds(
            bounds.left + inset,
            bounds.top + inset,
            bounds.right - inset,
            bounds.bottom - inset
        )
        palm.draw(canvas)
        canvas.restoreToCount(layer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent specs are ignored, and the size stays the rest size from init even while the
        // animator moves bounds.
        setMeasuredDimension(contentWidth, contentHeight)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView == this) {
            handleVisibility(visibility)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        handleVisibility(visibility)
    }

    fun setDegree(degree: Float) {
        this.degree = degree
        invalidate()
    }

    private fun cancelPulse() {
        val anim = animator
        if (anim != null && anim.isRunning) {
            anim.cancel()
        }
    }

    // One 4 s cycle: the palm slides in, presses, sends out ripples, releases and slides back out.
    private fun startPulse() {
        cancelPulse()
        val anim = ValueAnimator.ofInt(0, 4000)
        animator = anim
        anim.duration = 4000
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.RESTART
        anim.addUpdateListener {
            val value = it.animatedValue as Int
            // Inset grows from 0 at 900 ms to a tenth of the palm width at 1250 ms, holds there,
            // and returns to 0 between 2750 and 3100 ms; the tenth comes from an integer division.
            inset = if (value > 2000) {
                val delta =
                    1f - (value.coerceAtLeast(2750).coerceAtMost(3100) - 2750) / 350f
                (bounds.width() / 10 * delta).toInt()
            } else {
                val delta = (value.coerceAtLeast(900).coerceAtMost(1250) - 900) / 350f
                (bounds.width() / 10 * delta).toInt()
            }

            // p falls from 1 to 0 over 0–900 ms, sliding the palm in to the margin, and rises back
            // to 1 over 3100–4000 ms; at 450 ms p is 0.5.
            if (value > 2000) {
                val p =
                    (value.coerceAtLeast(3100).coerceAtMost(4000) - 3100) / 900f

                bounds.offsetTo(
                    (p * travelX + margin - inset).toInt(),
                    (p * travelY + margin - inset).toInt()
                )
            } else {
                val p = 1f - value.coerceAtMost(900) / 900f
                bounds.offsetTo(
                    (p * travelX + margin - inset).toInt(),
                    (p * travelY + margin - inset).toInt()
                )
            }

            // Three 500 ms waves run between 1250 and 2750 ms: at 1500 ms, 250 % 500 / 500 = 0.5,
            // so the radius is half the margin and the alpha is 127; outside that window the
            // radius is 0.
            val ringDelta =
                (value.coerceAtLeast(1250).coerceAtMost(2750) - 1250) % 500 / 500f
            radius = ringDelta * margin

            color = (255 * (1f - ringDelta)).toInt().shl(24).or(highlightColor)

            invalidate()
        }
        anim.start()
    }

    private fun handleVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            startPulse()
        } else {
            cancelPulse()
        }
    }


}
