// Stand-in for the DFP library (com.epam.deltix:dfp is not served here), with only the members this project calls.
// A decimal64 is a long: sign bit, 10-bit exponent biased by 398, 53-bit coefficient; the arithmetic goes through BigDecimal.
package com.epam.deltix.dfp;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public final class Decimal64Utils {

    @Decimal
    public static final long NaN = 0x7C00000000000000L;

    private static final int EXPONENT_BIAS = 398;
    private static final long COEFFICIENT_MASK = (1L << 53) - 1;
    private static final MathContext COEFFICIENT_DIGITS = new MathContext(16, RoundingMode.HALF_EVEN);

    private Decimal64Utils() {
    }

    @Decimal
    public static long fromFixedPoint(long mantissa, int numberOfDigits) {
        return encode(BigDecimal.valueOf(mantissa, numberOfDigits));
    }

    public static boolean isNaN(@Decimal long value) {
        return (value & NaN) == NaN;
    }

    @Decimal
    public static long negate(@Decimal long value) {
        return value ^ Long.MIN_VALUE;
    }

    public static boolean isGreaterOrEqual(@Decimal long a, @Decimal long b) {
        return decode(a).compareTo(decode(b)) >= 0;
    }

    public static boolean isLessOrEqual(@Decimal long a, @Decimal long b) {
        return decode(a).compareTo(decode(b)) <= 0;
    }

    @Decimal
    public static long round(@Decimal long value, @Decimal long multiple) {
        BigDecimal step = decode(multiple);
        return encode(decode(value).divide(step, 0, RoundingMode.HALF_UP).multiply(step));
    }

    public static String toString(@Decimal long value) {
        return decode(value).stripTrailingZeros().toPlainString();
    }

    /**
     * NaN is not recognised here: it decodes as zero, so isGreaterOrEqual and isLessOrEqual can
     * return true for NaN and toString gives "0". The DFP library returns false for comparisons
     * with NaN and prints "NaN".
     */
    private static BigDecimal decode(long value) {
        BigDecimal result = BigDecimal.valueOf(value & COEFFICIENT_MASK, EXPONENT_BIAS - (int) ((value >>> 53) & 0x3FF));
        return value < 0 ? result.negate() : result;
    }

    private static long encode(BigDecimal value) {
        BigDecimal rounded = value.round(COEFFICIENT_DIGITS);
        long sign = rounded.signum() < 0 ? Long.MIN_VALUE : 0L;
        return sign | ((long) (EXPONENT_BIAS - rounded.scale()) << 53) | rounded.unscaledValue().abs().longValueExact();
    }
}
