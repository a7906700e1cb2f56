package shared.calc.core.engine.math

import android.text.SpannableStringBuilder

/**
 * The editable text of a calculator's formula field. It keeps key input sane the way a calculator
 * display does when one character is typed at the end:
 * - an operator typed after an operator replaces it ("5+" then "×" gives "5×"); only "-" may
 *   follow × or ÷, as the sign of the next number ("5×-");
 * - an empty formula accepts "-" (a sign) but no other operator;
 * - a second "." in the same number, or a "." after "%", is dropped;
 * - "%" is accepted only after a number;
 * - * and / are shown as × and ÷.
 * Characters the calculator does not know (letters, as a variable name would use) are dropped
 * unless [allowVar]. Deletions and other edits are taken as they come.
 */
class CalculatorEditable(
    source: CharSequence,
    private val calculator: Calculator,
    private val allowVar: Boolean
) : SpannableStringBuilder(source) {

    override fun replace(
        start: Int,
        end: Int,
        tb: CharSequence,
        tbstart: Int,
        tbend: Int
    ): SpannableStringBuilder {
        if (tbend - tbstart == 1 && start == length && end == length) {
            return appendKey(calculator.normalize(tb[tbstart]))
        }
        val text = filter(tb, tbstart, tbend)
        return if (text == null) {
            super.replace(start, end, tb, tbstart, tbend)
        } else {
            super.replace(start, end, text, 0, text.length)
        }
    }

    private fun appendKey(key: Char): SpannableStringBuilder {
        val end = length
        val last = if (end > 0) this[end - 1] else null
        when {
            calculator.isOperator(key) -> {
                if (last == null) {
                    // Only a sign can start a formula
                    return if (key == Calculator.MINUS) super.replace(end, end, key.toString(), 0, 1) else this
                }
                if (calculator.isOperator(last)) {
                    if (key == Calculator.MINUS && (last == Calculator.TIMES || last == Calculator.DIVIDE)) {
                        return super.replace(end, end, key.toString(), 0, 1)
                    }
                    var runStart = end
                    while (runStart > 0 && calculator.isOperator(this[runStart - 1])) {
                        runStart--
                    }
                    // A formula of just a sign keeps it
                    if (runStart == 0) {
                        return this
                    }
                    return super.replace(runStart, end, key.toString(), 0, 1)
                }
            }
            key == Calculator.DECIMAL -> {
                if (last == Calculator.PERCENT || inNumberWithDecimalOrExponent()) {
                    return this
                }
            }
            key == Calculator.PERCENT -> {
                if (last == null || !(calculator.isDigit(last) || last == Calculator.DECIMAL || last == Calculator.PERCENT)) {
                    return this
                }
            }
            !calculator.isFormulaChar(key) && !allowVar -> return this
        }
        return super.replace(end, end, key.toString(), 0, 1)
    }

    /** Whether the number at the end already has a "." or is the exponent of E notation. */
    private fun inNumberWithDecimalOrExponent(): Boolean {
        var i = length
        while (i > 0 && (calculator.isDigit(this[i - 1]) || this[i - 1] == Calculator.DECIMAL)) {
            if (this[i - 1] == Calculator.DECIMAL) {
                return true
            }
            i--
        }
        if (i > 0 && calculator.isOperator(this[i - 1])) {
            i--
        }
        return i > 0 && (this[i - 1] == 'E' || this[i - 1] == 'e')
    }

    /**
     * The inserted text with operators in display form and, unless [allowVar], without unknown
     * characters; null when that leaves it unchanged (so its spans are kept).
     */
    private fun filter(tb: CharSequence, tbstart: Int, tbend: Int): String? {
        val out = StringBuilder(tbend - tbstart)
        var changed = false
        for (i in tbstart until tbend) {
            val c = tb[i]
            if (!allowVar && !calculator.isFormulaChar(c)) {
                changed = true
                continue
            }
            val n = calculator.normalize(c)
            changed = changed || n != c
            out.append(n)
        }
        return if (changed) out.toString() else null
    }
}
