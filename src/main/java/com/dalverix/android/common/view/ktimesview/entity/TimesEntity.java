/*
 * One immutable minute of intraday data. The chart uses its price, average price, market time and
 * trade day.
 */
package com.dalverix.android.common.view.ktimesview.entity;

import java.util.Calendar;

/**
 * 分时图的一个点（一分钟）
 */
public class TimesEntity {
    private final float open, high, low, price, tradeVol, avgPrice;
    private final Calendar marketTime;
    private final String tradeDay;

    /**
     * The constructor takes marketTime before avgPrice, an order that is easy to mix up when
     * building entities.
     */
    public TimesEntity(float open, float high, float low, float price, float tradeVol,
                       Calendar marketTime, float avgPrice, String tradeDay) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.price = price;
        this.tradeVol = tradeVol;
        this.marketTime = marketTime;
        this.avgPrice = avgPrice;
        this.tradeDay = tradeDay;
    }

    public float getPrice() { return price; }
    public float getAvgPrice() { return avgPrice; }
    public float getTradeVol() { return tradeVol; }
    public Calendar getMarketTime() { return marketTime; }
    public String getTradeDay() { return tradeDay; }
}
