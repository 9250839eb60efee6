/*
 * Exercises NewsClient over real sockets: a message sent through FeedServer's news port reaching
 * every connected client, a refused connection, and frames written by hand. Each client starts at
 * once and reports state changes into states, and received payloads appear as byte arrays on its
 * dataQueue. Frames are built with CommonFunction's utf8StrToNetBytes and asciiStrToNetBytes, so
 * the client has to split the stream where those functions put the frame boundaries.
 */
package com.drateren.core.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drateren.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class NewsClientTest {
    private final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

    private NewsClient client(int port) {
        // The logging callback does nothing; only connection states are recorded.
        NewsClient c = new NewsClient("127.0.0.1", String.valueOf(port), (level, msg) -> { });
        c.setConnectionStateListener((state, msg) -> states.add(state));
        c.start();
        return c;
    }

    private static String next(NewsClient c) throws InterruptedException {
        // Waits up to 5 s. A timeout gives null, and new String then throws, failing the test.
        return new String(c.dataQueue.poll(5, TimeUnit.SECONDS), StandardCharsets.UTF_8);
    }

    @Test
    public void sentNewsComesBackToEveryClient() throws Exception {
        FeedServer server = new FeedServer(Paths.get("stubs/data")).start();
        NewsClient a = client(server.newsPort());
        NewsClient b = client(server.newsPort());
        try {
            // The server sends to every client, the sender included, so a receives its own message
            // first.
            a.sendAsciiMsg("N|CL up");
            assertEquals("N|CL up", next(a));
            b.sendUTF8Msg("N|美联储维持利率不变");
            assertEquals("N|美联储维持利率不变", next(a));
            // b may have joined before a's message too
            String atB = next(b);
            assertEquals("N|美联储维持利率不变", atB.equals("N|CL up") ? next(b) : atB);
        } finally {
            a.close();
            b.close();
            server.stop();
        }
    }

    @Test
    public void refusedConnectionReportsFailure() throws Exception {
        int port;
        // Binding picks a free port, and the socket closes when the try ends, so connecting to
        // that port is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        NewsClient c = client(port);
        assertEquals(ConnectionStateListener.SCOKET_CONNECTIONFAIL, (int) states.poll(5, TimeUnit.SECONDS));
        // After a failed connect, sendData reports false.
        assertEquals(false, c.sendData(new byte[]{0, 0, 0, 0}));
        c.close();
    }

    @Test
    public void framingSurvivesSplitAndJoinedReads() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NewsClient c = client(ss.getLocalPort());
            try (Socket s = ss.accept()) {
                OutputStream out = s.getOutputStream();
                byte[] one = CommonFunction.utf8StrToNetBytes("第一条|split");
                // Writes the first frame 3 bytes at a time with a pause between writes, so the
                // client gets partial reads of both header and body.
                for (int i = 0; i < one.length; i += 3) {
                    out.write(one, i, Math.min(3, one.length - i));
                    out.flush();
                    Thread.sleep(5);
                }
                byte[] two = CommonFunction.asciiStrToNetBytes("two");
                // An empty UTF-8 frame placed right after the ASCII "two" frame checks that one
                // read holding two frames yields both, and that a zero-length payload comes out as
                // "".
                byte[] three = CommonFunction.utf8StrToNetBytes("");
                byte[] both = new byte[two.length + three.length];
                System.arraycopy(two, 0, both, 0, two.length);
                System.arraycopy(three, 0, both, two.length, three.length);
                out.write(both);
                out.flush();
                assertEquals("第一条|split", next(c));
                assertArrayEquals("two".getBytes(StandardCharsets.US_ASCII), c.dataQueue.poll(5, TimeUnit.SECONDS));
                assertEquals("", next(c));
            }
            // 服务端断开后报 CONNECTION_LOST，重连成功报 RECONNECTED
            assertEquals(ConnectionStateListener.CONNECTION_LOST, (int) states.poll(5, TimeUnit.SECONDS));
            // Accepting the reconnect attempt is what leads to RECONNECTED; the socket can close
            // straight away.
            ss.accept().close();
            assertEquals(ConnectionStateListener.RECONNECTED, (int) states.poll(5, TimeUnit.SECONDS));
            c.close();
        }
    }
}
