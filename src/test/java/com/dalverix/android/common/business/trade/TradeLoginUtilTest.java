/*
 * Drives TradeLoginUtil's static helpers inside a Robolectric activity and checks what they leave
 * behind: rows in the trade_account table, preference keys, toasts, dialogs, started intents, and
 * the Global fields that hold market addresses and market switches. Each test begins from the
 * login globals set in setUp and from a fresh MyWebViewActivity, which serves as Context and
 * dialog host. Network paths are checked against loopback ServerSockets or a FeedServer reading
 * stubs/data, so a connection shows up as an accepted socket or as an observer answer. tearDown
 * stops all four feed singletons after every test.
 */
package com.dalverix.android.common.business.trade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalverix.android.common.R;
import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.password.PasswordUtils;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.activity.UpdateTraderPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import feeds.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginUtilTest {
    /**
     * Loopback address used for every local server socket and every broker address.
     */
    private static final String LO = "127.0.0.1";
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // Futures login is on while stock and unified logins are off; tests that need a stock
        // login switch it on themselves. The account names F001 and S001 appear in the expected
        // primary keys and URL query values below.
        Global.isLogin = true;
        Global.isStockLogin = Global.isUnifiedLogin = false;
        Global.userAccount = "F001";
        Global.stockUserAccount = "S001";
        // Cleared so that getPingBastTradeIP starts with no ping winner;
        // bestBrokerIndexFollowsPingResult depends on this.
        Global.pingBastTradeIPBrokerId = null;
        activity = Robolectric.buildActivity(MyWebViewActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The feed singletons outlive a single test, so any connection a test opened through them
        // is stopped here.
        MarketDataFeedFactory.getInstances().stop();
        StockMarketDataFeedFactory.getInstances().stop();
        TraderDataFeed.getInstances().stop();
        StockTraderDataFeed.getInstances().stop();
    }

    private static ServerSocket server() throws Exception {
        // Port 0 lets the OS pick a free port, bound to loopback only. The 8000 ms accept timeout
        // makes a test fail with SocketTimeoutException instead of hanging when no connection
        // comes.
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName(LO));
        s.setSoTimeout(8000);
        return s;
    }

    private static String port(ServerSocket s) {
        // Returned as a String because TradeIpBean ports and the Global port fields are strings.
        return "" + s.getLocalPort();
    }

    /**
     * Builds a broker row with a fixed id and name; between tests only brokerId and the market ip
     * and port differ.
     */
    private static TradeIpBean broker(String brokerId, String ip, String port) {
        TradeIpBean b = new TradeIpBean();
        b.setId(7);
        b.setBrokerId(brokerId);
        b.setMarketIp(ip);
        b.setMarketPort(port);
        b.setBrokerName("券商");
        return b;
    }

    private static AlertDialog press(int which) {
        // Robolectric records the last dialog shown, and the cast expects an androidx AlertDialog.
        // Clicking runs the button listener, and idling the main looper then runs whatever the
        // listener posted, such as a startActivity or a preference write.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void save(boolean remember, String type, String brokerId, int ipIndex) {
        // The checkbox passed in is always checked; remember is the flag that varies. The password
        // "pw123" and ipIndex go through to the stored row and to the preferences.
        CheckBox cb = new CheckBox(activity);
        cb.setChecked(true);
        TradeLoginUtil.saveToTradeAccount(activity, remember, type, broker(brokerId, LO, "1"),
                AccessDbManager.create(TradeAccountDao.class), cb, false, null, "pw123", ipIndex);
    }

    @Test
    public void saveRemembersEncryptedAccountAndUncheckedDeletesIt() throws Exception {
        // The row's primary key is type + brokerId + Global.userAccount: "00" + "DA-HK" + "F001" =
        // "00DA-HKF001". The stored password must be the Des3Encrypt form of "pw123", never the
        // plain text.
        save(true, "00", "DA-HK", 2);
        try (Cursor c = AccessDbManager.getDatabase().rawQuery(
                "SELECT password FROM trade_account WHERE primary_key = ?", new String[]{"00DA-HKF001"})) {
            assertTrue(c.moveToFirst());
            assertNotEquals("pw123", c.getString(0));
            assertEquals(Des3Encrypt.encode("pw123"), c.getString(0));
        }
        TradeAccountDao dao = AccessDbManager.create(TradeAccountDao.class);
        assertEquals(Collections.singletonList("F001"), dao.getAccountNameList());
        // Type "00" with a broker other than DA-MONI keeps its index under "ipIndex".
        assertEquals(2, SharePrefUtil.get(app, "ipIndex", -1));
        // Saving again with remember false deletes the account, so the name list comes back empty.
        save(false, "00", "DA-HK", 2);
        assertTrue(dao.getAccountNameList().isEmpty());
    }

    @Test
    public void saveKeepsIpIndexPerAccountType() {
        // DA-MONI under type "00" is stored under "moniIpIndex". Type "01" is stored under
        // "CFipIndex" and also writes "brokerName,brokerId" to "cfuture_login_ip".
        save(true, "00", "DA-MONI", 1);
        save(true, "01", "CF-SH", 3);
        assertEquals(1, SharePrefUtil.get(app, "moniIpIndex", -1));
        assertEquals(3, SharePrefUtil.get(app, "CFipIndex", -1));
        assertEquals("券商,CF-SH", SharePrefUtil.get(app, "cfuture_login_ip"));
        // An account type outside the ones above ("99") is expected to end in the
        // account_save_fail toast.
        save(true, "99", "DA-HK", 5);
        assertEquals(app.getString(R.string.account_save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pwOverdueAlertOpensUpdateRouteOrRemindsLater() {
        // true takes the futures path: the positive button opens UpdateTraderPasswordActivity with
        // from=futureOrder.
        TradeLoginUtil.showPwOverdurAlert(activity, true);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateTraderPasswordActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("futureOrder", started.getStringExtra("from"));
        // The time is read before the call, so the stored next-remind time can be checked as at
        // least that time plus REMIND_PERIOD with no clock race. false takes the stock path, and
        // "remind later" writes pw_remind_time_STOCK.
        long before = System.currentTimeMillis();
        TradeLoginUtil.showPwOverdurAlert(activity, false);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue((long) SharePrefUtil.get(app, "pw_remind_time_STOCK", 0L) >= before + PasswordUtils.REMIND_PERIOD);
    }

    @Test
    public void hkexAlertConfirmSendsChargeAndUnpaidKeepsMarketOff() throws Exception {
        // The trader feed is pointed at the FeedServer's trade port. The observer joins each
        // message array with "|" and puts it on a blocking queue, so the test can wait up to 8
        // seconds for the reply.
        FeedServer feed = new FeedServer(Paths.get("stubs/data")).start();
        try {
            Global.gTraderIp = LO;
            Global.gTraderPort = String.valueOf(feed.tradePort());
            Global.isHKEXIsOverMaxTerminal = true;
            Global.isHKEXMarket = false;
            BlockingQueue<String> answers = new LinkedBlockingQueue<>();
            TraderDataFeed.getInstances().addObserver((o, arg) -> answers.add(String.join("|", (String[]) arg)));
            TradeLoginUtil.showHKEXMutilLoginAlert(activity, TraderDataFeed.getInstances());
            press(AlertDialog.BUTTON_POSITIVE);
            // Confirming sends a charge request, and the reply marks it FAIL / unpaid, so
            // isHKEXMarket stays false.
            assertEquals("CHARGE|HKEX|FAIL|未付费", answers.poll(8, TimeUnit.SECONDS));
            assertFalse(Global.isHKEXMarket);
            TraderDataFeed.getInstances().deleteObservers();
            // Set to true first so the effect of the negative button can be seen: declining turns
            // the market off.
            Global.isHKEXMarket = true;
            TradeLoginUtil.showHKEXMutilLoginAlert(activity, TraderDataFeed.getInstances());
            press(AlertDialog.BUTTON_NEGATIVE);
            assertFalse(Global.isHKEXMarket);
        } finally {
            feed.stop();
        }
    }

    @Test
    public void nasdFeeOfZeroTurnsUsMarketOnWithoutAsking() {
        // With a fee of "0" the US market is switched on at once and no dialog appears; null is
        // passed as the feed argument here.
        Global.isNASDIsOverMaxTerminal = true;
        Global.NASDOverMoney = "0";
        Global.isStockUSMarket = false;
        TradeLoginUtil.showNASDMutilLoginAlert(activity, null);
        assertTrue(Global.isStockUSMarket);
        assertNull(ShadowDialog.getLatestDialog());
        // A non-zero fee shows a dialog whose message contains amount and currency, here "15 USD".
        // Declining leaves isStockUSMarket false.
        Global.NASDOverMoney = "15";
        Global.NASDOverCurrency = "USD";
        TradeLoginUtil.showNASDMutilLoginAlert(activity, null);
        AlertDialog dialog = press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("15 USD"));
        assertFalse(Global.isStockUSMarket);
    }

    @Test
    public void accountTypeRestartsItsOwnFeedAndLabelsRegion() throws Exception {
        // Each case is {account type, brokerId, expected region label}. Types "00" and "01" are
        // futures and move gMarketPort and gMarketAddress; type "10" is stock and moves
        // gStockMarketPort and gStockMarketAddress. The last two rows show that for stock the
        // brokerId picks the label: "ST-BJ" gets 北京 and plain "ST" gets 上海.
        String[][] cases = {{"00", "DA-HK", "香港:"}, {"01", "DA-SG", "新加坡:"}, {"10", "ST-BJ", "北京:"}, {"10", "ST", "上海:"}};
        for (String[] c : cases) {
            try (ServerSocket s = server()) {
                // Both ports are saved before the call, so the test can check that the port of the
                // other kind is left untouched.
                String futurePort = Global.gMarketPort, stockPort = Global.gStockMarketPort;
                TradeLoginUtil.checkMarketIp(c[0], broker(c[1], LO, port(s)));
                // accept returns only once the feed connects to the new port; if it never
                // connects, the 8 s timeout fails the test.
                s.accept().close();
                boolean stock = c[0].equals("10");
                assertEquals(stock ? futurePort : port(s), Global.gMarketPort);
                assertEquals(stock ? port(s) : stockPort, Global.gStockMarketPort);
                assertEquals(c[2], stock ? Global.gStockMarketAddress : Global.gMarketAddress);
            }
        }
        // Passing the port already held in Global is expected not to touch gMarketAddress, so the
        // blanked value has to survive the call.
        Global.gMarketAddress = "";
        TradeLoginUtil.checkMarketIp("00", broker("DA-HK", LO, Global.gMarketPort));
        assertEquals("", Global.gMarketAddress);
    }

    @Test
    public void unifiedAccountSplitsFutureAndStockAddresses() throws Exception {
        try (ServerSocket f = server(); ServerSocket st = server(); ServerSocket cf = server()) {
            // Type "11" is unified: marketIp carries "ip:port" for futures and marketPort carries
            // "ip:port" for stock, and both feeds have to connect.
            TradeLoginUtil.checkMarketIp("11", broker("UN", LO + ":" + port(f), LO + ":" + port(st)));
            f.accept().close();
            st.accept().close();
            assertEquals(port(f), Global.gMarketPort);
            assertEquals(port(st), Global.gStockMarketPort);

            // checkCfMarketIp takes a single "ip:port" and replaces only the futures market port.
            TradeLoginUtil.checkCfMarketIp(LO + ":" + port(cf));
            cf.accept().close();
            assertEquals(port(cf), Global.gMarketPort);
        }
    }

    @Test
    public void bestBrokerIndexFollowsPingResult() {
        TradeIpBean a = broker("A", LO, "1");
        java.util.List<TradeIpBean> list = java.util.Arrays.asList(a, broker("B", LO, "1"));
        // With no ping winner, the index passed in (0) comes back. Once pingBastTradeIPBrokerId
        // names "B", B's position in the list (1) is returned.
        assertEquals(0, TradeLoginUtil.getPingBastTradeIP(a, list, 0));
        Global.pingBastTradeIPBrokerId = "B";
        assertEquals(1, TradeLoginUtil.getPingBastTradeIP(a, list, 0));
    }

    @Test
    public void traderIdPageOpensWithEncryptedPasswordsAndCloses() {
        // Both logins are on, so the URL carries futures and stock account numbers with
        // DES-encrypted passwords. The SysDict row supplies the base URL under
        // hk_stock_id_gather_web_url.
        Global.isNeedShowTraderId = true;
        Global.isStockLogin = true;
        Global.userPassWd = "abc";
        Global.stockUserPassWd = "def";
        AccessDbManager.create(SysDictDao.class).replaceAll(Collections.singletonList(
                new SysDictBean("hk_stock_id_gather_web_url", "COMMON", "http://127.0.0.1:1/id")));
        TradeLoginUtil.showTraderIdWebActivity(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/id?fClientNo=F001&fPassword=" + DesEncrypt.encrypt("abc")
                + "&sClientNo=S001&sPassword=" + DesEncrypt.encrypt("def"), intent.getStringExtra("url"));
        // The started intent is replayed into a fresh MyWebViewActivity to check that the bottom
        // bar is visible and that its close button finishes the page.
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, web.findViewById(R.id.my_web_bottom_layout).getVisibility());
        web.findViewById(R.id.my_web_close).performClick();
        assertTrue(web.isFinishing());
    }
}
