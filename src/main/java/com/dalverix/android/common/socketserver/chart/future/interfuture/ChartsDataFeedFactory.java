/*
 * Sends minute chart requests to the futures chart server and turns its replies into
 * notifications. request keeps the latest request, and onConnected resends it after every connect.
 * onFields hands MIN and MUP messages to the MarketMinute linked through setMinute and notifies
 * observers with the LineTag it returns.
 */
package com.dalverix.android.common.socketserver.chart.future.interfuture;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.SocketFeed;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.LogUtils;

/**
 * Futures chart feed: minute requests; MarketMinute stores the replies, observers get a LineTag.
 */
public class ChartsDataFeedFactory extends SocketFeed {
    private static ChartsDataFeedFactory instance;

    private volatile MarketMinute minute;
    /** the chart's latest request, sent again after each connect */
    private volatile String[] request;

    public static synchronized ChartsDataFeedFactory getInstances() {
        if (instance == null) {
            instance = new ChartsDataFeedFactory();
        }
        return instance;
    }

    @Override
    protected String[] address() {
        return new String[]{Global.gChartsIp, Global.gChartsPort};
    }

    void setMinute(MarketMinute minute) {
        this.minute = minute;
    }

    /** True when sent now; else false and sent once connected. */
    boolean request(String... fields) {
        // Stored before sending, so a request made while disconnected goes out on the next
        // connect.
        request = fields;
        if (isConnected()) {
            return send(fields);
        }
        start();
        return false;
    }

    @Override
    protected void onConnected() {
        String[] req = request;
        if (req != null) {
            send(req);
        }
    }

    @Override
    protected void onFields(String[] f) {
        MarketMinute m = minute;
        LineTag tag = null;
        if (m != null && "MIN".equals(f[0])) {
            tag = m.onMinute(f);
            String[] req = request;
            // req[2], req[4] and req[5] are the exchange, contract and pan type, the key
            // MarketMinute builds for the reply. Changing the stored array makes a reconnect ask
            // with "R", and that data then arrives as UPDATE_BASE_MINUTE.
            if (req != null && tag.key.equals(req[2] + req[4] + req[5])) {
                req[1] = "R";   // base received: later as update
            }
        } else if (m != null && "MUP".equals(f[0])) {
            tag = m.onUpdate(f);
        } else {
            // Unknown message types, and any message while no MarketMinute is linked, are only
            // logged.
            LogUtils.e(getClass().getSimpleName(), String.join("|", f));
        }
        // onUpdate returns null for an update that has no base data, and then nothing is notified.
        if (tag != null) {
            setChanged();
            notifyObservers(tag);
        }
    }
}
