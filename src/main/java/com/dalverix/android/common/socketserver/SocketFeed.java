/*
 * Base for socket feeds that keep at most one connection to the host and port given by address().
 * start connects, or replaces the connection when the address changed. send joins fields with "|"
 * and connects first if needed. Incoming messages are split on "|" and passed to onFields on the
 * socket thread. Subclasses use Observable to notify their own observers and override onConnected
 * to resend state after each connect.
 */
package com.dalverix.android.common.socketserver;

import com.dalverix.android.common.utils.LogUtils;
import com.drateren.CommonFunction;
import com.drateren.core.net.BaseClient;

import java.nio.charset.StandardCharsets;
import java.util.Observable;

/**
 * A feed's connection to address(); each message's fields go to onFields (on the socket thread).
 */
public abstract class SocketFeed extends Observable {
    private Client client;

    /**
     * Returns {ip, port}; it is read again on every start(), so changed values take effect there.
     */
    protected abstract String[] address();

    protected abstract void onFields(String[] fields);

    /** After each connect: resend subscriptions. */
    protected void onConnected() {
        LogUtils.i(getClass().getSimpleName(), "ready");
    }

    /** Connects to address(); a changed address replaces the connection. */
    public synchronized void start() {
        String[] a = address();
        // An unchanged ip and port keep the current client, even one that is still connecting.
        if (client != null && client.addr.equals(a[0] + ":" + a[1])) {
            return;
        }
        // The old client is closed before the new one starts, so two connections never run at
        // once.
        stop();
        client = new Client(a[0], a[1]);
        client.start();
    }

    public synchronized void stop() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    protected synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /** Connects when needed; false when not sent. */
    protected boolean send(String... fields) {
        Client c;
        synchronized (this) {
            start();
            c = client;
        }
        // The send runs after the lock is released, so start, stop and isConnected are not held up
        // by it.
        return c.sendData(CommonFunction.utf8StrToNetBytes(String.join("|", fields)));
    }

    private class Client extends BaseClient {
        final String addr;

        Client(String ip, String port) {
            super(ip, port);
            addr = ip + ":" + port;
            setLogger((level, msg) -> LogUtils.i(addr, msg));
        }

        @Override
        public void onMsgReady(byte[] data) {
            // The -1 limit keeps trailing empty fields: "MUP|a|" gives three fields, not two.
            onFields(new String(data, StandardCharsets.UTF_8).split("\\|", -1));
        }

        @Override
        public void onConnectStateChange(int conState, String errorMsg) {
            LogUtils.e(SocketFeed.this.getClass().getSimpleName(), "state " + conState + " " + errorMsg);
        }

        @Override
        protected void onConnected() {
            super.onConnected();
            synchronized (SocketFeed.this) {
                if (client != this) {
                    return;   // stopped or replaced meanwhile
                }
            }
            // Only the current client reaches this, so a subclass's resend goes to the live
            // connection.
            SocketFeed.this.onConnected();
        }
    }
}
