/*
 * Robolectric tests for PanTimesViewUtils2 driving a PanTimesView. Most tests install FakeMinute
 * as the global minute source, fill it with rows(), attach the helper with show(), and push
 * LineTag messages with send(). send() drains the main looper, so posted work has run before the
 * test asserts. Global state is reset before each test, and afterwards the helper is hidden and
 * the chart feed stopped, since these statics outlive a test. One test instead runs the real chart
 * screen against a local FeedServer.
 */
package com.dalverix.android.common.business.klinetime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dalverix.android.common.activity.ContractChartActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class PanTimesViewUtils2Test {
    private final Context app = RuntimeEnvironment.getApplication();
    private final FakeMinute minute = new FakeMinute();
    private PanTimesView view;
    private PanTimesViewUtils2 utils;

    /** 测试给出的分时数据（不经网络） */
    static class FakeMinute extends StockMarketMinute {
        final List<MarketDataForAly> day = new ArrayList<>();

        @Override
        public boolean sendMinuteLineMarketDataReq(Context c, String ex, String com, String con, boolean m, boolean raw) {
            return true;
        }

        @Override
        public boolean sendPanMinuteLineMarketDataReq(Context c, String ex, String com, String con, boolean m, boolean raw, String pan) {
            return true;
        }

        @Override
        public List<List<MarketDataForAly>> getMinuteLineDataMap(String key) {
            // A one-element list, so the chart sees exactly one trading day, which day() reads
            // back as index 0.
            return Arrays.asList(day);
        }
    }

    @Before
    public void setUp() {
        // Global holds static state shared across tests, so the minute source, logins, holdings
        // and cached contracts are cleared to keep tests independent.
        Global.gMarketMinute = null;
        Global.hasReceiveTimeBase = false;
        Global.isLogin = Global.isStockLogin = false;
        Global.gChiCangList.clear();
        Global.gStockChiCangList.clear();
        Global.contractMarketMap.clear();
    }

    @After
    public void tearDown() {
        // utils is null when the test never called show().
        if (utils != null) {
            utils.hide();
        }
        ChartsDataFeedFactory.getInstances().stop();
        Global.gMarketMinute = Global.gStockMarketMinute = null;
    }

    /**
     * Every contract is CME crude under commodity CL; dotNum and lowerTick are the inputs the
     * price alignment tests vary.
     */
    private static ContractInfo contract(String no, String main, int dotNum, double lowerTick) {
        ContractInfo info = new ContractInfo();
        info.setExchangeNo("CME");
        info.setCommodityNo("CL");
        info.setContractNo(no);
        info.setContractName("原油" + no);
        info.setMainContractNo(main);
        info.setFDotNum(dotNum);
        info.setFLowerTick(lowerTick);
        return info;
    }

    /**
     * Takes close and volume pairs, so it needs an even count. For example, rows(10f, 1, 11f, 1)
     * makes two minutes, the second one minute after the first, both on the same trade day.
     */
    private void rows(float... closeVol) {
        minute.day.clear();
        for (int i = 0; i < closeVol.length; i += 2) {
            MarketDataForAly row = new MarketDataForAly();
            row.close = closeVol[i];
            row.tradeVol = closeVol[i + 1];
            row.marketTime = Calendar.getInstance();
            row.marketTime.add(Calendar.MINUTE, i / 2);
            row.tradeDay = "20250102";
            minute.day.add(row);
        }
    }

    private void show(ContractInfo info) {
        // Installed before the helper is built, so the helper reads the fake data.
        Global.gMarketMinute = minute;
        view = new PanTimesView(app);
        utils = new PanTimesViewUtils2(app, view, false);
        utils.setContractInfo(info);
        utils.show(false);
    }

    private void send(int type) {
        utils.update(null, new LineTag(type, ""));
        // Draining the looper lets work posted by update run before the test reads the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<TimesEntity> day() {
        return view.getTimesList().get(0);
    }

    @Test
    public void schemaOpensChartWithMinuteDaysFromFeed() throws Exception {
        AccessDbManager.create(FuturesDao.class).replaceAll(Arrays.asList(contract("CL2501", null, 2, 0.01)));
        FeedServer feed = new FeedServer(Paths.get("stubs/data")).start();
        try {
            Global.gChartsIp = "127.0.0.1";
            Global.gChartsPort = String.valueOf(feed.chartPort());
            AccessJumper.innerJumpBySchema(app, "zdgj://contractDetail3?exchangeNo=CME&code=CL2501&charttype=T&chartcycle=A");
            // Robolectric records the started intent instead of launching it, so the test fetches
            // it and builds the activity by hand.
            Intent intent = shadowOf((Application) app).getNextStartedActivity();
            assertEquals(ContractChartActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<ContractChartActivity> screen = Robolectric.buildActivity(ContractChartActivity.class, intent).setup();
            view = screen.get().findViewById(com.dalverix.android.common.R.id.chart_times_view);
            // Polls for up to ten seconds, draining the main looper on each pass, until feed data
            // reaches the view.
            long end = System.currentTimeMillis() + 10000;
            while (view.getTimesList().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<List<MarketDataForAly>> data = Global.gMarketMinute.getMinuteLineDataMap("CMECL2501");
            // The view draws one day for each day in the feed.
            assertEquals(data.size(), view.getTimesList().size());
            List<TimesEntity> shown = view.getTimesList().get(0);
            double sum = 0, vol = 0;
            // 最后一分钟可能已被推送的更新替换，只比较之前的各分钟
            for (int i = 0; i < Math.min(shown.size(), data.get(0).size()) - 1; i++) {
                MarketDataForAly row = data.get(0).get(i);
                // This keeps a running volume-weighted average. For example, closes 10 and 11 at
                // volumes 1 and 3 give (10 + 33) / 4 = 10.75 after the second minute.
                sum += row.close * row.tradeVol;
                vol += row.tradeVol;
                assertEquals(row.close, shown.get(i).getPrice(), 1e-4);
                assertEquals(sum / vol, shown.get(i).getAvgPrice(), 0.006);
            }
            screen.pause();
            // 找不到的合约：只有标题，之前图表的推送不再画到它上面
            Intent missing = new Intent(intent).putExtra(ContractChartActivity.CODE, "ZZ2599");
            ContractChartActivity missingScreen = Robolectric.buildActivity(ContractChartActivity.class, missing).setup().get();
            // There is no end condition to poll for here, so the test waits a fixed 2.5 seconds
            // (50 × 50 ms) for any late pushes.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TextView title = missingScreen.findViewById(com.dalverix.android.common.R.id.chart_title);
            assertTrue(title.getText().toString().startsWith(missingScreen.getString(com.dalverix.android.common.R.string.chart_contract_missing, "ZZ2599")));
        } finally {
            feed.stop();
        }
    }

    @Test
    public void pricesAlignToTickUnitAndUnitTenthCountsAsOne() {
        // Two minutes close at 10.02 and 10.03 with lowerTick 5 at two decimals. The prices are
        // shown aligned to 10.00 and 10.05, while the average stays the unaligned (10.02 + 10.03)
        // / 2 = 10.025.
        rows(10.02f, 1, 10.03f, 1);
        show(contract("CL2501", null, 2, 5));
        // The view reports loading after show() and stops once the first 103 message is handled.
        assertTrue(view.isLoading());
        send(103);
        assertFalse(view.isLoading());
        assertEquals(10.00f, day().get(0).getPrice(), 1e-5);
        assertEquals(10.05f, day().get(1).getPrice(), 1e-5);
        assertEquals(10.025f, day().get(1).getAvgPrice(), 1e-5);

        // With setIsFirst(true) and a contract of one decimal and lowerTick 1, the next 105
        // message shows the 10.03 close unchanged.
        utils.setIsFirst(true);
        utils.setContractInfo(contract("CL2501", null, 1, 1));
        send(105);
        assertEquals(10.03f, day().get(1).getPrice(), 1e-5);
    }

    @Test
    public void averageRoundedOnlyWhilePriceNeverChanges() {
        // Both minutes close at 10.004, so the average 10.004 is rounded to two decimals, 10.00.
        // Once the second close differs (10.004 and 10.006), the average (10.004 + 10.006) / 2 =
        // 10.005 is kept unrounded.
        rows(10.004f, 1, 10.004f, 2);
        show(contract("CL2501", null, 2, 0));
        send(103);
        assertEquals(10.0f, day().get(1).getAvgPrice(), 1e-6);

        rows(10.004f, 1, 10.006f, 1);
        send(105);
        assertEquals(10.005f, day().get(1).getAvgPrice(), 1e-5);
    }

    @Test
    public void updateWithUnchangedLastMinuteIsDropped() {
        // Changing only the first minute's close leaves the last minute as it was, so that 104
        // message is ignored and the first price stays 10. Once the last minute's volume changes,
        // the next 104 message reloads the day, and the earlier edit to 12 shows up too.
        rows(10f, 1, 11f, 1);
        show(contract("CL2501", null, 2, 0));
        send(103);
        minute.day.get(0).close = 12f;
        send(104);
        assertEquals(10f, day().get(0).getPrice(), 0);
        minute.day.get(1).tradeVol = 2f;
        send(104);
        assertEquals(12f, day().get(0).getPrice(), 0);
    }

    @Test
    public void holdingMarkersForBuyAndSellOfTheMainContract() {
        // Two holdings are on CL2501 and one is on CL2502. The chart shows CL0000, whose main
        // contract is CL2501, so only the first two may be marked.
        Global.gChiCangList.addAll(Arrays.asList(hold("CL2501", "1", "2", "10.02"),
                hold("CL2501", "2", "3", "10.03"), hold("CL2502", "1", "9", "10.02")));
        rows(10f, 1);
        show(contract("CL0000", "CL2501", 2, 5));
        send(103);
        // Not logged in yet, so no markers appear even though holdings exist.
        assertTrue(view.getChiCangList().isEmpty());

        Global.isLogin = true;
        send(105);
        List<ChiChangLineBean> marks = view.getChiCangList();
        assertEquals(2, marks.size());
        // Markers keep list order: buy 2 at 10.02 is drawn at 10.00, and sell 3 at 10.03 at 10.05,
        // matching the tick alignment above.
        assertEquals(1, marks.get(0).getmBuyOrSale());
        assertEquals(2, marks.get(0).getmHoldNum());
        assertEquals(10.00f, marks.get(0).getmOpenPrice(), 1e-5);
        assertEquals(2, marks.get(1).getmBuyOrSale());
        assertEquals(3, marks.get(1).getmHoldNum());
        assertEquals(10.05f, marks.get(1).getmOpenPrice(), 1e-5);
    }

    private static OrderStatusInfo hold(String no, String side, String num, String price) {
        OrderStatusInfo info = new OrderStatusInfo();
        info.contractNo = no;
        info.buySale = side;
        // Both buy and sell fields get the same values, so the expected side in each marker can
        // only come from buySale.
        info.buyHoldNumber = info.saleHoldNumber = num;
        info.buyHoldOpenPrice = info.saleHoldOpenPrice = price;
        return info;
    }

    @Test
    public void stockHoldingWithEmptyFieldsIsNotMarkedAndOthersAre() {
        Global.isStockLogin = true;
        // The first holding has neither volume nor price, the second has no price, and the third
        // has both. All three produce markers, but only the third gets side 1 and hold number 200;
        // the others get side 0.
        Global.gStockChiCangList.addAll(Arrays.asList(stockHold("", "0", ""),
                stockHold("100", "0", ""), stockHold("200", "0", "10.05")));
        rows(10f, 1);
        ContractInfo stock = contract("00700", null, 2, 5);
        stock.setCommodityType(ContractInfo.TYPE_HK);
        // The fake is also installed as the stock minute source, since this contract is a TYPE_HK
        // stock.
        Global.gStockMarketMinute = minute;
        show(stock);
        send(105);
        List<ChiChangLineBean> marks = view.getChiCangList();
        assertEquals(3, marks.size());
        assertEquals(0, marks.get(0).getmBuyOrSale());
        assertEquals(0, marks.get(1).getmBuyOrSale());
        assertEquals(1, marks.get(2).getmBuyOrSale());
        assertEquals(200, marks.get(2).getmHoldNum());
    }

    private static HoldResponseInfoStock stockHold(String buyVol, String sellVol, String price) {
        HoldResponseInfoStock info = new HoldResponseInfoStock();
        info.contractNo = "00700";
        // FDirect is the same for all three holdings, so only the volume and price fields separate
        // the cases.
        info.FDirect = "1";
        info.FTotalBuyVol = buyVol;
        info.FTotalSellVol = sellVol;
        info.FHoldPrice = price;
        return info;
    }

    @Test
    public void hideStopsUpdatesAndDropsCrosshair() {
        rows(10f, 1, 11f, 1);
        show(contract("CL2501", null, 2, 0));
        SmartRefreshLayout refresh = new SmartRefreshLayout(app);
        // Gives the helper a refresh layout whose enabled state the test checks around the
        // crosshair.
        utils.setRefreshLayout(refresh);
        send(103);
        long t = SystemClock.uptimeMillis();
        // A touch held for one second of looper time puts the view into crosshair mode and
        // disables refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isCrossMode());
        assertFalse(refresh.isEnableRefresh());

        // hide() undoes both. After it, neither message changes the drawn price, so the edit to 13
        // never appears.
        utils.hide();
        assertFalse(view.isCrossMode());
        assertTrue(refresh.isEnableRefresh());
        minute.day.get(1).close = 13f;
        send(105);
        send(104);
        assertEquals(11f, day().get(1).getPrice(), 0);
    }
}
