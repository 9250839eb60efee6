/*
 * Singleton trade connection that sends fee (CHARGE) and password (PWD) requests for account(). On
 * a successful CHARGE reply it sets the market flag in Global, and it passes every reply on to
 * observers.
 */
package com.dalverix.android.common.socketserver.trader.future.interfuture;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.SocketFeed;

/**
 * Futures trade feed, connects on first send. CHARGE|account|HKEX/NASD (multi-terminal fee accepted)
 * -> CHARGE|market|OK or FAIL|why; PWD|account|old|new -> PWD|OK or FAIL|why. Observers get the fields.
 */
public class TraderDataFeed extends SocketFeed {
    private static TraderDataFeed instance;

    public static synchronized TraderDataFeed getInstances() {
        if (instance == null) {
            instance = new TraderDataFeed();
        }
        return instance;
    }

    @Override
    protected String[] address() {
        return new String[]{Global.gTraderIp, Global.gTraderPort};
    }

    /**
     * Read on every send, so a change to Global.userAccount applies to the next request. The stock
     * subclass overrides it to use its own account.
     */
    protected String account() {
        return Global.userAccount;
    }

    public boolean sendHKEXMarketCharge() {
        return send("CHARGE", account(), "HKEX");
    }

    public boolean sendNASDMarketCharge() {
        return send("CHARGE", account(), "NASD");
    }

    public boolean sendChangePassword(String oldPassword, String newPassword) {
        return send("PWD", account(), oldPassword, newPassword);
    }

    @Override
    protected void onFields(String[] f) {
        // Only a CHARGE reply whose third field is "OK" changes state. "HKEX" sets the Hong Kong
        // flag, and any other market name sets the US stock flag.
        if ("CHARGE".equals(f[0]) && "OK".equals(f[2])) {
            // fee accepted: that market's quotes on
            if ("HKEX".equals(f[1])) {
                Global.isHKEXMarket = true;
            } else {
                Global.isStockUSMarket = true;
            }
        }
        // Failures and PWD replies are also forwarded, as the raw field array.
        setChanged();
        notifyObservers(f);
    }
}
