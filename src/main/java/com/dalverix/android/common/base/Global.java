/*
 * Process-wide mutable static state shared across the app: server addresses, login flags and
 * accounts, quote caches, chart data, and app and reminder settings. Scalar fields are plain
 * statics with no locking. The maps are ConcurrentHashMap and the lists are CopyOnWriteArrayList,
 * so iterating them does not throw while another thread changes them.
 */
package com.dalverix.android.common.base;

import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局变量
 */
public class Global {
    // 服务器地址（默认值取自 Constant，字典与登录会改写）
    public static String gMarketIp = Constant.MARKETIP;
    /**
     * Each port is kept as a string next to the IP it belongs with.
     */
    public static String gMarketPort = Constant.MARKETPOTR;
    public static String gStockMarketIp = Constant.STOCKMARKETIP;
    public static String gStockMarketPort = Constant.STOCKMARKETPOTR;
    /**
     * Combined address fields start empty rather than taking a Constant default.
     */
    public static String gMarketAddress = "";
    public static String gStockMarketAddress = "";
    public static String gDelayMarketIp = Constant.DELAYMARKETIP;
    public static String gDelayMarketPort = Constant.DELAYMARKETPOTR;
    public static String gChartsIp = Constant.CHARTSIP;
    public static String gChartsPort = Constant.CHARTSPOTR;
    public static String gStockChartsIp = Constant.STOCKCHARTSIP;
    public static String gStockChartsPort = Constant.STOCKCHARTSPOTR;
    /**
     * The news address has no Constant default and starts empty.
     */
    public static String gNewsIp = "";
    public static String gNewsPotr = "";
    public static String gTraderIp = Constant.TRADERIP;
    public static String gTraderPort = Constant.TRADERPOTR;
    public static String gStockTraderIp = Constant.STOCKTRADERIP;
    public static String gStockTraderPort = Constant.STOCKTRADERPOTR;

    /**
     * These best-IP fields start as null, unlike the address fields above, which start as a
     * Constant or an empty string.
     */
    public static String gBestIpMobileBackgroundServer;
    public static String gBestIpSynTrade;
    public static String gBestIpStockTrade;
    public static String gBestIpMoniFutureTrade;
    public static String gBestIpFutureTrade;
    public static String gBestIpMoniStockTrade;

    // 登录状态与账户
    public static String userAccount = "";
    /**
     * Account and password strings start empty, and the login flags below default to false, so the
     * app starts logged out of every account type.
     */
    public static String userPassWd = "";
    public static String stockUserAccount = "";
    public static String stockUserPassWd = "";
    public static String cfUserAccount = "";
    public static String unifiedUserAccount = "";
    public static boolean isLogin;
    public static boolean isStockLogin;
    public static boolean isUnifiedLogin;
    public static boolean isChinaFuturesLogin;
    /** 已登录账户开通的行情权限（交易所代码），由登录写入 */
    public static List<String> marketPermissionList = new CopyOnWriteArrayList<>();

    // 多终端登录收费
    public static boolean isHKEXIsOverMaxTerminal;
    public static String HKEXOverMoney;
    public static boolean isHKEXMarket;
    public static boolean isNASDIsOverMaxTerminal;
    public static String NASDOverMoney;
    public static String NASDOverCurrency;
    public static boolean isStockUSMarket;
    public static String pingBastTradeIPBrokerId;
    public static boolean isNeedShowTraderId;

    // 行情
    public static Map<String, MarketContract> contractMarketMap = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so a null put into any of these maps throws
     * NullPointerException.
     */
    public static Map<String, String> todayCloseMap = new ConcurrentHashMap<>();
    public static Map<String, String> oldCloseMap = new ConcurrentHashMap<>();
    public static String reqVoiceMarketContract = "";
    /**
     * This flag and isBeiJingTime are the only booleans here that start as true.
     */
    public static boolean userNewMarket = true;
    public static int MARKETTIMEINTERVAL = 1;
    public static boolean openStockMarketPermission;

    // 分时图
    public static boolean isInTimeFragment;
    public static boolean hasReceiveTimeBase;
    /**
     * Both minute-data holders stay null until something assigns them.
     */
    public static MarketMinute gMarketMinute;
    public static StockMarketMinute gStockMarketMinute;
    /**
     * Each write to a CopyOnWriteArrayList copies the array, and each iteration sees a snapshot.
     * Readers therefore never see a half-updated holding list.
     */
    public static List<OrderStatusInfo> gChiCangList = new CopyOnWriteArrayList<>();
    public static List<UnifiedResponseInfoHold> gStockChiCangList = new CopyOnWriteArrayList<>();
    public static List<CfHoldResponceInfo.RequestDataBean> gCfChiCangList = new CopyOnWriteArrayList<>();

    // 应用状态
    public static boolean hasEnterApp;
    public static boolean isBeiJingTime = true;
    /**
     * Starts at 0 until assigned.
     */
    public static long timeMinus;
    public static String PRIVACY_POLICY_URL = "";
    public static String gCustomServicePhone = "";
    public static boolean appUseUSLanguage;
    public static int gThemeSelectValue;

    // 提醒与系统设置
    public static boolean EntrustSound, DealSound, CancleSound, isYujingSound, isGuaDanSound;
    public static boolean EntrustVibrator, DealVibrator, CancleVibrator, isYujingVibrator, isGuaDanVibrator;
    public static boolean isScreenBright, gNeedOrderComfirm, notice_openAccount, gCanShowBitcoin, isShowNotification;
    public static int backhand_selected, gRedKlineShowStyle, pointOrderSubPrice, chooseCurrency;
    public static String gTimeCycle, gTimeKlineCycle, gKlineCycle;
    public static boolean gShowDealDetails;
    public static int gBottomDetailTabIndex;
}
