/*
 * Decides whether the user may see quotes for a contract.
 */
package com.dalverix.android.common.utils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/**
 * 行情权限：只有登录的账户开通了该合约交易所的行情（Global.marketPermissionList）才有权限
 */
public class PermissionUtils {
    public static boolean havePermission(ContractInfo contractInfo) {
        // Only isLogin, isStockLogin or isUnifiedLogin count here. A null contract gives false.
        if (contractInfo == null || !(Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin)) {
            return false;
        }
        return Global.marketPermissionList.contains(contractInfo.getExchangeNo());
    }
}
