// Stand-in for the com.cosage.zzh.kotlin helper library: its Kotlin top-level utilities as Java
// static methods.
package com.cosage.zzh.kotlin;

import java.math.BigDecimal;

public final class UtilsKt {
    private UtilsKt() {
    }

    /** The number as text with the given count of decimals, rounded half up; null gives 0. */
    public static String toF(Object number, int digits) {
        BigDecimal value = number == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(number));
        return value.setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
