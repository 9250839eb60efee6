/*
 * Futures and stock-option position record with string buy and sell quantities and open prices.
 */
package com.drateren.beans;

/**
 * 期货（及股票期权）持仓
 */
public class OrderStatusInfo extends UnifiedResponseInfoHold {
    /** 买卖方向：Constants.TRADE_BUYSALE_BUY / TRADE_BUYSALE_SALE */
    public String buySale;
    public String buyHoldNumber;
    public String buyHoldOpenPrice;
    public String saleHoldNumber;
    public String saleHoldOpenPrice;
}
