/*
 * Same trade requests and reply handling as the futures feed, sent to the stock trade server under
 * the stock account.
 */
package com.dalverix.android.common.socketserver.trader.stock.interstock;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;

/**
 * Stock trade feed (as TraderDataFeed) on gStockTraderIp/Port for stockUserAccount.
 */
public class StockTraderDataFeed extends TraderDataFeed {
    private static StockTraderDataFeed instance;

    public static synchronized StockTraderDataFeed getInstances() {
        if (instance == null) {
            instance = new StockTraderDataFeed();
        }
        return instance;
    }

    @Override
    protected String[] address() {
        // Overriding address and account is enough, because the inherited send methods call both
        // on each request.
        return new String[]{Global.gStockTraderIp, Global.gStockTraderPort};
    }

    @Override
    protected String account() {
        // Fee replies are handled by the inherited onFields, so a successful stock CHARGE also
        // sets the shared Global market flags.
        return Global.stockUserAccount;
    }
}
