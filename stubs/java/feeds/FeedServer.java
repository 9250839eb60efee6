// Stands in for the market, chart, stock chart, trade and news TCP servers (not available): speaks
// the app's framing (4-byte big-endian length + UTF-8 body, fields split by '|') on loopback and
// computes every quote and minute row from data/quotes.csv.
// Run: java feeds.FeedServer <dataDir> [marketPort chartPort stockChartPort tradePort newsPort]
package feeds;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

public class FeedServer {
    private static final ZoneOffset TZ = ZoneOffset.ofHours(8);
    private final Map<String, String[]> rows = new HashMap<>();
    private final int[] ports;
    private final ServerSocket[] servers = new ServerSocket[5];
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(FeedServer::daemon);
    private long ticks;

    /** quotes.csv: exchangeNo,code,dotNum,tick,base,oldClose,start,end,rest,preStart,postEnd,isIndex */
    public FeedServer(Path dataDir, int... ports) throws IOException {
        List<String> lines = Files.readAllLines(dataDir.resolve("quotes.csv"), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] r = line.split(",", -1);
            rows.put(r[0] + "," + r[1], r);
        }
        this.ports = ports.length == 5 ? ports : new int[5];
    }

    public FeedServer start() throws IOException {
        for (int i = 0; i < 5; i++) {
            ServerSocket ss = new ServerSocket(ports[i], 50, InetAddress.getLoopbackAddress());
            servers[i] = ss;
            int kind = i;
            daemon(() -> {
                try {
                    while (true) {
                        Conn c = new Conn(ss.accept(), kind);
                        conns.add(c);
                        daemon(c::read).start();
                    }
                } catch (IOException closed) {
                }
            }).start();
        }
        timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        return this;
    }

    public int marketPort() { return servers[0].getLocalPort(); }
    public int chartPort() { return servers[1].getLocalPort(); }
    public int stockChartPort() { return servers[2].getLocalPort(); }
    public int tradePort() { return servers[3].getLocalPort(); }
    public int newsPort() { return servers[4].getLocalPort(); }

    /** The feeds' addresses under the ${name}s of the back office's dictionary. */
    public Map<String, String> addresses() {
        Map<String, String> addresses = new HashMap<>();
        addresses.put("market", "127.0.0.1:" + marketPort());
        addresses.put("delaymarket", "127.0.0.1:" + marketPort());
        addresses.put("chart", "127.0.0.1:" + chartPort());
        addresses.put("stockchart", "127.0.0.1:" + stockChartPort());
        addresses.put("news", "127.0.0.1:" + newsPort());
        addresses.put("trade", "127.0.0.1:" + tradePort());
        addresses.put("stocktrade", "127.0.0.1:" + tradePort());
        return addresses;
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        for (ServerSocket ss : servers) ss.close();
        for (Conn c : conns) c.socket.close();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    private class Conn {
        final Socket socket;
        final int kind;
        final DataOutputStream out;
        final Map<String, String[]> subs = new ConcurrentHashMap<>();
        volatile int interval = 1;

        Conn(Socket socket, int kind) throws IOException {
            this.socket = socket;
            this.kind = kind;
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(String body) {
            try {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
                out.flush();
            } catch (IOException e) {
                conns.remove(this);
            }
        }

        void read() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    String body = new String(b, StandardCharsets.UTF_8);
                    if (kind == 4) {
                        for (Conn c : conns) if (c.kind == 4) c.send(body);
                    } else {
                        handle(this, body.split("\\|", -1));
                    }
                }
            } catch (IOException | RuntimeException e) {
                conns.remove(this);
            }
        }
    }

    private void handle(Conn c, String[] f) {
        switch (f[0]) {
            case "SUB": // SUB|interval|type|EX,CON;...
                c.interval = Math.max(1, Integer.parseInt(f[1]));
                if (!f[2].startsWith("+")) c.subs.clear();
                for (String ec : f[3].split(";")) {
                    if (ec.isEmpty()) continue;
                    String[] p = (ec + ",,").split(",", -1);
                    if (find(p) == null) c.send("ERR|unknown contract " + ec);
                    else {
                        c.subs.put(ec, p);
                        c.send(quote(p));
                    }
                }
                break;
            case "MIN": // MIN|mode|ex|commodity|con|pan|days
                String[] sub = {f[2], f[4], f[5], f[3]}, r = find(sub);
                if (r == null) {
                    c.send("ERR|unknown contract " + f[2] + "," + f[4]);
                    break;
                }
                String[] s = session(r, f[5]);
                StringBuilder sb = new StringBuilder(String.join("|", "MIN", f[1], f[2], f[4], f[5], s[0], s[1], r[8], r[11]));
                for (LocalDateTime start : starts(s[0], Integer.parseInt(f[6])))
                    for (String row : bars(r, s, start)) sb.append('|').append(row);
                c.subs.put(f[2] + f[4] + f[5], sub);
                c.send(sb.toString());
                break;
            case "CHARGE": // CHARGE|account|market: a billing stand-in, the fee is never paid
                c.send("CHARGE|" + f[2] + "|FAIL|未付费");
                break;
            case "PWD": // PWD|account|old|new
                String known = passwords.get(f[1]);
                String err = f[1].isEmpty() ? "未登录" : f[3].length() < 6 ? "新密码至少6位"
                        : f[3].equals(f[2]) ? "新旧密码相同" : known != null && !known.equals(f[2]) ? "原密码错误" : null;
                if (err == null) passwords.put(f[1], f[3]);
                c.send(err == null ? "PWD|OK" : "PWD|FAIL|" + err);
                break;
            default:
                c.send("ERR|unknown request " + f[0]);
        }
    }

    /** Pushes quotes each interval, the current minute row every 3 s. */
    private void tick() {
        ticks++;
        for (Conn c : conns) {
            for (String[] sub : c.subs.values()) {
                if (c.kind == 0 && ticks % c.interval == 0) c.send(quote(sub));
                if (c.kind > 0 && ticks % 3 == 0) {
                    String[] r = find(sub), s = session(r, sub[2]);
                    List<String> bars = bars(r, s, starts(s[0], 1).get(0));
                    if (!bars.isEmpty()) c.send(String.join("|", "MUP", sub[0], sub[1], sub[2], bars.get(bars.size() - 1)));
                }
            }
        }
    }

    /** k = {ex, con, pan, commodity}: the contract's row, else its commodity's. */
    private String[] find(String[] k) {
        String[] r = rows.get(k[0] + "," + k[1]);
        return r != null ? r : rows.get(k[0] + "," + (k[3].isEmpty() ? k[1].replaceAll("\\d+$", "") : k[3]));
    }

    /** {start, end}: pan "1" adds pre/post market when the row has them. */
    private static String[] session(String[] r, String pan) {
        return "1".equals(pan) && !r[9].isEmpty() ? new String[]{r[9], r[10]} : new String[]{r[6], r[7]};
    }

    /** Start times of the last n weekday sessions already begun, oldest first. */
    private static List<LocalDateTime> starts(String start, int n) {
        LocalDateTime now = LocalDateTime.now(TZ), t = now.toLocalDate().atTime(LocalTime.parse(start));
        LinkedList<LocalDateTime> list = new LinkedList<>();
        while (list.size() < n) {
            if (!t.isAfter(now) && t.getDayOfWeek().getValue() < 6) list.addFirst(t);
            t = t.minusDays(1);
        }
        return list;
    }

    private static int minuteOf(String hhmm) {
        return LocalTime.parse(hhmm).toSecondOfDay() / 60;
    }

    private static int len(String[] s) {
        return Math.floorMod(minuteOf(s[1]) - minuteOf(s[0]) - 1, 1440) + 1;
    }

    /** Minute rows from the session start up to now, less rest periods. */
    private static List<String> bars(String[] r, String[] s, LocalDateTime start) {
        List<String> out = new ArrayList<>();
        int from = minuteOf(s[0]), len = len(s);
        long now = Instant.now().getEpochSecond(), t0 = start.toEpochSecond(TZ);
        String day = start.toLocalDate().toString().replace("-", "");
        for (int k = 0; k < len && t0 + k * 60L <= now; k++) {
            int m = (from + k) % 1440;
            boolean rest = false;
            for (String p : r[8].isEmpty() ? new String[0] : r[8].split(";")) {
                int a = minuteOf(p.substring(0, 5)), b = minuteOf(p.substring(6));
                rest |= Math.floorMod(m - a, 1440) < Math.floorMod(b - a, 1440);
            }
            if (rest) continue;
            long t = t0 + k * 60L;
            double o = price(r, t), h = o, l = o, c = o;
            for (long x = t; x < t + 60 && x <= now; x++) {
                c = price(r, x);
                h = Math.max(h, c);
                l = Math.min(l, c);
            }
            String time = LocalDateTime.ofEpochSecond(t, 0, TZ).toString().replaceAll("\\D", "").substring(0, 12);
            out.add(String.join(",", time, day, fmt(r, o), fmt(r, h), fmt(r, l), fmt(r, c),
                    String.valueOf(5 + Math.floorMod(r[1].hashCode() + t / 60 * 17, 40))));
        }
        return out;
    }

    /** Deterministic walk around the base price in whole ticks. */
    private static double price(String[] r, long sec) {
        double h = Math.floorMod(r[1].hashCode(), 1000) / 100.0;
        double w = 40 * Math.sin(sec / 2221.0 + h) + 12 * Math.sin(sec / 397.0 + 2 * h) + 4 * Math.sin(sec / 61.0 + 3 * h);
        return Double.parseDouble(r[4]) + Double.parseDouble(r[3]) * Math.round(w);
    }

    private static String fmt(String[] r, double v) {
        return String.format(Locale.US, "%." + r[2] + "f", v);
    }

    /** Q|ex|con|dot|curr|fallrise|rose|high|low|open|oldClose|volume|todayClose (regular session). */
    private String quote(String[] k) {
        String[] r = find(k), s = session(r, "0");
        LocalDateTime start = starts(s[0], 1).get(0);
        double open = 0, high = -1e18, low = 1e18, last = 0, vol = 0, old = Double.parseDouble(r[5]);
        for (String b : bars(r, s, start)) {
            double[] v = Arrays.stream(b.split(",")).skip(2).mapToDouble(Double::parseDouble).toArray();
            open = open == 0 ? v[0] : open;
            high = Math.max(high, v[1]);
            low = Math.min(low, v[2]);
            last = v[3];
            vol += v[4];
        }
        boolean ended = !LocalDateTime.now(TZ).isBefore(start.plusMinutes(len(s)));
        return String.join("|", "Q", k[0], k[1], r[2], fmt(r, last), fmt(r, last - old),
                String.format(Locale.US, "%.2f%%", (last - old) / old * 100), fmt(r, high), fmt(r, low), fmt(r, open),
                r[5], String.valueOf((long) vol), ended ? fmt(r, last) : "");
    }

    public static void main(String[] args) throws Exception {
        int[] p = new int[5];
        for (int i = 0; i < 5 && i + 1 < args.length; i++) p[i] = Integer.parseInt(args[i + 1]);
        FeedServer s = new FeedServer(Paths.get(args.length > 0 ? args[0] : "stubs/data"), p).start();
        System.out.println("market=" + s.marketPort() + " chart=" + s.chartPort() + " stockchart=" + s.stockChartPort()
                + " trade=" + s.tradePort() + " news=" + s.newsPort());
        Thread.currentThread().join();
    }
}
