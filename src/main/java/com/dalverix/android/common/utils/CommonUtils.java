/*
 * Helpers for null-tolerant string checks, quote parsing, price alignment and the soft keyboard.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

public class CommonUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only text and the word "null" in any case also count as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 行情价格是否为空：没有值、"-"/"--" 占位或 0 都表示还没有成交价
     */
    public static boolean isCurrPriceEmpty(String price) {
        // "-", "--" or any run of dashes counts as having no price. After that, "0.00" or text
        // that does not parse also gives true.
        if (isEmpty(price) || price.trim().matches("-+")) {
            return true;
        }
        try {
            return Double.parseDouble(price.trim()) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** 数字文本转 float，不能解析时为 0 */
    public static float getFloat(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // A sign and percent are stripped first, so "+1.25%" gives 1.25 and "abc" gives 0.
            return Float.parseFloat(str.trim().replace("%", "").replace("+", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 分时图价格：按最小变动单位 unit 对齐；没有最小跳动（lowerTick 为 0）或 unit 为 1 时原样返回
     */
    public static float getChartRealPrice(float price, double lowerTick, double unit) {
        if (lowerTick <= 0 || unit <= 0 || unit == 1) {
            return price;
        }
        BigDecimal step = BigDecimal.valueOf(unit);
        // The price snaps to the nearest multiple of unit, rounding half up. For example, 3.07
        // with unit 0.05 gives 61.4 steps, rounded to 61, which gives 3.05.
        BigDecimal steps = new BigDecimal(Float.toString(price)).divide(step, 0, BigDecimal.ROUND_HALF_UP);
        return steps.multiply(step).floatValue();
    }

    public static void hideInputMethod(Context context, View view) {
        // A null context or view does nothing instead of throwing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
