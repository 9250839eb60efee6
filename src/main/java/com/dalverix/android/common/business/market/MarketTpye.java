/*
 * Market types taken from a contract's commodity type, and a fold of those types into three broad
 * groups.
 */
package com.dalverix.android.common.business.market;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;

/**
 * 市场类型（按合约的 commodityType）
 */
public enum MarketTpye {
    FUTURE, CFUTURE, US, HK, SG, STOCKOPTION;

    /** 大类：外盘期货、国内期货、股票（美股/港股/新加坡股/股票期权） */
    public enum GeneralType {
        FUTURE, STOCK, CFUTURE
    }

    public static GeneralType generalType(ContractInfo contractInfo) {
        // Only FUTURE and CFUTURE keep their own group. US, HK, SG, STOCKOPTION and any value
        // added later without a case here all become STOCK.
        switch (MarketUtils.getType(contractInfo)) {
            case FUTURE:
                return GeneralType.FUTURE;
            case CFUTURE:
                return GeneralType.CFUTURE;
            default:
                return GeneralType.STOCK;
        }
    }
}
