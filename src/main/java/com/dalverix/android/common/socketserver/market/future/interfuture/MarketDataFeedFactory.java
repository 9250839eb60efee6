/*
 * Keeps futures quotes in Global.contractMarketMap from a socket feed. doreqMarket and
 * doreqMarketOneType add Global.reqVoiceMarketContract to a subscription set and then send a SUB
 * request. If the socket is not connected, they start it instead, and onConnected sends the whole
 * set. onFields turns each "Q" line into a MarketContract and stores it under exchange plus
 * contract. The instance holds the subscription set and the last interval, so they survive
 * reconnects.
 */
package com.dalverix.android.common.socketserver.market.future.interfuture;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.socketserver.SocketFeed;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Futures quotes into Global.contractMarketMap (key exchange+contract).
 * SUB|seconds|type|EX,CON;... (type "+..." adds, else replaces) ->
 * Q|ex|con|dotNum|curr|fallrise|rose|high|low|open|oldClose|volume|todayClose
 */
public class MarketDataFeedFactory extends SocketFeed {
    /**
     * Separate from the stock subclass's instance, so futures and stock feeds keep their own
     * subscription sets.
     */
    private static MarketDataFeedFactory instance;

    /** "EX,CON", sent again after each connect */
    private final Set<String> subscribed = new CopyOnWriteArraySet<>();
    /**
     * The last interval passed to doreqMarketOneType. onConnected reuses it, so a reconnect asks
     * for the same update rate. It is volatile because it is read from the connect callback.
     */
    private volatile int interval = 1;

    public static synchronized MarketDataFeedFactory getInstances() {
        if (instance == null) {
            instance = new MarketDataFeedFactory();
        }
        return instance;
    }

    /** Logged in to futures: the account's live address; else the delayed one when set. */
    @Override
    protected String[] address() {
        // A China futures login counts as a futures login. Only a user with none of the three
        // logins is sent to the delayed address, and only when a delayed IP is set. The delayed
        // port is not checked.
        boolean futuresLogin = Global.isLogin || Global.isUnifiedLogin || Global.isChinaFuturesLogin;
        if (!futuresLogin && !CommonUtils.isEmpty(Global.gDelayMarketIp)) {
            return new String[]{Global.gDelayMarketIp, Global.gDelayMarketPort};
        }
        return new String[]{Global.gMarketIp, Global.gMarketPort};
    }

    /** Subscribes Global.reqVoiceMarketContract and sends all subscriptions. */
    public void doreqMarket(int interval) {
        doreqMarketOneType(interval, "=");
    }

    /** Subscribes Global.reqVoiceMarketContract; type "+..." sends it alone. */
    public void doreqMarketOneType(int interval, String type) {
        this.interval = interval;
        String contract = Global.reqVoiceMarketContract;
        if (!CommonUtils.isEmpty(contract)) {
            subscribed.add(contract);
        }
        // A "+" type sends only the new contract. Any other type sends the whole set in insertion
        // order joined by ";", for example {"A,1","B,2"} gives "A,1;B,2". The set ignores
        // duplicates, so a contract appears once however often it is requested.
        if (isConnected()) {
            String list = type.startsWith("+") ? contract : String.join(";", subscribed);
            send("SUB", String.valueOf(interval), type, list);
        } else {
            // onConnected sends them
            start();
        }
    }

    @Override
    protected void onConnected() {
        if (!subscribed.isEmpty()) {
            // The request always uses "=" with the full set, so after a reconnect the server's
            // list matches the subscriptions even if earlier requests used "+".
            send("SUB", String.valueOf(interval), "=", String.join(";", subscribed));
        }
    }

    @Override
    protected void onFields(String[] f) {
        // Any reply other than a quote is logged as an error and dropped.
        if (!"Q".equals(f[0])) {
            LogUtils.e(getClass().getSimpleName(), String.join("|", f));
            return;
        }
        MarketContract mc = new MarketContract();
        mc.exchangeNo = f[1];
        mc.contractNo = f[2];
        // f[3] must be an integer, because parseInt throws otherwise. A quote line needs at least
        // 13 fields.
        mc.FDotNum = Integer.parseInt(f[3]);
        mc.currPrice = f[4];
        mc.fallrise = f[5];
        mc.rose = f[6];
        mc.high = f[7];
        mc.low = f[8];
        mc.open = f[9];
        mc.oldClose = f[10];
        mc.volume = f[11];
        mc.todayClose = f[12];
        // The key joins exchange and contract with no separator, for example "EX" + "CON" gives
        // "EXCON". A newer quote replaces the older one.
        Global.contractMarketMap.put(f[1] + f[2], mc);
    }
}
