/*
 * Starts the replacements of the servers that can't be had, all on loopback: the TCP feeds
 * (market, chart, trade, news) on free ports, then the back office on the port given (default
 * 18057), whose dictionary hands the feeds' addresses to the app (its own address and the voice
 * assistant's it adds itself).
 * Usage: StubServers [backOfficePort] [dataDir]
 */
import backoffice.BackOfficeServer;
import feeds.FeedServer;

import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServers {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18057;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        FeedServer feeds = new FeedServer(data);
        feeds.start();
        BackOfficeServer backOffice = new BackOfficeServer(port, data, feeds.addresses());
        backOffice.start();
        System.out.println("back office  http://127.0.0.1:" + backOffice.getPort() + "/zdtd/");
        System.out.println("market " + feeds.marketPort() + ", chart " + feeds.chartPort()
                + ", stock chart " + feeds.stockChartPort() + ", trade " + feeds.tradePort()
                + ", news " + feeds.newsPort() + " (127.0.0.1)");
        Thread.currentThread().join();
    }
}
