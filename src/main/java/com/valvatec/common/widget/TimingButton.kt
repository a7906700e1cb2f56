/*
 * Turns a button into a countdown. start builds a fresh CountDownTimer from total and interval,
 * and each tick disables the button and appends the remaining count to psText. Finishing or stop
 * restores psText and re-enables the button. Timers start only while attached and are cancelled on
 * detach, so none keeps running after the view leaves its window.
 */
package com.valvatec.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.valvatec.R

class TimingButton : AppCompatButton {
    private var total: Int = 0
    private var interval: Int = 0
    private var psText: String? = null
    private var timer: Countdown? = null
    private var attached: Boolean = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TimingButton)
        // indices into R.styleable.TimingButton
        total = a.getInteger(2, 60_000)
        // When the attributes are absent, the defaults are 60,000 ms in total and 1,000 ms per
        // tick.
        interval = a.getInteger(1, 1_000)
        psText = a.getString(0)
        a.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        timer?.cancel()
    }

    fun start() {
        if (!attached){
            return
        }
        // Cancelling first means a second start restarts the count instead of running two timers
        // against one label.
        timer?.cancel()
        timer = Countdown(total.toLong(), interval.toLong())
        timer?.start()
    }

    fun stop() {
        timer?.cancel()
        isEnabled = true
        text = psText
    }

    private inner class Countdown(mTotal: Long, private val inter: Long) :
        CountDownTimer(mTotal, inter) {

        override fun onFinish() {
            this@TimingButton.text = psText
            this@TimingButton.isEnabled = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            this@TimingButton.isEnabled = false
            // Integer division gives the whole intervals left; for example, 45,600 ms with a 1,000
            // ms interval shows (45).
            this@TimingButton.text = "${psText}(${millisUntilFinished / inter})"
        }
    }
}
