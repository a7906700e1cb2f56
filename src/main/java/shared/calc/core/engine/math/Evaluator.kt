package shared.calc.core.engine.math

import com.flatfish.video.privacy.R

/**
 * Evaluates formulas with a [Calculator] and reports each outcome to a [Listener], synchronously.
 */
class Evaluator(private val calculator: Calculator) {

    interface Listener {
        /**
         * @param source the formula as given
         * @param result the formatted value, or null when there is none (empty formula or error)
         * @param errorResId [NO_ERROR] on success, otherwise the string resource describing the
         * error ([R.string.cal_error] or [R.string.cal_error_divide_by_zero])
         */
        fun onEvaluated(source: String?, result: String?, errorResId: Int)
    }

    /**
     * Evaluates [expr]. An empty or blank formula is no error and has no result; a malformed one,
     * a division by zero or a value out of range is reported as an error without a result.
     */
    fun evaluate(expr: CharSequence?, listener: Listener) {
        val source = expr?.toString()
        if (source.isNullOrBlank()) {
            listener.onEvaluated(source, null, NO_ERROR)
            return
        }
        val result: String
        try {
            result = calculator.format(calculator.calculate(source))
        } catch (e: Calculator.DivideByZeroException) {
            listener.onEvaluated(source, null, R.string.cal_error_divide_by_zero)
            return
        } catch (e: Calculator.SyntaxException) {
            listener.onEvaluated(source, null, R.string.cal_error)
            return
        } catch (e: ArithmeticException) {
            listener.onEvaluated(source, null, R.string.cal_error)
            return
        }
        listener.onEvaluated(source, result, NO_ERROR)
    }

    companion object {
        /**
         * The errorResId of a successful evaluation. CalculateView treats every other value as an
         * error; no resource id is this small, so it cannot be mistaken for one.
         */
        const val NO_ERROR = 2
    }
}
