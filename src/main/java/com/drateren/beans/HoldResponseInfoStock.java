package com.drateren.beans;

/**
 * 股票持仓
 */
public class HoldResponseInfoStock extends UnifiedResponseInfoHold {
    /** 买持仓数量 */
    public String FTotalBuyVol;
    /** 卖持仓数量 */
    public String FTotalSellVol;
    /** 方向："1" 买，"2" 卖 */
    public String FDirect;
    /** 持仓均价 */
    public String FHoldPrice;
}
