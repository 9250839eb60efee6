import backoffice.BackOfficeServer;
import feeds.FeedServer;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the replacements of the servers that can't be had, all on loopback: the TCP feeds
 * (market, chart, trade, news) on free ports, then the back office on the port given (default
 * 18057), whose dictionary hands the feeds' addresses to the app.
 * Usage: StubServers [backOfficePort] [dataDir]
 */
public class StubServers {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18057;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        FeedServer feeds = new FeedServer(data);
        feeds.start();
        BackOfficeServer backOffice = new BackOfficeServer(port, data, addresses(feeds, port));
        backOffice.start();
        System.out.println("back office  http://127.0.0.1:" + backOffice.getPort() + "/zdtd/");
        System.out.println("market " + feeds.marketPort() + ", chart " + feeds.chartPort()
                + ", stock chart " + feeds.stockChartPort() + ", trade " + feeds.tradePort()
                + ", news " + feeds.newsPort() + " (127.0.0.1)");
        Thread.currentThread().join();
    }

    /** The ${name} values that the back office puts into its dictionary and best-address list. */
    public static Map<String, String> addresses(FeedServer feeds, int backOfficePort) {
        Map<String, String> addresses = new HashMap<>();
        addresses.put("market", "127.0.0.1:" + feeds.marketPort());
        addresses.put("delaymarket", "127.0.0.1:" + feeds.marketPort());
        addresses.put("chart", "127.0.0.1:" + feeds.chartPort());
        addresses.put("stockchart", "127.0.0.1:" + feeds.stockChartPort());
        addresses.put("news", "127.0.0.1:" + feeds.newsPort());
        addresses.put("trade", "127.0.0.1:" + feeds.tradePort());
        addresses.put("stocktrade", "127.0.0.1:" + feeds.tradePort());
        addresses.put("backoffice", "http://127.0.0.1:" + backOfficePort + "/zdtd/");
        addresses.put("voice", "http://127.0.0.1:" + backOfficePort + "/voice/");
        return addresses;
    }
}
