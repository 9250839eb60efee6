/*
 * Tells stock-option contract codes apart from other codes by their pattern.
 */
package com.dalverix.android.common.business.trade;

import com.dalverix.android.common.utils.CommonUtils;

import java.util.regex.Pattern;

public class TradeUtil {
    /** 股票期权代码：标的代码 + 到期日 yyMMdd + C/P + 行权价，如 AAPL250117C00150000 */
    private static final Pattern STOCK_OPTION = Pattern.compile("[A-Z][A-Z0-9.]*\\d{6}[CP]\\d+");

    public static boolean isStockOptionInfo(String contractNo) {
        // The code is trimmed before matching, and null or empty gives false. Lowercase letters
        // fail, and CL2506 fails because no six digits followed by C or P appear.
        return !CommonUtils.isEmpty(contractNo) && STOCK_OPTION.matcher(contractNo.trim()).matches();
    }
}
