/*
 * Stock minute-line requests reuse MarketMinute, except that the pan type replaces the contract as
 * the session key. sendPanMinuteLineMarketDataReq records the pan type and then requests the data.
 * The getters read back the session times and index flag that MarketMinute holds for the last
 * request.
 */
package com.dalverix.android.common.socketserver.chart.stock.interstock;

import android.content.Context;

import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;

/**
 * Stock minute data (as MarketMinute), keyed exchange + code + pan type; sessions by pan type.
 */
public class StockMarketMinute extends MarketMinute {
    /** "1" with pre/post market (not for indexes), "0" regular hours */
    private String panType = "1";

    public boolean sendPanMinuteLineMarketDataReq(Context context, String exchangeNo, String commodityNo,
                                                  String contractNo, boolean multiDay, boolean isRaw,
                                                  String panType) {
        // The pan type is stored before request() runs, so getPanType already reports the new
        // value while that request is in progress.
        this.panType = panType;
        return request(exchangeNo, commodityNo, contractNo, panType, multiDay, isRaw);
    }

    /**
     * Returning the pan type ignores the contract, so every stock shares the session times chosen
     * by "0" or "1".
     */
    @Override
    protected String sessionKey(String contractNo, String panType) {
        return panType;
    }

    public String getPanType() {
        return panType;
    }

    public String getTodayFromPan() {
        return getStartTime();
    }

    public String getTodayToPan() {
        return getEndTime();
    }

    public boolean getIsIndex() {
        return lastIsIndex();
    }
}
