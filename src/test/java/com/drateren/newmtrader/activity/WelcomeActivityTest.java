package com.drateren.newmtrader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.StoreConstants;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;
import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final Path DATA = Paths.get("stubs/data");
    private static final String LO = "127.0.0.1";
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer feed;
    private BackOfficeServer office;

    @Before
    public void setUp() throws Exception {
        feed = new FeedServer(DATA).start();
        office = new BackOfficeServer(0, DATA, feed.addresses()).start();
        Global.gMarketIp = Global.gDelayMarketIp = Global.gChartsIp = Global.gNewsIp = LO;
        Global.gMarketPort = Global.gDelayMarketPort = String.valueOf(feed.marketPort());
        Global.gChartsPort = String.valueOf(feed.chartPort());
        Global.gNewsPotr = String.valueOf(feed.newsPort());
        Global.hasEnterApp = false;
        pointAt(office.getPort());
    }

    @After
    public void tearDown() throws Exception {
        MarketDataFeedFactory.getInstances().stop();
        ChartsDataFeedFactory.getInstances().stop();
        office.stop();
        feed.stop();
    }

    /** 设置指向本机服务；RetrofitGenerator 只在第一次使用时读地址，故重建 */
    private void pointAt(int port) throws Exception {
        SharePrefUtil.put(app, "sp_best_ip_key_mobilebackgroundserver", "http://" + LO + ":" + port + "/zdtd/");
        SharePrefUtil.put(app, "sp_best_ip_key_server_address", "http://" + LO + ":" + port + "/");
        Field f = RetrofitGenerator.class.getDeclaredField("generator");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** 启动欢迎页；联网时等基础数据下载结束 */
    private WelcomeActivity launch(boolean online) throws Exception {
        WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        if (online) {
            waitFor(() -> ReqSqliteDataUtil.getInstance(app).isReqFinished);
        }
        return a;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void favourite(String exchangeNo, String contractNo) {
        ContractInfo info = new ContractInfo();
        info.setExchangeNo(exchangeNo);
        info.setContractNo(contractNo);
        AccessDbManager.create(MyChooseDao.class).add(info);
    }

    private static void notice(long time) {
        NotificationBean bean = new NotificationBean();
        bean.setTime(DateUtils.parseLongToDate(time, "yyyyMMdd HH:mm"));
        AccessDbManager.create(NotificationDao.class).add(bean);
    }

    private static void dict(String type, String description) {
        AccessDbManager.create(SysDictDao.class).replaceAll(description == null ? Collections.emptyList()
                : Collections.singletonList(new SysDictBean(type, "COMMON", description)));
    }

    @Test
    public void launchTakesDictionaryMigratesCleansProbesAndEntersMain() throws Exception {
        favourite("CME", "CL2501");
        favourite("HKEX", "HSI2501");
        long now = System.currentTimeMillis();
        notice(now - 31 * DAY);
        notice(now - DAY);
        File log = new File(app.getExternalFilesDir(null) + Constant.TARDERLOGFILEPATHSTRING, "old.log");
        assertTrue(log.getParentFile().mkdirs() && log.createNewFile() && log.setLastModified(now - 8 * DAY));

        Global.gMarketPort = Global.gDelayMarketPort = "1";
        WelcomeActivity a = launch(true);
        assertNull(started(a));
        idle(3);
        assertEquals(String.valueOf(feed.marketPort()), Global.gMarketPort);
        assertEquals(String.valueOf(feed.marketPort()), Global.gDelayMarketPort);

        assertEquals(MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        assertEquals("400-820-0000", Global.gCustomServicePhone);
        assertTrue(Global.PRIVACY_POLICY_URL.endsWith("/ad?page=privacy"));
        assertTrue(Global.openStockMarketPermission);
        assertEquals("CMECL2501,HKEXHSI2501", AccessDbManager.create(OptionalGroupDao.class).getDefaultBean().getContracts());
        assertFalse((Boolean) SharePrefUtil.get(app, "newIsFirstTimeEnterApp", true));
        assertEquals(1, AccessDbManager.create(NotificationDao.class).getAllListTime("99999999").size());
        assertFalse(log.exists());
        String trade = LO + ":" + feed.tradePort();
        waitFor(() -> trade.equals(SharePrefUtil.get(app, "sp_best_ip_key_futuretrade")));
    }

    @Test
    public void adTapOpensWebViewWhoseOkEntersMainAndWithoutUrlNothingOpens() throws Exception {
        offline();
        String url = "http://" + LO + ":" + office.getPort() + "/ad?page=advertise";
        dict("advertise_click_url", url);
        WelcomeActivity a = launch(false);
        a.findViewById(R.id.iv_welcome_bg).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("url"));
        idle(3);
        assertNull(started(a));

        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("文章详情", ((TextView) w.findViewById(R.id.tv_web_title)).getText().toString());
        w.findViewById(R.id.iv_web_back).performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), started(a));

        dict(null, null);
        WelcomeActivity b = launch(false);
        b.findViewById(R.id.iv_welcome_bg).performClick();
        assertNull(started(b));
        idle(3);
        assertEquals(MainActivity.class.getName(), started(b));
    }

    @Test
    public void guidePageThreeShowsUseWhichEntersMain() throws Exception {
        offline();
        WelcomeActivity a = launch(false);
        ViewPager pager = a.findViewById(R.id.vp_view);
        View use = a.findViewById(R.id.tv_use);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, use.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.GONE, use.getVisibility());
        pager.setCurrentItem(3);
        use.performClick();
        assertEquals(MainActivity.class.getName(), started(a));
    }

    private WelcomeActivity broughtToFront() {
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return Robolectric.buildActivity(WelcomeActivity.class, front).create().get();
    }

    private void assertRestarted(WelcomeActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void broughtToFrontRestartsWhenKilledOrStaleElseFinishes() {
        assertRestarted(broughtToFront());

        Global.hasEnterApp = true;
        SharePrefUtil.put(app, "current_time", System.currentTimeMillis() - StoreConstants.DIFFER - 1000);
        SharePrefUtil.put(app, "current_time_falg", true);
        assertRestarted(broughtToFront());
        assertFalse(SharePrefUtil.getBoolean(app, "current_time_falg"));

        SharePrefUtil.put(app, "current_time", System.currentTimeMillis());
        SharePrefUtil.put(app, "current_time_falg", true);
        WelcomeActivity b = broughtToFront();
        assertNull(started(b));
        assertTrue(b.isFinishing());

        SharePrefUtil.put(app, "current_time", System.currentTimeMillis() - StoreConstants.DIFFER - 1000);
        WelcomeActivity c = broughtToFront();
        assertNull(started(c));
        assertTrue(c.isFinishing());
        assertEquals(0L, SharePrefUtil.get(app, "current_time", -1L));
    }

    @Test
    public void serverTimeOffsetOverAnHourIsKeptElseBeijingTime() throws Exception {
        offline();
        Global.isBeiJingTime = false;
        SharePrefUtil.put(app, "sp_best_ip_key_futuretrade", "");
        launch(false);
        // 最优地址探测写回后台地址之后（交易地址在它之后写）才指向别处
        waitFor(() -> Global.isBeiJingTime && !"".equals(SharePrefUtil.get(app, "sp_best_ip_key_futuretrade")));

        HttpServer skewed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        skewed.createContext("/zdtd/sys/time", ex -> {
            byte[] body = String.valueOf(System.currentTimeMillis() + 2 * 3600 * 1000L).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        skewed.start();
        try {
            pointAt(skewed.getAddress().getPort());
            launch(false);
            waitFor(() -> !Global.isBeiJingTime);
            assertEquals(2 * 3600 * 1000L, Global.timeMinus, 60_000);
        } finally {
            skewed.stop(0);
        }
    }

    @Test
    public void changedDictionaryAddressMovesTheMarketFeed() throws Exception {
        int dead;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        AccessDbManager.create(SysDictDao.class).replaceAll(Arrays.asList(
                new SysDictBean("global_delay_futures_market_ip", "COMMON", LO + ":" + dead),
                new SysDictBean("global_futures_ten_market_addr", "COMMON", LO + ":" + dead)));
        Global.contractMarketMap.clear();
        Global.gMarketPort = Global.gDelayMarketPort = String.valueOf(dead);
        Global.reqVoiceMarketContract = "CME,CL2501";
        MarketDataFeedFactory.getInstances().doreqMarket(1);
        // 下载的字典在启动读完本地字典之后才写入
        SQLiteDatabase db = AccessDbManager.getDatabase();
        db.beginTransaction();
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            assertEquals(String.valueOf(dead), Global.gDelayMarketPort);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        waitFor(() -> ReqSqliteDataUtil.getInstance(app).isReqFinished);
        idle(3);
        assertEquals(String.valueOf(feed.marketPort()), Global.gDelayMarketPort);
        waitFor(() -> Global.contractMarketMap.containsKey("CMECL2501"));
    }

    @Test
    public void favouritesMigrateOnlyOnFirstLaunch() throws Exception {
        offline();
        favourite("CME", "CL2501");
        launch(false);
        favourite("HKEX", "HSI2501");
        launch(false);
        assertEquals("CMECL2501", AccessDbManager.create(OptionalGroupDao.class).getDefaultBean().getContracts());
    }
}
