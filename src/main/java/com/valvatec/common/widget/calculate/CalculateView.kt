/*
 * Hosts a calculator. Keypad clicks edit the formula field, and every change is evaluated at once
 * as a live "=result" preview. The equals key runs a final evaluation whose result animates up
 * into the formula field. State orders this: edits set INPUT, evaluate moves INPUT to EVALUATE,
 * and onEvaluated then goes to ERROR, back to INPUT, or through showResult to RESULT. The state
 * also decides whether new formula text allows variables and whether size changes animate.
 */
package com.valvatec.common.widget.calculate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.flatfish.video.privacy.R

import kotlinx.android.synthetic.main.layout_calculate.view.*

import shared.calc.core.engine.math.Calculator
import shared.calc.core.engine.math.CalculatorEditable
import shared.calc.core.engine.math.Evaluator

class CalculateView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Evaluator.Listener, View.OnClickListener,
    CalculatorEditText.TextSizeChangeListener {
    private var calculator: Calculator? = null
    private var evaluator: Evaluator? = null
    private var state: State? = null

    private var animator: Animator? = null

    private val formulaWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(editable: Editable) {
            onFormulaChanged(editable.toString())
        }
    }

    // Every Editable the formula field creates passes through here and is wrapped in a
    // CalculatorEditable. This relies on calculator being set in init before the factory is
    // installed, and allows variables only in INPUT or ERROR.
    private val editableFactory = object : Editable.Factory() {
        override fun newEditable(source: CharSequence): Editable {
            val allowVar = (state == State.INPUT) || (state == State.ERROR)
            return CalculatorEditable(source, calculator!!, allowVar)
        }
    }

    var callback: ((View) -> Boolean)? = null
    private var equalsCallback: ((text: String) -> Boolean)? = null


    // The layout must be inflated before the synthetic view references resolve, and calculator
    // must exist before the evaluator and editable factory use it.
    init {
        View.inflate(context, R.layout.layout_calculate, this)
        (cal as CalculatorPadLayout).setClickItemListener(this)
        calculator = Calculator(context)
        evaluator = Evaluator(calculator!!)
        cal_formula.setEditableFactory(editableFactory)
        cal_formula.addTextChangedListener(formulaWatcher)
        cal_formula.setOnTextSizeChangeListener(this)
        // Returns what callback returns, so with no callback the long click is left unconsumed.
        cal_icon.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return callback?.run {
                    invoke(v!!)
                } ?: false
            }
        })
    }

    fun setEqualsCallback(cb: ((String) -> Boolean)?) {
        equalsCallback = cb
    }

    fun setIconLongClickCallback(cb: ((View) -> Boolean)?) {
        callback = cb
    }

    private fun setState(state: State) {
        if (this.state != state) {
            this.state = state
        }
    }

    // Does nothing on an empty formula. equalsCallback sees the formula first, and a true return
    // skips evaluation. Otherwise evaluation runs only from INPUT, so equals pressed during
    // EVALUATE or after RESULT starts nothing.
    fun evaluate() {
        val text = cal_formula.text!!
        if (TextUtils.isEmpty(text)) {
            return
        }
        var hide = false
        equalsCallback?.run {
            hide = invoke(text.toString())
        }
        if (!hide) {
            if (state == State.INPUT) {
                setState(State.EVALUATE)
                evaluator!!.evaluate(text, this)
            }
        }
    }

    internal fun markError() {
        if (state == State.EVALUATE) {
            setState(State.ERROR)

        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Ending the animation runs its end listener, so a touch commits the result to the formula
        // at once instead of reaching half-moved views.
        animator?.end()
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.cal_clear -> {
                clear2()
            }
            R.id.cal_del -> {
                deleteLast()
            }
            R.id.cal_equals -> {
                evaluate()
            }
            else -> {
                // Any other key is read as a Button and its label appended; the text watcher then
                // triggers a live evaluation.
                cal_formula.append((v as Button).text)
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        animator?.end()
        return super.onSaveInstanceState()
    }

    internal fun showResult(result: String) {
        val formulaTextSize = cal_formula.getVariableTextSize(result)
        // fontScale makes the result reach the formula's size for that string. shiftX keeps the
        // right edge, less padding, in place while scaling about the centre; for example, width
        // 400, padding 16 and scale 1.5 give (200 - 16) * -0.5 = -92.
        val fontScale = formulaTextSize / cal_result.textSize
        val shiftX = (cal_result.width / 2f - cal_result.paddingRight) * (1 - fontScale)
        // shiftY moves the result's centre onto the formula's centre, while the formula slides up
        // by its own bottom and out of view.
        val shiftY = cal_formula.height / 2f + cal_formula.top - cal_result.height / 2f - cal_result.top
        val formulaShifY = -cal_formula.bottom.toFloat()
        val resultTextColor = cal_result.currentTextColor
        val formulaTextColor = cal_formula.currentTextColor
        val textColorAnim = ValueAnimator.ofObject(ArgbEvaluator(), resultTextColor, formulaTextColor)
        textColorAnim.addUpdateListener { animation ->
            cal_result.setTextColor(animation.animatedValue as Int)
        }

        val set = AnimatorSet()
        set.playTogether(
            textColorAnim,
            ObjectAnimator.ofFloat(cal_result, View.SCALE_X, fontScale),
            ObjectAnimator.ofFloat(cal_result, View.SCALE_Y, fontScale),
            ObjectAnimator.ofFloat(cal_result, View.TRANSLATION_X, shiftX),
            ObjectAnimator.ofFloat(cal_result, View.TRANSLATION_Y, shiftY),
            ObjectAnimator.ofFloat(cal_formula, View.TRANSLATION_Y, formulaShifY)
        )
        set.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        set.interpolator = AccelerateDecelerateInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                cal_result.setText(result)
            }

            // Resets every animated property, then moves the result into the formula. setText
            // fires the text watcher, which sets INPUT and evaluates again, so setState(RESULT)
            // must come afterwards to be the final state.
            override fun onAnimationEnd(animation: Animator?) {
                val formulaView = cal_formula
                cal_result.setTextColor(resultTextColor)
                cal_result.scaleX = 1f
                cal_result.scaleY = 1f
                cal_result.translationX = 0f
                cal_result.translationY = 0f
                formulaView.translationY = 0f
                formulaView.setText(result)
                cal_result.setText("")
                setState(State.RESULT)
                this@CalculateView.animator = null
            }
        })
        animator = set
        set.start()
    }

    override fun onTextSizeChange(textView: TextView, oldSize: Float) {
        if (state != State.INPUT) {
            return
        }
        // Starts the text at its old visual size and animates to 1. Going from 48 to 32 px gives a
        // scale of 1.5 that shrinks back, with the same right-edge shift as showResult.
        val fontScale = oldSize / textView.textSize
        val shiftX = (textView.width / 2f - textView.paddingRight) * (1 - fontScale)
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(textView, View.SCALE_X, fontScale, 1f),
            ObjectAnimator.ofFloat(textView, View.SCALE_Y, fontScale, 1f),
            ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, shiftX, 0f)
        )
        set.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        set.interpolator = AccelerateDecelerateInterpolator()
        set.start()
    }

    @SuppressLint("SetTextI18n")
    override fun onEvaluated(source: String?, result: String?, errorResId: Int) {
        if (state == State.INPUT) {
            if (!TextUtils.isEmpty(result)) {
                cal_result.setText("=$result")
            }
        } else {
            // Outside INPUT, any errorResId other than 2 is marked as an error. With 2, a
            // non-empty result is animated in, and an empty one returns an ongoing evaluation to
            // INPUT.
            if (errorResId != 2) {
                markError()
            } else if (!TextUtils.isEmpty(result)) {
                showResult(result!!)
            } else if (state == State.EVALUATE) {
                setState(State.INPUT)
            }
        }
        cal_formula.requestFocus()
    }

    fun deleteLast() {
        val formulaView = cal_formula
        if (TextUtils.isEmpty(formulaView.text)) {
            return
        }
        val editable: Editable = formulaView.editableText
        // Deletes the last character of the text, wherever the cursor is.
        val cursorPos = editable.length
        if (cursorPos > 0) {
            editable.delete(cursorPos - 1, cursorPos)
        }
    }

    fun clear2() {
        val formulaView = cal_formula
        if (!TextUtils.isEmpty(formulaView.text)) {
            formulaView.editableText.clear()
        }
        val resultView = cal_result
        if (!TextUtils.isEmpty(resultView.text)) {
            resultView.editableText.clear()
        }
    }
    internal fun onFormulaChanged(formula: String?) {
        // Any edit, including keypad input, deletions, clears and the result written back by
        // showResult, returns to INPUT and starts a new evaluation.
        setState(State.INPUT)
        evaluator!!.evaluate(formula, this)
    }

    enum class State {
        INPUT,
        EVALUATE,
        RESULT,
        ERROR
    }
}
