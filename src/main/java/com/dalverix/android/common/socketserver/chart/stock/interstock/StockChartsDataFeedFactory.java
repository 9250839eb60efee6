/*
 * Reuses the futures chart feed's request, resend and message handling for stock charts, with its
 * own singleton and the stock chart server's address.
 */
package com.dalverix.android.common.socketserver.chart.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;

/**
 * Stock chart feed (as ChartsDataFeedFactory); nothing starts it, the first request connects.
 */
public class StockChartsDataFeedFactory extends ChartsDataFeedFactory {
    private static StockChartsDataFeedFactory instance;

    public static synchronized StockChartsDataFeedFactory getInstances() {
        if (instance == null) {
            instance = new StockChartsDataFeedFactory();
        }
        return instance;
    }

    @Override
    protected String[] address() {
        // Read on each start(), so a changed stock address replaces the connection at the next
        // request.
        return new String[]{Global.gStockChartsIp, Global.gStockChartsPort};
    }
}
