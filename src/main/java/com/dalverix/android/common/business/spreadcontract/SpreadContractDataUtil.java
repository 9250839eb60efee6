/*
 * Keeps one mutable count of contracts shown while folded, 3 by default, replaced only by a valid
 * dictionary string.
 */
package com.dalverix.android.common.business.spreadcontract;

import com.dalverix.android.common.utils.LogUtils;

/**
 * 价差合约：折叠时显示的合约数
 */
public class SpreadContractDataUtil {
    private static int foldShowContractNum = 3;

    /** 字典值为正整数时采用，否则保持原值 */
    public static void setFoldShowContractNum(String num) {
        try {
            // Surrounding spaces are trimmed, so " 5 " gives 5. "0" and "-2" are ignored, "abc" is
            // logged and ignored, and a null string throws from trim, which is not caught.
            int n = Integer.parseInt(num.trim());
            if (n > 0) {
                foldShowContractNum = n;
            }
        } catch (NumberFormatException e) {
            LogUtils.e("SpreadContractDataUtil", "bad fold count: " + num);
        }
    }
}
