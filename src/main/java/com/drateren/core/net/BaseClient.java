/*
 * Keeps one reconnecting TCP connection to serverAddr:serverPort on a daemon reader thread started
 * by start(). The reader passes each length-prefixed body to the subclass through onMsgReady and
 * reports failures, losses and recoveries through onConnectStateChange. sendData hands writes to a
 * single daemon writer thread, so frames leave in submission order and callers never block on
 * socket I/O. The reader and senders share out and attempts under the object monitor. attemptDone
 * publishes each connect result and wakes waiting senders. close() sets closed, wakes pause(),
 * shuts the writer and closes the current socket.
 */
package com.drateren.core.net;

import com.drateren.ZDLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Socket client; message = 4-byte big-endian length + body (see CommonFunction). start() connects on
 * its own thread and hands each whole body to onMsgReady; retries every RETRY_MS until close().
 */
public abstract class BaseClient {
    /**
     * pause() waits on the monitor for this long, so close() can cut the wait short with
     * notifyAll.
     */
    private static final long RETRY_MS = 3000;
    /** how long a send waits for the first connect */
    private static final long SEND_WAIT_MS = 3000;

    private final String serverAddr;
    /**
     * The port stays a string and is parsed on every attempt; a non-numeric port throws
     * NumberFormatException, which is reported as a connect failure and retried.
     */
    private final String serverPort;
    private ZDLogger logger;
    private Thread thread;
    private ExecutorService writer;
    /**
     * close() reads this from another thread to abort a blocking connect or read.
     */
    private volatile Socket socket;
    private OutputStream out;       // non-null while connected
    /**
     * sendData waits only while this is zero, so only the first connect can delay a send.
     */
    private int attempts;           // connect attempts finished
    private volatile boolean closed;

    public BaseClient(String serverAddr, String serverPort) {
        this.serverAddr = serverAddr;
        this.serverPort = serverPort;
    }

    public void setLogger(ZDLogger logger) {
        this.logger = logger;
    }

    /**
     * Runs on the reader thread with the body only, length prefix removed; a RuntimeException
     * thrown here is logged and reading goes on.
     */
    public abstract void onMsgReady(byte[] data);

    public abstract void onConnectStateChange(int conState, String errorMsg);

    /** After each connect. */
    protected void onConnected() {
        // Runs on the reader thread after every successful connect, including reconnects, before
        // the first frame is read.
        log(ZDLogger.INFO, "connected " + serverAddr + ":" + serverPort);
    }

    /**
     * Later calls do nothing, and after close() the client cannot be started again.
     */
    public synchronized void start() {
        if (thread == null && !closed) {
            writer = Executors.newSingleThreadExecutor(r -> daemon(new Thread(r)));
            thread = daemon(new Thread(this::run, "BaseClient-" + serverAddr + ":" + serverPort));
            thread.start();
        }
    }

    public synchronized boolean isConnected() {
        return out != null;
    }

    private void run() {
        boolean failedBefore = false;
        while (!closed) {
            // A fresh Socket is needed for each attempt because a closed socket cannot reconnect;
            // publishing it lets close() abort the 5-second connect.
            Socket s = new Socket();
            socket = s;
            String reason;
            try {
                s.connect(new InetSocketAddress(serverAddr, Integer.parseInt(serverPort)), 5000);
                attemptDone(s.getOutputStream());
            } catch (IOException | RuntimeException e) {
                // A failed attempt still increments attempts, so a sender waiting on the first
                // connect gives up at once instead of waiting the full SEND_WAIT_MS.
                attemptDone(null);
                closeQuietly(s);
                // A connect that failed because close() closed the socket ends quietly, with no
                // failure callback.
                if (closed) {
                    break;
                }
                log(ZDLogger.ERROR, "connect " + serverAddr + ":" + serverPort + " failed: " + e);
                onConnectStateChange(ConnectionStateListener.SCOKET_CONNECTIONFAIL, e.toString());
                // The first success in the client's life reports nothing; every later success
                // after a failure or loss reports RECONNECTED.
                failedBefore = true;
                pause();
                continue;
            }
            if (closed) {
                closeQuietly(s);
                break;
            }
            if (failedBefore) {
                onConnectStateChange(ConnectionStateListener.RECONNECTED, "");
            }
            onConnected();
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    // A header of 00 00 00 05 reads a 5-byte body; a negative length throws
                    // NegativeArraySizeException and end of stream throws EOFException, and both
                    // count as a lost connection.
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    try {
                        onMsgReady(body);
                    } catch (RuntimeException e) {
                        log(ZDLogger.ERROR, "onMsgReady: " + e);
                    }
                }
            } catch (IOException | NegativeArraySizeException e) {
                // The read loop ends only through this catch, so reason is always set below.
                reason = e.toString();
            }
            // Clearing out before closing the socket makes sendData refuse new messages right
            // away.
            attemptDone(null);
            closeQuietly(s);
            if (closed) {
                break;
            }
            log(ZDLogger.ERROR, "connection lost: " + reason);
            onConnectStateChange(ConnectionStateListener.CONNECTION_LOST, reason);
            failedBefore = true;
            pause();
        }
    }

    private synchronized void attemptDone(OutputStream stream) {
        out = stream;
        attempts++;
        notifyAll();
    }

    private synchronized void pause() {
        try {
            if (!closed) {
                wait(RETRY_MS);
            }
        } catch (InterruptedException ignore) {
        }
    }

    /** Queues a framed message for the writer thread; false when not connected. */
    public boolean sendData(byte[] data) {
        final OutputStream o;
        synchronized (this) {
            long end = System.currentTimeMillis() + SEND_WAIT_MS;
            try {
                // Waits in 100 ms slices, releasing the monitor so attemptDone can run, until the
                // first connect attempt finishes or 3 s pass; for example, a send right after
                // start() waits for the connection.
                while (out == null && thread != null && !closed && attempts == 0 && System.currentTimeMillis() < end) {
                    wait(100);
                }
            } catch (InterruptedException ignore) {
            }
            // The write later uses this captured stream; if that connection has died by then, the
            // IOException is reported as SCOKET_SEND_IOException.
            o = out;
        }
        if (o == null) {
            log(ZDLogger.ERROR, "not connected, message dropped");
            return false;
        }
        try {
            writer.execute(() -> {
                try {
                    o.write(data);
                    o.flush();
                } catch (IOException e) {
                    log(ZDLogger.ERROR, "send failed: " + e);
                    onConnectStateChange(ConnectionStateListener.SCOKET_SEND_IOException, e.toString());
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Closing the socket outside the lock makes a blocked connect or read throw, and the loop then
     * sees closed and exits without callbacks; writes already queued still run.
     */
    public void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
            if (writer != null) {
                writer.shutdown();
            }
        }
        closeQuietly(socket);
    }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private void log(int level, String msg) {
        if (logger != null) {
            logger.log(level, msg);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignore) {
        }
    }
}
