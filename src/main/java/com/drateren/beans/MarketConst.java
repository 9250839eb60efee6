/*
 * Keys for chart periods: intraday time-sharing and daily K-line.
 */
package com.drateren.beans;

public class MarketConst {
    /** 分时 */
    public static final String TIME = "time";
    /** 日K */
    public static final String DAY = "day";
}
