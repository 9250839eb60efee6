package com.dalverix.android.common.socketserver.chart;

import java.util.Calendar;

/**
 * One minute of chart data.
 */
public class MarketDataForAly {
    public float open;
    public float high;
    public float low;
    public float close;
    public float tradeVol;
    /** minute start, GMT+8 */
    public Calendar marketTime;
    /** yyyyMMdd */
    public String tradeDay;
}
