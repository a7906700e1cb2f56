/*
 * Checks the disguise calculator through calculate followed by format, on an instance built from
 * the application context. Multiplication binds before addition, × and ÷ are the operator signs,
 * and % divides by 100. Bad input throws typed exceptions instead of returning a value.
 */
package com.valvatec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shared.calc.core.engine.math.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The disguise calculator's arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private final Calculator calculator = new Calculator(AppRunner.app());

    /**
     * Formatting the result makes whole numbers read without a decimal part, so 12+3 gives "15"
     * while 3÷2-3 gives "-1.5".
     */
    private String calc(String formula) throws Exception {
        return calculator.format(calculator.calculate(formula));
    }

    @Test
    public void operatorsFollowPrecedenceAndPercent() throws Exception {
        assertEquals("15", calc("12+3"));
        assertEquals("56", calc("7×8"));
        assertEquals("14", calc("2+3×4"));
        assertEquals("-1.5", calc("3÷2-3"));
        assertEquals("0.04", calc("4%"));
    }

    @Test
    public void divisionByZeroAndIncompleteFormulasAreErrors() {
        assertThrows(Calculator.DivideByZeroException.class, () -> calculator.calculate("1÷0"));
        // A formula ending in an operator is a syntax error, not a zero result.
        assertThrows(Calculator.SyntaxException.class, () -> calculator.calculate("3+"));
    }
}
