/*
 * Starts a FeedServer for each test, points the stock chart address at its port, and asks for a
 * minute chart through StockMarketMinute, with the chart feed singleton as its listener. Every
 * object the feed hands to its observers lands in events, and nextType takes from that queue until
 * it finds a tag for the wanted key. The test then checks the parsed minute data: the rest window,
 * the count of trading minutes, and that no bar falls inside the rest hour.
 */
package com.dalverix.android.common.socketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.tag.LineTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private FeedServer server;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new FeedServer(Paths.get("stubs/data")).start();
        Global.gStockChartsIp = "127.0.0.1";
        // The address is set before any request, since the feed connects on the first request.
        Global.gStockChartsPort = String.valueOf(server.stockChartPort());
    }

    @After
    public void tearDown() throws Exception {
        StockChartsDataFeedFactory.getInstances().stop();
        server.stop();
    }

    /** type of the next tag for key, updates (104) skipped */
    private int nextType(String key) throws InterruptedException {
        while (true) {
            // Waits up to 5 s per event. A timeout returns null and the tag.key access then
            // throws, failing the test. Every event is cast to LineTag; type-104 tags and tags for
            // other keys are dropped.
            LineTag tag = (LineTag) events.poll(5, TimeUnit.SECONDS);
            if (tag.key.equals(key) && tag.mType != 104) {
                return tag.mType;
            }
        }
    }

    @Test
    public void stockChartConnectsOnFirstRequestAndSkipsRestPeriod() throws Exception {
        StockChartsDataFeedFactory feed = StockChartsDataFeedFactory.getInstances();
        feed.addObserver((o, arg) -> events.add(arg));
        StockMarketMinute minute = new StockMarketMinute();
        minute.setChartsListener(feed);
        minute.sendPanMinuteLineMarketDataReq(null, "HKEX", "HKEX", "00700", true, false, minute.getPanType());
        // The key is exchange + code + pan type, the same one used to read the minute map below.
        assertEquals(103, nextType("HKEX00700" + minute.getPanType()));
        assertEquals("12:00-13:00", minute.getRestTime());
        // The count matches the size of the first day checked below, so that day is complete.
        assertEquals(330, minute.getTraderMinuteCount(minute.getPanType()));
        List<List<MarketDataForAly>> days = minute.getMinuteLineDataMap("HKEX00700" + minute.getPanType());
        assertTrue(days.size() >= 4);
        assertEquals(330, days.get(0).size());
        // With a rest period of 12:00-13:00, no bar may fall in hour 12.
        for (MarketDataForAly row : days.get(0)) {
            assertTrue(row.marketTime.get(Calendar.HOUR_OF_DAY) != 12);
        }
        feed.deleteObservers();
    }
}
