package com.ixletor.core.config.exposed.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MathUtils {

    private MathUtils() {
        // Private constructor to prevent class instantiation
    }

    /**
     * Rounds long floating point decimal number to specific decimal places.
     *
     * @param value Value to be rounded
     * @param precision Number of decimals
     *
     * @return Rounded number
     */
    public static double roundDoubleDecimals(double value, int precision) {
        // A negative precision returns the value unrounded rather than rounding to tens or
        // hundreds.
        if (precision < 0) {
            return value;
        }
        return getRoundedDoubleDecimals(value, precision).doubleValue();
    }

    /**
     * Rounds long floating point decimal number to specific decimal places.
     *
     * @param value Value to be rounded
     * @param precision Number of decimals
     *
     * @return Rounded number
     */
    public static String roundDoubleDecimalsToString(double value, int precision) {
        if (precision < 0) {
            return String.valueOf(value);
        }
        return getRoundedDoubleDecimals(value, precision).toString();
    }

    private static BigDecimal getRoundedDoubleDecimals(double value, int precision) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499... and
        // rounds to 2.67 at precision 2, not 2.68.
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(precision, RoundingMode.HALF_UP);
    }
}
