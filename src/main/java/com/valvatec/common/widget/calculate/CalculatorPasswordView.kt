/*
 * Draws a fixed row of password slots, right-aligned in the view, each with an underline that
 * takes the focus colour once that slot holds a character. append, deleteLast and clear edit the
 * text buffer, and index counts how many leading characters are drawn as "*". The newest character
 * stays readable until clearRunnable fires about one second after it is drawn. commitInput moves
 * the typed characters into showText, empties the buffer and runs animatePwClear, which shrinks
 * each "*" and slides it into a smaller dot row drawn above the slots. Text, index and inputMode
 * survive a save and restore through SavedState.
 */
package com.valvatec.common.widget.calculate

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.flatfish.video.privacy.R
import logging.Logger

class CalculatorPasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Number of leading characters drawn masked; append sets it one below the text length, so the
     * newest character stays visible.
     */
    private var index: Int = 0
    /**
     * Set only by commitInput or a restore; while it is true and no animation runs, typed
     * characters are drawn unmasked and the dot row is shown.
     */
    private var inputMode = false
    private var aniRunning = false
    private var text = StringBuilder()
    /**
     * Snapshot of the committed text, drawn as flying "*" only while the buffer is empty and the
     * animation runs.
     */
    private var showText = ""
    /**
     * The offset arrays below are sized from this value once, at construction.
     */
    private var pwMaxLength = 4

    private val pwWidth = resources.getDimensionPixelSize(R.dimen.qb_px_30)
    private val pwHeight = resources.getDimensionPixelSize(R.dimen.qb_px_50)
    private val pwSpace = resources.getDimensionPixelSize(R.dimen.qb_px_16)

    private val pwTopMargin = resources.getDimensionPixelSize(R.dimen.qb_px_8)
    private val pwBottomMargin = resources.getDimensionPixelSize(R.dimen.qb_px_26)

    private val pwDotSize = resources.getDimensionPixelSize(R.dimen.qb_px_8)
    private val pwDotSpace = resources.getDimensionPixelSize(R.dimen.qb_px_8)

    private val pwLinePaint = Paint()

    private val pwNormalColor = Color.rgb(194, 194, 194)
    private val pwFocusColor = ContextCompat.getColor(context, R.color.colorAccent)
    private val textColor = ContextCompat.getColor(context, R.color.colorBlack)
    /**
     * Animated between smallTextSize and fullTextSize by animatePwClear, and reset to full when it
     * ends.
     */
    private var textSize = resources.getDimensionPixelSize(R.dimen.qb_px_50)
    private val fullTextSize = resources.getDimensionPixelSize(R.dimen.qb_px_50)
    private val smallTextSize = resources.getDimensionPixelSize(R.dimen.qb_px_20)
    private var dotSize = smallTextSize
    private val pwTranslationX = Array(pwMaxLength) { _ -> 0f }
    private val pwTranslationY = Array(pwMaxLength) { _ -> 0f }

    // Offsets from which the masked characters fly into the dot row when input is committed
    private val pwStartY = Array(pwMaxLength) { _ -> -pwHeight.toFloat() }
    /**
     * Horizontal distance from a slot centre to its matching dot centre, since both rows share a
     * right edge. For the last slot, i = 3 with the default length, the factors are 0.5 and 0, so
     * it moves by half of (pwWidth - pwDotSize).
     */
    private val pwStartX = Array(pwMaxLength) { i ->
        (pwMaxLength - i - 0.5f) * (pwWidth - pwDotSize) + (pwSpace - pwDotSpace) * (pwMaxLength - i - 1)
    }

    /**
     * Live offsets written by the update listener; they are zero whenever no animation runs, so
     * masked characters sit in their slots.
     */
    private var pwTranslationX2 = Array(pwMaxLength) { i -> pwTranslationY[i] }
    private var pwTranslationY2 = Array(pwMaxLength) { i -> pwTranslationX[i] }

    /**
     * Last animator started, kept so onSaveInstanceState can end it early.
     */
    var mAnimator: Animator? = null

    init {
        pwLinePaint.flags = Paint.ANTI_ALIAS_FLAG
        pwLinePaint.strokeWidth = resources.getDimensionPixelSize(R.dimen.qb_px_2).toFloat()
        pwLinePaint.style = Paint.Style.FILL
        pwLinePaint.color = textColor
        pwLinePaint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saveCount = canvas.save()
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        val start = paddingLeft + w
        // Right-aligns the slot row: its left edge is the content's right edge minus all slot
        // widths and gaps.
        val left = start - pwWidth * pwMaxLength - pwSpace * (pwMaxLength - 1)
        val top = paddingTop + (h - pwHeight) / 2
        // Baseline for the underlines and characters. When h equals pwHeight + pwBottomMargin,
        // which is the AT_MOST height, this is the bottom of the content area.
        val y = paddingTop + h - (h - pwHeight - pwBottomMargin) / 2

        for (i in 0 until pwMaxLength) {
            val x = left + i * (pwWidth + pwSpace)
            // Slots that already hold a character get the focus colour.
            if (i <= text.length - 1) {
                pwLinePaint.color = pwFocusColor
            } else {
                pwLinePaint.color = pwNormalColor
            }
            canvas.drawLine(x.toFloat(), y.toFloat(), (x + pwWidth).toFloat(), y.toFloat(), pwLinePaint)
        }

        pwLinePaint.color = textColor
        pwLinePaint.textSize = textSize.toFloat()
        // Drawn only during the commit animation, when the buffer has been emptied and showText
        // still holds the committed characters.
        if (showText.isNotBlank() && text.isBlank() && aniRunning) {
            for (i in showText.indices) {
                canvas.drawText(
                    "*", 0, 1,
                    left + i * (pwWidth + pwSpace) + pwWidth.toFloat() / 2 + pwTranslationX2[i],
                    y + pwTranslationY2[i],
                    pwLinePaint
                )
            }
        }
        for (i in text.indices) {
            // After a commit, newly typed characters are drawn readable instead of masked.
            if (inputMode && !aniRunning) {
                canvas.drawText(
                    text.toString(),
                    i,
                    i + 1,
                    left + i * (pwWidth + pwSpace) + pwWidth.toFloat() / 2,
                    y - pwTopMargin.toFloat(),
                    pwLinePaint
                )
            } else if (i < index) {
                Logger.error("CalculatorPasswordView", "pwTranslationX${i}=${pwTranslationX2[i]}---pwTranslationY${i}=${pwTranslationY2[i]}")
                canvas.drawText(
                    "*", 0, 1,
                    left + i * (pwWidth + pwSpace) + pwWidth.toFloat() / 2 + pwTranslationX2[i],
                    y + pwTranslationY2[i],
                    pwLinePaint
                )
            } else {

                // This character is at or beyond index, so it is the newest one and is shown
                // plainly.
                canvas.drawText(
                    text.toString(),
                    i,
                    i + 1,
                    left + i * (pwWidth + pwSpace) + pwWidth.toFloat() / 2,
                    y - pwTopMargin.toFloat(),
                    pwLinePaint
                )
                // Removing first keeps a single pending mask step; each redraw restarts the
                // one-second delay.
                removeCallbacks(clearRunnable)
                postDelayed(clearRunnable, 1000)

            }
        }

        Logger.error("CalculatorPasswordView", "pwInput=$inputMode aniRunning=$aniRunning")
        if (inputMode && !aniRunning) {
            // Equals the slot baseline minus pwHeight, which is where pwStartY moves the flying
            // characters to.
            val top = paddingTop + h - (h - pwHeight - pwBottomMargin) / 2 - pwHeight
            for (i in 0 until pwMaxLength) {
                var start2 = paddingLeft + w
                val left = start2 - pwDotSize * pwMaxLength - pwDotSpace * (pwMaxLength - 1)
                // The dot row always draws pwMaxLength dots, whatever the length of the committed
                // text.
                pwLinePaint.textSize = dotSize.toFloat()
                canvas.drawText(
                    "*", 0, 1,
                    left + i * (pwDotSize + pwDotSpace) + pwDotSize.toFloat() / 2,
                    top.toFloat(),
                    pwLinePaint
                )
            }
        }
        canvas.restoreToCount(saveCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            measureWidth(suggestedMinimumWidth, widthMeasureSpec),
            measureHeight(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    /**
     * UNSPECIFIED keeps the suggested minimum, AT_MOST takes the slot row's own width plus padding
     * without checking specSize, and EXACTLY takes the given size.
     */
    fun measureWidth(width: Int, widthMeasureSpec: Int): Int {
        var result = width
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> {}
            MeasureSpec.AT_MOST -> {
                result = paddingLeft + paddingRight + pwWidth * pwMaxLength + pwSpace * (pwMaxLength - 1)
            }
            MeasureSpec.EXACTLY -> {
                result = specSize
            }
        }
        return result
    }

    /**
     * Same rules as measureWidth; the AT_MOST height is one slot plus its bottom margin and
     * padding.
     */
    fun measureHeight(height: Int, heightMeasureSpec: Int): Int {
        var result = height
        val specMode = MeasureSpec.getMode(heightMeasureSpec)
        val specSize = MeasureSpec.getSize(heightMeasureSpec)
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> {}
            MeasureSpec.AT_MOST -> {
                result = paddingTop + paddingBottom + pwHeight + pwBottomMargin
            }
            MeasureSpec.EXACTLY -> {
                result = specSize
            }
        }
        return result
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Expects the SavedState built by onSaveInstanceState. showText and the animation are not
        // restored, so a restored view redraws without the fly-in.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        text = savedState.text
        index = savedState.count
        inputMode = savedState.inputMode
    }

    override fun onSaveInstanceState(): Parcelable? {
        val source = super.onSaveInstanceState()
        val savedState = SavedState(source)
        savedState.text = text
        savedState.count = index
        savedState.inputMode = inputMode
        // Ending the animation fires onAnimationEnd, so the callback runs and the offsets are
        // reset before the state leaves the view.
        if (mAnimator != null && mAnimator!!.isRunning) {
            mAnimator!!.end()
        }
        return savedState
    }

    fun getText(): String {
        return text.toString()
    }

    /**
     * Runs value from 1 to 0 linearly over the platform's long animation time. Each frame sets
     * textSize and the offsets from value, and the end listener restores full size and zero
     * offsets.
     */
    fun animatePwClear(callback: (Boolean) -> Unit) {
        val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
        animator.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                Logger.info("CalculatorPasswordView", "onAnimationStart $pwTranslationY2")
                // Lets onDraw take the branch that draws the flying showText characters.
                aniRunning = true
            }


            override fun onAnimationEnd(animation: Animator) {
                aniRunning = false
                textSize = fullTextSize
                // Fresh zero offsets: the update listener writes into these arrays, so they must
                // not share storage with pwTranslationX/pwTranslationY.
                pwTranslationX2 = pwTranslationX.copyOf()
                pwTranslationY2 = pwTranslationY.copyOf()
                callback(true)
                Logger.info("CalculatorPasswordView", "onAnimationEnd $pwTranslationY2")
                invalidate()

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                Logger.error("CalculatorPasswordView", "value=$value")
                // At value 0.5 the size is halfway between small and full; at 0 it is
                // smallTextSize.
                textSize = (smallTextSize + (fullTextSize - smallTextSize) * value).toInt()
                for (i in 0 until pwMaxLength) {
                    // Offset grows from 0 to the full start offset as value falls, so at 0.5 each
                    // "*" has moved half the way to its dot.
                    pwTranslationX2[i] = pwStartX[i] * (1 - value)
                    pwTranslationY2[i] = pwStartY[i] * (1 - value)
                }
                Logger.info("CalculatorPasswordView", "onAnimationUpdate $pwTranslationY2")
                invalidate()
            }
        })
        mAnimator = animator
        animator.start()
    }

    // Masks the most recently typed character once the delay has passed
    private val clearRunnable=Runnable{
        index++
        invalidate()
    }

    /**
     * Empties the buffer and drops any pending mask step; inputMode and showText are left
     * unchanged.
     */
    fun clear() {
        text.clear()
        index = 0
        removeCallbacks(clearRunnable)
        invalidate()
    }

    fun deleteLast() {
        if (text.isNotEmpty()) {
            text.deleteCharAt(text.length - 1)
            // After a delete every remaining character is masked, as index equals the length.
            index = text.length
            removeCallbacks(clearRunnable)
            invalidate()
        }
    }


    fun append(cs: CharSequence): Boolean {
        // Only the length before appending is checked. With "12" in the buffer, appending "3"
        // gives index 2, so slots 0 and 1 show "*" and slot 2 shows "3" until clearRunnable raises
        // index to 3.
        if (text.length < pwMaxLength) {
            text.append(cs)
            index = text.length - 1
            removeCallbacks(clearRunnable)
            invalidate()
            return true
        }
        return false
    }

    fun commitInput(callback: (Boolean) -> Unit) {
        inputMode = true
        // The buffer is cleared just below, so the animation draws from showText; index keeps the
        // committed length.
        index = text.length
        showText = text.toString()
        text.clear()
        removeCallbacks(clearRunnable)
        animatePwClear(callback)
    }

    class SavedState : View.BaseSavedState {

        /**
         * onSaveInstanceState stores the view's own buffer here, and only its string form is
         * written to the parcel.
         */
        var text = StringBuilder()
        var count = 0
        var inputMode = false

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads the fields in the same order writeToParcel writes them: text, count, then
         * inputMode as 1 or 0.
         */
        private constructor(source: Parcel) : super(source) {
            text.clear()
            text.append(source.readString())
            count = source.readInt()
            inputMode = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text.toString())
            out.writeInt(count)
            out.writeInt(if (inputMode) 1 else 0)
        }

        companion object {
            /**
             * Exposes CREATOR as a static Java field, which Parcelable unmarshalling needs in
             * order to find it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> =
                object : Parcelable.Creator<SavedState> {
                    override fun createFromParcel(source: Parcel): SavedState {
                        return SavedState(source)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }
}
