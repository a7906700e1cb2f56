package shared.calc.core.engine.math

import android.content.Context
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * Arithmetic of the calculator disguise. A formula is what the pad types: digits, '.', the
 * operators + - × ÷ (or their ASCII forms * / and the minus sign U+2212) and a postfix %.
 *
 * Precedence: % (divides the number before it by 100), then a leading sign, then × ÷, then + -,
 * each level left to right. So "12+3" is 15, "7×8" is 56, "2+3×4" is 14, "50%" is 0.5 and
 * "5×-2" is -10. Numbers may also be written in E notation ("1.5E+20"), which is how [format]
 * writes very large and very small results, so a result put back into the formula reads again.
 *
 * The pad always types English symbols, so nothing locale-specific is read from the context.
 */
class Calculator(context: Context) {

    /** A formula that does not follow the grammar: a missing operand, a stray character, "1..2". */
    class SyntaxException(message: String) : Exception(message)

    /** A division whose divisor is zero. */
    class DivideByZeroException : ArithmeticException("Division by zero")

    /** True for + - × ÷ in any of the accepted forms. */
    fun isOperator(c: Char): Boolean {
        return when (normalize(c)) {
            PLUS, MINUS, TIMES, DIVIDE -> true
            else -> false
        }
    }

    /** True for the ASCII digits the pad types. */
    fun isDigit(c: Char): Boolean = c in '0'..'9'

    /** True for every character a formula can hold: digits, '.', '%', operators and the E of E notation. */
    fun isFormulaChar(c: Char): Boolean {
        return isDigit(c) || c == DECIMAL || c == PERCENT || c == 'E' || c == 'e' || isOperator(c)
    }

    /** The display form of an operator: * becomes ×, / becomes ÷, U+2212 becomes -. Other characters are returned as they are. */
    fun normalize(c: Char): Char {
        return when (c) {
            '*' -> TIMES
            '/' -> DIVIDE
            '\u2212' -> MINUS
            else -> c
        }
    }

    /**
     * Computes [formula]. Intermediate results keep 34 significant digits.
     *
     * @throws SyntaxException if the formula is empty or malformed
     * @throws DivideByZeroException if a divisor is zero
     * @throws ArithmeticException if a value leaves BigDecimal's range
     */
    @Throws(SyntaxException::class)
    fun calculate(formula: CharSequence): BigDecimal {
        val parser = Parser(formula)
        val value = parser.sum()
        if (!parser.atEnd()) {
            throw SyntaxException("Unexpected '${parser.current()}' in \"$formula\"")
        }
        return value
    }

    /**
     * The display form of a value: rounded to 12 significant digits, without trailing zeros, in
     * plain notation up to 16 characters ("0.333333333333", "-2.5", "1000000") and in E notation
     * beyond ("1E+20", "1.23456789012E-10").
     */
    fun format(value: BigDecimal): String {
        if (value.signum() == 0) {
            return "0"
        }
        val rounded = value.round(DISPLAY_CONTEXT).stripTrailingZeros()
        val plain = rounded.toPlainString()
        return if (plain.length <= MAX_PLAIN_LENGTH) plain else rounded.toString()
    }

    /** Recursive descent over one formula; [pos] is the next character to read. */
    private inner class Parser(private val text: CharSequence) {
        private var pos = 0

        fun atEnd(): Boolean = peek() == null

        fun current(): Char? = peek()

        /** sum := product (('+' | '-') product)* */
        fun sum(): BigDecimal {
            var value = product()
            while (true) {
                value = when (peek()?.let { normalize(it) }) {
                    PLUS -> {
                        pos++
                        value.add(product(), CONTEXT)
                    }
                    MINUS -> {
                        pos++
                        value.subtract(product(), CONTEXT)
                    }
                    else -> return value
                }
            }
        }

        /** product := signed (('×' | '÷') signed)* */
        private fun product(): BigDecimal {
            var value = signed()
            while (true) {
                value = when (peek()?.let { normalize(it) }) {
                    TIMES -> {
                        pos++
                        value.multiply(signed(), CONTEXT)
                    }
                    DIVIDE -> {
                        pos++
                        val divisor = signed()
                        if (divisor.signum() == 0) {
                            throw DivideByZeroException()
                        }
                        value.divide(divisor, CONTEXT)
                    }
                    else -> return value
                }
            }
        }

        /** signed := ('+' | '-') signed | percent */
        private fun signed(): BigDecimal {
            return when (peek()?.let { normalize(it) }) {
                null -> throw SyntaxException("Operand missing at the end of \"$text\"")
                MINUS -> {
                    pos++
                    signed().negate()
                }
                PLUS -> {
                    pos++
                    signed()
                }
                else -> percent()
            }
        }

        /** percent := number '%'* */
        private fun percent(): BigDecimal {
            var value = number()
            while (peek() == PERCENT) {
                pos++
                value = value.movePointLeft(2)
            }
            return value
        }

        /** number := digits ['.' digits] | '.' digits, then optionally ('E' | 'e') ['+' | '-'] digits */
        private fun number(): BigDecimal {
            skipSpaces()
            val start = pos
            val intDigits = skipDigits()
            var fractionDigits = 0
            if (pos < text.length && text[pos] == DECIMAL) {
                pos++
                fractionDigits = skipDigits()
            }
            if (intDigits + fractionDigits == 0) {
                throw SyntaxException("Number expected at $start in \"$text\"")
            }
            if (pos < text.length && (text[pos] == 'E' || text[pos] == 'e')) {
                pos++
                if (pos < text.length && (text[pos] == PLUS || normalize(text[pos]) == MINUS)) {
                    pos++
                }
                if (skipDigits() == 0) {
                    throw SyntaxException("Exponent expected at $pos in \"$text\"")
                }
            }
            val literal = text.subSequence(start, pos).toString().replace('\u2212', MINUS)
            try {
                return BigDecimal(literal)
            } catch (e: NumberFormatException) {
                // Only an exponent beyond BigDecimal's range gets here
                throw SyntaxException("Number out of range: $literal")
            }
        }

        private fun skipDigits(): Int {
            val start = pos
            while (pos < text.length && isDigit(text[pos])) {
                pos++
            }
            return pos - start
        }

        private fun skipSpaces() {
            while (pos < text.length && text[pos].isWhitespace()) {
                pos++
            }
        }

        private fun peek(): Char? {
            skipSpaces()
            return if (pos < text.length) text[pos] else null
        }
    }

    companion object {
        const val PLUS = '+'
        const val MINUS = '-'
        const val TIMES = '×'
        const val DIVIDE = '÷'
        const val PERCENT = '%'
        const val DECIMAL = '.'

        private val CONTEXT = MathContext.DECIMAL128
        private val DISPLAY_CONTEXT = MathContext(12, RoundingMode.HALF_UP)
        private const val MAX_PLAIN_LENGTH = 16
    }
}
