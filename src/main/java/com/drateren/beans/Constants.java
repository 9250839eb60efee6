/*
 * String codes for the buy ("1") and sell ("2") trade directions.
 */
package com.drateren.beans;

public class Constants {
    /** 买 */
    public static final String TRADE_BUYSALE_BUY = "1";
    /** 卖 */
    public static final String TRADE_BUYSALE_SALE = "2";
}
