/*
 * Stock quote feed that inherits the futures subscription and quote handling but connects to the
 * stock market server.
 */
package com.dalverix.android.common.socketserver.market.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;

/**
 * Stock quotes (as MarketDataFeedFactory) on gStockMarketIp/Port.
 */
public class StockMarketDataFeedFactory extends MarketDataFeedFactory {
    /**
     * A separate instance, so stock subscriptions and interval do not mix with the futures ones.
     */
    private static StockMarketDataFeedFactory instance;

    public static synchronized StockMarketDataFeedFactory getInstances() {
        if (instance == null) {
            instance = new StockMarketDataFeedFactory();
        }
        return instance;
    }

    @Override
    protected String[] address() {
        // The address is always the stock server, whatever the login state, unlike the parent's
        // choice between live and delayed.
        return new String[]{Global.gStockMarketIp, Global.gStockMarketPort};
    }
}
