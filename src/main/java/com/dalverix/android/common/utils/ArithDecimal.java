/*
 * Decimal arithmetic through BigDecimal, to avoid binary floating-point error.
 */
package com.dalverix.android.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的十进制运算
 */
public class ArithDecimal {
    /** 除法的默认精度 */
    private static final int DIV_SCALE = 10;

    public static double div(double v1, double v2) {
        // valueOf goes through Double.toString, so 0.1 stays 0.1. For example, div(1, 3) gives
        // 0.3333333333. A v2 of 0 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    /** 四舍五入保留 scale 位小数 */
    public static float round(float v, int scale) {
        // Float.toString keeps the short decimal form, so round(2.345f, 2) rounds "2.345" to 2.35.
        return new BigDecimal(Float.toString(v)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
