package com.dalverix.android.common.socketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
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
        String port = String.valueOf(server.marketPort());
        Global.gMarketIp = Global.gDelayMarketIp = Global.gChartsIp = Global.gStockChartsIp = Global.gTraderIp = "127.0.0.1";
        Global.gMarketPort = Global.gDelayMarketPort = port;
        Global.gChartsPort = String.valueOf(server.chartPort());
        Global.gStockChartsPort = String.valueOf(server.stockChartPort());
        Global.gTraderPort = String.valueOf(server.tradePort());
    }

    @After
    public void tearDown() throws Exception {
        MarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        StockChartsDataFeedFactory.getInstances().stop();
        TraderDataFeed.getInstances().stop();
        server.stop();
    }

    /** type of the next tag for key, updates (104) skipped */
    private int nextType(String key) throws InterruptedException {
        while (true) {
            LineTag tag = (LineTag) events.poll(5, TimeUnit.SECONDS);
            if (tag.key.equals(key) && tag.mType != 104) {
                return tag.mType;
            }
        }
    }

    @Test
    public void subscriptionFillsContractMarketMap() throws Exception {
        Global.contractMarketMap.remove("CMECL2501");
        Global.reqVoiceMarketContract = "CME,CL2501";
        MarketDataFeedFactory.getInstances().start();
        MarketDataFeedFactory.getInstances().doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
        long end = System.currentTimeMillis() + 5000;
        while (!Global.contractMarketMap.containsKey("CMECL2501") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        MarketContract mc = Global.contractMarketMap.get("CMECL2501");
        assertEquals("70.12", mc.oldClose);
        assertEquals(Float.parseFloat(mc.currPrice) - 70.12f, Float.parseFloat(mc.fallrise), 0.006f);
        assertTrue(mc.rose.matches("-?\\d+\\.\\d\\d%"));
        assertTrue(Float.parseFloat(mc.low) <= Float.parseFloat(mc.currPrice));
    }

    @Test
    public void minuteRequestNotifiesBaseTagAndFillsMap() throws Exception {
        ChartsDataFeedFactory feed = ChartsDataFeedFactory.getInstances();
        feed.start();
        feed.addObserver((o, arg) -> events.add(arg));
        MarketMinute minute = new MarketMinute();
        minute.setChartsListener(feed);
        minute.sendMinuteLineMarketDataReq(null, "CME", "CL", "CL2502", false, false);
        assertEquals(103, nextType("CMECL2502"));
        List<List<MarketDataForAly>> days = minute.getMinuteLineDataMap("CMECL2502");
        assertEquals(1, days.size());
        MarketDataForAly last = days.get(0).get(days.get(0).size() - 1);
        assertFalse(last.marketTime.after(Calendar.getInstance()));
        assertTrue(last.low <= last.close && last.close <= last.high);
        assertEquals("07:00", minute.getStartTime());
        assertEquals(23 * 60, minute.getTraderMinuteCount("CL2502"));
        // 再次请求（isRaw）为原型分时更新
        minute.sendMinuteLineMarketDataReq(null, "CME", "CL", "CL2502", true, true);
        assertEquals(105, nextType("CMECL2502"));
        assertTrue(minute.getMinuteLineDataMap("CMECL2502").size() > 1);
        feed.deleteObservers();
    }

    @Test
    public void stockChartConnectsOnFirstRequestAndSkipsRestPeriod() throws Exception {
        StockChartsDataFeedFactory feed = StockChartsDataFeedFactory.getInstances();
        feed.addObserver((o, arg) -> events.add(arg));
        StockMarketMinute minute = new StockMarketMinute();
        minute.setChartsListener(feed);
        minute.sendPanMinuteLineMarketDataReq(null, "HKEX", "HKEX", "00700", true, false, minute.getPanType());
        assertEquals(103, nextType("HKEX00700" + minute.getPanType()));
        assertEquals("12:00-13:00", minute.getRestTime());
        assertEquals(330, minute.getTraderMinuteCount(minute.getPanType()));
        List<List<MarketDataForAly>> days = minute.getMinuteLineDataMap("HKEX00700" + minute.getPanType());
        assertTrue(days.size() >= 4);
        assertEquals(330, days.get(0).size());
        for (MarketDataForAly row : days.get(0)) {
            assertTrue(row.marketTime.get(Calendar.HOUR_OF_DAY) != 12);
        }
        feed.deleteObservers();
    }

    @Test
    public void traderRequestsGetServerAnswers() throws Exception {
        TraderDataFeed feed = TraderDataFeed.getInstances();
        feed.addObserver((o, arg) -> events.add(String.join("|", (String[]) arg)));
        Global.userAccount = "u" + System.nanoTime();
        Global.isHKEXMarket = false;
        assertTrue(feed.sendHKEXMarketCharge());
        assertEquals("CHARGE|HKEX|OK", events.poll(5, TimeUnit.SECONDS));
        assertTrue(Global.isHKEXMarket);
        feed.sendChangePassword("old123", "new456");
        assertEquals("PWD|OK", events.poll(5, TimeUnit.SECONDS));
        feed.sendChangePassword("old123", "new789");
        assertEquals("PWD|FAIL|原密码错误", events.poll(5, TimeUnit.SECONDS));
        feed.sendChangePassword("new456", "123");
        assertEquals("PWD|FAIL|新密码至少6位", events.poll(5, TimeUnit.SECONDS));
        feed.deleteObservers();
    }
}
