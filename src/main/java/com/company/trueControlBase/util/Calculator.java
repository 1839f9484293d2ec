/*
 * conversion removes spaces and separators and maps the symbols, then runs a recursive-descent
 * parser over the result. Every parse method advances one shared cursor, pos. Precedence comes
 * from the call nesting parseExpression → parseTerm → parseFactor. Characters left after parsing
 * make the whole input count as malformed. Values stay BigDecimal until the final conversion to
 * float.
 */
package com.company.trueControlBase.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Evaluates the amount formulas of the expense standards, e.g. "200.0*3+(50-10)/2": numbers,
 * + - * / (also × ÷), parentheses (also full-width) and unary signs, with the usual precedence.
 * Spaces and thousands separators are ignored. Decimal arithmetic, so 0.1+0.2 gives 0.3.
 */
public class Calculator {

    private final String expr;
    /**
     * The cursor into expr. Each parse method consumes characters by advancing it and never moves
     * it back.
     */
    private int pos;

    private Calculator(String expr) {
        this.expr = expr;
    }

    /** Value of the expression; 0 for an empty or malformed expression or a division by zero. */
    public static float conversion(String expression) {
        if (expression == null) {
            return 0f;
        }
        // Because separators are removed before parsing, "1,000.5" reads as 1000.5. Mapping the
        // symbols lets the parse methods check ASCII operators only.
        String normalized = expression
                .replace(" ", "").replace("\t", "").replace(",", "").replace("，", "")
                .replace('×', '*').replace('÷', '/').replace('（', '(').replace('）', ')');
        if (normalized.length() == 0) {
            return 0f;
        }
        try {
            Calculator calculator = new Calculator(normalized);
            BigDecimal value = calculator.parseExpression();
            // Trailing text that parsing did not consume means rejection. Example: "3(4)" stops at
            // '(' with pos 1, so the result is 0 instead of 3.
            if (calculator.pos != normalized.length()) {
                return 0f;
            }
            // float keeps about seven significant digits, so large or long amounts are rounded
            // here.
            return value.floatValue();
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    // expression := term (('+'|'-') term)*
    private BigDecimal parseExpression() {
        // The loop folds from the left: "10-4-3" gives (10-4)-3 = 3.
        BigDecimal value = parseTerm();
        while (pos < expr.length()) {
            char c = expr.charAt(pos);
            if (c == '+') {
                pos++;
                value = value.add(parseTerm());
            } else if (c == '-') {
                pos++;
                value = value.subtract(parseTerm());
            } else {
                break;
            }
        }
        return value;
    }

    // term := factor (('*'|'/') factor)*
    private BigDecimal parseTerm() {
        BigDecimal value = parseFactor();
        while (pos < expr.length()) {
            char c = expr.charAt(pos);
            if (c == '*') {
                pos++;
                value = value.multiply(parseFactor());
            } else if (c == '/') {
                pos++;
                BigDecimal divisor = parseFactor();
                // DECIMAL64 rounds to 16 digits, so 1/3 gives 0.3333333333333333 instead of
                // throwing. A zero divisor still throws and reaches the catch in conversion.
                value = value.divide(divisor, MathContext.DECIMAL64);
            } else {
                break;
            }
        }
        return value;
    }

    // factor := ('+'|'-') factor | '(' expression ')' | number
    private BigDecimal parseFactor() {
        if (pos >= expr.length()) {
            throw new IllegalArgumentException("unexpected end");
        }
        char c = expr.charAt(pos);
        // Signs recurse and bind tighter than * and /: "--5" gives 5, "-(2+3)" gives -5, and
        // "-2*3" is (-2)*3.
        if (c == '+') {
            pos++;
            return parseFactor();
        }
        if (c == '-') {
            pos++;
            return parseFactor().negate();
        }
        if (c == '(') {
            pos++;
            BigDecimal value = parseExpression();
            if (pos >= expr.length() || expr.charAt(pos) != ')') {
                throw new IllegalArgumentException("missing )");
            }
            pos++;
            return value;
        }
        int start = pos;
        // Digits and points are collected loosely. ".5" and "5." are accepted by BigDecimal, while
        // "1.2.3" is collected whole and then rejected by the constructor.
        while (pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.')) {
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos);
        }
        return new BigDecimal(expr.substring(start, pos));
    }
}
