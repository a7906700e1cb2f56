/*
 * A PIN entry view that draws digitCount fixed boxes and shows the entered characters in them.
 * Callers feed it through addDigit, deleteLastDigit and clearText. Characters with an index below
 * cursorPosition are drawn as dots and the rest as plain text. Whenever onDraw shows a character
 * as text, it schedules cursorAdvancer one second later; that callback moves the cursor forward
 * and redraws, so a new digit stays visible briefly before it is masked. The text and cursor
 * survive recreation through SavedState.
 */
package com.valvatec.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.PaintDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.flatfish.video.privacy.R
import com.valvatec.R.styleable
import app.common.ui.base.util.DimenUtil

/** 密码框
 *
 * [addDigit] 增加密码，返回增加是否成功，输入长度限制
 * [deleteLastDigit] 删除密码
 * [clearText] 清空
 *
 * 内部方法：
 * 1. [onMeasure] 方法中，自定义控件宽高
 * 2. [onDraw] 方法中，绘制密码框、圆点或数字，通过 [cursorPosition] 控制圆点绘制位置，用圆点代替原密码显示
 * 3. [onSaveInstanceState]、 [onRestoreInstanceState]两个方法，保存和恢复输入状态，处理Parcelable
 * 4. postDelayed + removeCallbacks 实现延时显示密码1s
 * **/
class PasswordFixedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    private val dotRadius = DimenUtil.dpToPx(context, 6f).toFloat()
    private val strokeWidth = DimenUtil.dpToPx(context, 2f)
    private val cornerRadius = DimenUtil.dpToPx(context, 4f).toFloat()
    private val strokeColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val fillColor = ContextCompat.getColor(context, R.color.ededed)
    private val textColor = ContextCompat.getColor(context, R.color.colorBlack)
    /**
     * Number of boxes and also the input limit, read in init from styleable index 0 with a default
     * of 4.
     */
    private val digitCount: Int
    private val paint = Paint() //用于绘制密码地方
    private val roundRectDrawable: PaintDrawable //绘制边框
    private val textBounds = Rect()

    /**
     * Resource defaults that init may override from styleable index 2 (spacing) and index 1 (box
     * size).
     */
    private var itemSpacing = resources.getDimensionPixelSize(R.dimen.qb_px_16)
    private var itemSize = resources.getDimensionPixelSize(R.dimen.qb_px_48)
    private var text: StringBuilder = StringBuilder()
    /**
     * Entries with an index below this value are drawn as dots; entries at or after it are drawn
     * as their characters.
     */
    private var cursorPosition: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.PasswordFixedView, defStyle, 0)
        itemSpacing = typedArray.getDimensionPixelSize(2, itemSpacing)
        itemSize = typedArray.getDimensionPixelSize(1, itemSize)
        digitCount = typedArray.getInt(0, 4)

        with(paint) {
            flags = Paint.ANTI_ALIAS_FLAG
            strokeWidth = this@PasswordFixedView.strokeWidth.toFloat()
            color = textColor
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            textSize = resources.getDimension(R.dimen.qb_px_25)
        }

        // One drawable draws every box; onDraw switches its paint between fill and stroke before
        // each pass.
        roundRectDrawable = PaintDrawable(fillColor)
        roundRectDrawable.setCornerRadius(cornerRadius)
        with(roundRectDrawable.paint) {
            strokeWidth = this@PasswordFixedView.strokeWidth.toFloat()
        }

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = canvas.save()
        //绘制背景框
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Centres the row horizontally. With contentWidth 400, digitCount 4, itemSize 48 and
        // itemSpacing 16, the row is 4*48 + 3*16 = 240 wide, so startX = paddingLeft + 80.
        val startX = paddingLeft + (contentWidth - itemSpacing * (digitCount - 1) - itemSize * digitCount) / 2
        val startY = paddingTop + (contentHeight - itemSize) / 2
        with(roundRectDrawable.paint) {
            color = fillColor
            style = Paint.Style.FILL
        }
        for (digit in 0 until digitCount) {
            val left = startX + (itemSize + itemSpacing) * digit
            roundRectDrawable.setBounds(left, startY, left + itemSize, startY + itemSize)
            roundRectDrawable.draw(canvas)
        }

        // The first empty box gets a strokeColor outline to mark where the next digit goes; once
        // every box is filled, no outline is drawn.
        if (text.length < digitCount) {
            val left = startX + (itemSize + itemSpacing) * text.length
            with(roundRectDrawable.paint) {
                color = strokeColor
                style = Paint.Style.STROKE
            }
            roundRectDrawable.setBounds(left, startY, left + itemSize, startY + itemSize)
            roundRectDrawable.draw(canvas)
        }

        //绘制密码圈
        for (i in 0 until text.length) {
            val left = startX + (itemSize + itemSpacing) * i
            if (i < cursorPosition) {
                canvas.drawCircle(left + itemSize / 2f, startY + itemSize / 2f, dotRadius, paint)
            } else {
                // Measuring "0" gives every character the same centring offsets, whatever glyph is
                // actually drawn.
                paint.getTextBounds("0", 0, 1, textBounds)
                val x = left + itemSize / 2f - textBounds.width() / 2f - textBounds.left
                val y = startY + itemSize / 2f + textBounds.height() / 2f - textBounds.bottom
                canvas.drawText(text[i].toString(), x.toFloat(), y.toFloat(), paint)

                //记得用removeCallbacks和postDelayed设置回调
                removeCallbacks(cursorAdvancer)
                // Each draw restarts the one-second delay, so the shown digit turns into a dot
                // 1000 ms after the last redraw that showed it.
                postDelayed(cursorAdvancer, 1000)
            }
        }

        canvas.restoreToCount(count)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                measureWidth(suggestedMinimumWidth, widthMeasureSpec),
                measureHeight(suggestedMinimumHeight, heightMeasureSpec))
    }

    private fun measureHeight(defaultHeight: Int, measureSpec: Int): Int {
        var result = defaultHeight
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            // AT_MOST asks for one box plus vertical padding without checking specSize;
            // UNSPECIFIED falls back to the suggested minimum height.
            MeasureSpec.AT_MOST -> result = itemSize + paddingTop + paddingBottom
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.UNSPECIFIED -> result = defaultHeight
            else -> {
            }
        }
        return result
    }

    private fun measureWidth(defaultWidth: Int, measureSpec: Int): Int {
        var result = defaultWidth
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            // Row width plus padding; with digitCount 4, itemSize 48 and spacing 16 this is 240
            // plus horizontal padding.
            MeasureSpec.AT_MOST -> result = paddingLeft + paddingRight + itemSize * digitCount + itemSpacing * (digitCount - 1)
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.UNSPECIFIED -> result = defaultWidth
            else -> {
            }
        }
        return result
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val state = SavedState(superState)

        state.text = text
        state.cursorPosition = cursorPosition
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Assumes the state came from onSaveInstanceState above; any other Parcelable type makes
        // the cast throw ClassCastException.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)

        this.text = savedState.text
        this.cursorPosition = savedState.cursorPosition
    }

    /**当前密码框的密码*/
    fun getText(): String {
        return text.toString()
    }

    /**添加密码（有限制），不能超过固定长度*/
    fun addDigit(digit: String): Boolean {
        // Returns false and changes nothing once digitCount characters are stored.
        if (text.length >= digitCount) return false
        text.append(digit)
        // Pointing the cursor at the new last index masks all earlier digits and leaves only the
        // new one as text. For example, after typing 1 then 2, the cursor is 1, so "1" is a dot
        // and "2" is shown until cursorAdvancer moves the cursor to 2.
        cursorPosition = text.length - 1


        //记得用removeCallbacks和postDelayed设置回调
        removeCallbacks(cursorAdvancer)
        invalidate()

        return true
    }

    /**删除密码*/
    fun deleteLastDigit() {
        if (text.isNotEmpty()) {
            text.deleteCharAt(text.length - 1)
            removeCallbacks(cursorAdvancer)
            // Setting the cursor to the new length masks every remaining character, so no digit is
            // shown after a delete.
            cursorPosition = text.length
            invalidate()
        }
    }

    /**清空*/
    fun clearText() {
        text.clear()
        removeCallbacks(cursorAdvancer)
        invalidate()
    }

    /**
     * Moving the cursor past the shown digit makes onDraw draw it as a dot, and because nothing is
     * then drawn as text, no further callback is scheduled.
     */
    private val cursorAdvancer = Runnable {
        cursorPosition++
        invalidate()
    }

    /**
     * Carries the entered characters and cursor through the framework's instance state;
     * writeToParcel writes the string and then the int, and the Parcel constructor reads them back
     * in that order.
     */
    class SavedState : View.BaseSavedState {
        var text: StringBuilder = StringBuilder()
        var cursorPosition: Int = 0

        constructor(superState: Parcelable?) : super(superState) {}
        constructor(`in`: Parcel) : super(`in`) {
            text.clear()
            text.append(`in`.readString())
            cursorPosition = `in`.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text.toString())
            out.writeInt(cursorPosition)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
