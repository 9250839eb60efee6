/*
 * Gathers the app's shared constants in one static class with no methods: file paths, exchange and
 * contract codes, server host and port strings, lookup keys for configurable addresses, socket
 * state codes, colors, and string prefixes and suffixes. Apart from building two sets when the
 * class loads, nothing here computes; other classes read the values directly, and AccessConfig
 * reads BUILDCONFIG_TYPE_RELEASE when it initializes. Most fields are final, but several are plain
 * static fields (the single-letter codes, the CF_ exchange names, the fragment and flavor names,
 * some chart ports, IpoBaseUrl), so code that can see them may reassign them at runtime, and later
 * readers get the new value.
 */
package com.dalverix.android.common.base;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 描述: 常量类
 */

public class Constant {


    /**
     * Both log folders begin with a slash and have no trailing one, so appending them to a base
     * directory string that lacks a trailing slash yields exactly one separator.
     */
    public static final String LOGFILEPATHSTRING = "/NewMtrader_fcmzh/commonLog";
    public static final String LOGFILEPATHSTRING_ZIP = "/NewMtrader_fcmzh/commonLogZip";
    /**
     * A plain whole-number day count, with no unit conversion; an age compared against it has to
     * be expressed in days first.
     */
    public static final int retentionDays = 7;//功能描述:日志保存天数
    /**
     * Sits under the /NewMtrader folder, while the other paths here sit under /NewMtrader_fcmzh.
     */
    public static final String TARDERLOGFILEPATHSTRING = "/NewMtrader/tarderLog";
    /**
     * UNIQUEIDPATHSTRING ends with a slash and this name has none, so UNIQUEIDPATHSTRING +
     * UNIQUEIDFILENAME gives /NewMtrader_fcmzh/UniqueID.txt with a single separator.
     */
    public static final String UNIQUEIDFILENAME = "UniqueID.txt";
    public static final String UNIQUEIDPATHSTRING = "/NewMtrader_fcmzh/";
    public static final String PATH_SCREENSHOT = "/NewMtrader_fcmzh/screenshot";
    /**
     * These segments start with a slash and end without one, so joining two of them, such as
     * PATH_LOG + PATH_IMG, gives /log/img.
     */
    public static final String PATH_APK = "/apk";
    public static final String PATH_LOG = "/log";
    public static final String PATH_IMG = "/img";
    public static final String PATH_EXO_CACHE = "/exocache";

    /**
     * Ends with a hyphen, so text appended to it stays separated from the prefix, unlike the other
     * three login type values.
     */
    public static final String LOGINTYPE_SHIPAN = "实盘-";
    public static final String LOGINTYPE_MONI = "MONI";
    public static final String LOGINTYPE_Personal = "PersonalActivity";
    public static final String LOGINTYPE_TwoStock = "twoStock";

    /*
K线周期
 */
    public static final String KLINE_CYCLE = "kline_cycle";
    /*
    K线指标
     */
    public static final String KLINE_INDICATOR = "kline_indicator";

    /**
     * 港股交易所标识
     */
    public static final String HkExchangeNo = "hk_exchange";
    /**
     * 美股交易所标识
     */
    public static final String UsExchangeNo = "us_exchange";
    /**
     * 韩股交易所标识
     */
    public static final String KrExchangeNo = "krx_exchange";
    /**
     * 新加坡交易所标识
     */
    public static final String SgExchangeNo = "sg_exchange";
    /**
     * 金交所交易所标识
     */
    public static final String AuExchangeNo = "au_exchange";

    /**
     * 交易所
     */
    public static final String EXCHANGENO_US = "NASD";
    /**
     * Exchange codes are case-sensitive strings; HKEX and SGXQ also appear in
     * MARKET_EXCHANGE_LIST, so a contains check with either of these constants matches.
     */
    public static final String EXCHANGENO_HK = "HKEX";
    public static final String EXCHANGENO_SG = "SGXQ";
    public static final String EXCHANGENO_KR = "KRX";
    public static final String EXCHANGENO_HU = "XSSC";
    /**
     * XSSC and XSEC pair by name with FRAGMENT_HU and FRAGMENT_SHEN further down.
     */
    public static final String EXCHANGENO_SHEN = "XSEC";
    public static final String EXCHANGENO_AU = "ASX";
    /**
     * 大连交易所
     */
    public static final String EXCHANGENO_DLDCE = "DL-DCE";
    /**
     * 郑州交易所
     */
    public static final String EXCHANGENO_ZZCZCE = "ZZ-CZCE";
    /**
     * 能源及贵金属
     */
    public static final String EXCHANGENO_NYINE = "NY-INE";

    /**
     * Ports here are kept as strings, so code that opens a connection has to parse them first; for
     * example, Integer.parseInt on this value gives 9801.
     */
    public static final String CFTRADERIP = "10.0.0.50";
    public static final String CFTRADERPOTR = "9801";

    //交易服务器ip
    public static final String TRADERIP = "203.0.113.11";
    //交易服务器端口
    public static final String TRADERPOTR = "6787";
    //股票交易服务器ip
    public static final String STOCKTRADERIP = "203.0.113.11";
    //股票交易服务器端口
    public static final String STOCKTRADERPOTR = "6787";

    //券商行情服务器ip
    static final String SECURITIESMARKETIP = "192.168.1.181";
    //券商行情服务器端口
    static final String SECURITIESMARKETPOTR = "8686";

    //最新价格业务ip
    static final String DELAYMARKETIP = "203.0.113.5";
    //最新价格业务端口
    static final String DELAYMARKETPOTR = "7989";
    //最新价格股票业务ip,港股所用服务器
    static final String STOCKDELAYMARKETIP = "203.0.113.5";
    //最新价格股票业务端口
    static final String STOCKDELAYMARKETPOTR = "7989";

    //最新价格/看板/K线业务ip
    static final String CHARTSIP = "203.0.113.3";
    //最新价格/看板/K线业务端口
    static String CHARTSPOTR = "18606";

    //最新价格/看板/K线业务ip
    static final String CFCHARTSIP = "203.0.113.3";
    //最新价格/看板/K线业务端口
    static String CFCHARTSPOTR = "18606";

    //最新价格/看板/K线业务ip
    static final String STOCKCHARTSIP = "203.0.113.3";
    //最新价格/看板/K线业务端口
    static String STOCKCHARTSPOTR = "18661";

    //行情服务器ip
    static final String MARKETIP = "203.0.113.4";
    //行情服务器端口
    static final String MARKETPOTR = "9011";

    //中金 行情服务器ip
    static final String CFMARKETIP = "203.0.113.4";
    //中金行情服务器端口
    static final String CFMARKETPOTR = "9011";
    //股票行情服务器ip
    static final String STOCKMARKETIP = "203.0.113.10";
    //股票行情服务器端口
    static final String STOCKMARKETPOTR = "9001";

    // 策略的相关地址
    public static final String TUISONG_PRICE_HIGHT = "price-hight";
    /**
     * The price keys use a hyphen while ordernum has none, so lookups must use these exact
     * spellings.
     */
    public static final String TUISONG_PRICE_LOW = "price-low";
    public static final String TUISONG_ORDERNUM = "ordernum";

    /**
     * 消息页新闻socket服务ip，关注页行情问答ip
     */
    public static final String NEWS_IP = "192.168.1.184";
    /**
     * 消息页新闻socket服务ip，关注页行情问答port
     */
    public static final String NEWS_POTR = "9910";
    //到价提醒数量
    public static int MARKETLISTSHOWITEMSIZE = 20;
    /**
     * In this group each value is the lower-case form of its field name and serves as a lookup
     * key, not an address.
     */
    public static final String MEMBER_BUY_MARKET_ADDR = "member_buy_market_addr";//会员购买地址
    public static final String MEMBER_CENTER_UNSUBSCRIBE_ADDR = "member_center_unsubscribe_addr";//会员退订地址
    public static final String TRADING_ACCOUNT_UNSUBSCRIBE_ADDR = "trading_account_unsubscribe_addr";//交易账户退订地址
    public static final String MARKET_SUBSCRIBE_ADDR = "market_subscribe_addr";//行情服务退订地址

    public static final String OPTION_CONTRACT_ADDR = "option_contract_addr";//期权标准合约介绍地址
    public static final String MARGIN_PERMISSION_ADDR = "margin_permission_addr";//融资申请开通地址  *
    public static final String COMMON_QUESTION_ADDR = "common_question_addr";//常见问题地址
    public static final String STOCK_QUESTIONS_ADDR = "stock_questions_addr";//股票页常见问题
    public static final String FUTURE_QUESTIONS_ADDR = "future_questions_addr";//期货页常见问题
    public static final String BANKCARD_APPLY_ADDR = "bankcard_apply_addr";//电子银行申请 *
    /**
     * The value does not follow the field name: the key is
     * auto_exchange_currency_risk_disclosure_addr, so search for that string, not AUTO_SWAP, when
     * tracing its use.
     */
    public static final String AUTO_SWAP_ADDR = "auto_exchange_currency_risk_disclosure_addr";//风险揭露书（帮助页）
    public static final String AUTO_ALLOCATE_ADDR = "auto_allocate_risk_disclosure_addr";//风险揭露书（帮助页）
    public static final String PINK_STOCK_RISK_DISCLOSURE_ADDR = "pink_stock_risk_disclosure_addr";//风险揭露书（帮助页）
    public static final String CASH_IN_OUT_ADDR = "cash_in_out_addr";
    public static final String OPENACCOUNT_ONLINE_ADDR = "openaccount_online_addr";//在线开户地址 *
    /**
     * CHECK_PROGRESS and OPENACCOUNT_CHECK_PROGRESS share a comment but are different keys, so
     * data stored under one is not found under the other.
     */
    public static final String CHECK_PROGRESS = "check_progress";//查看开户进度地址 *
    public static final String OPENACCOUNT_CHECK_PROGRESS = "openaccount_check_progress";//查看开户进度地址 *

    // 遗弃！！！
    public static final String ACCOUNT_INQUIRY_ADDR = "account_inquiry_addr";

    /**
     * These one-character codes are non-final Strings, not chars or ints, so compare them with
     * equals; SYSTEM "0" and FORTHWITH "1" are digits held as text.
     */
    public static String PERSONAGE = "P";
    public static String SYSTEM = "0";
    public static String FORTHWITH = "1";
    public static String KNOW = "C";
    public static String FILLED_MAIL = "D";

    public static String STOCK_SUBSCRIBE = "Y";
    /**
     * 现金宝地址
     */
    public static  String CashTreasureUrl = "https://cash.example/cashBob/";

    /**
     * Has no initializer, so it is null until some code assigns it, and any read before that gives
     * null.
     */
    public static  String IpoBaseUrl;//ipo服码

    /**
     * 上海行情delay market 最好ip
     */
    public static final String DEFAULT_BEST_IP_DELAYSTOCKMARKET = "203.0.113.5:7989";
    /**
     * 期货行情delay market 最好ip
     */
    public static final String DEFAULT_BEST_IP_DELAYFUTUREMARKET = "203.0.113.5:7989";

    /**
     * 股票行情market 最好ip
     */
    public static final String DEFAULT_BEST_IP_STOCKMARKET = "203.0.113.4:9010";
    /**
     * 期货行情market 最好ip
     */
    public static final String DEFAULT_BEST_IP_FUTUREMARKET = "203.0.113.6:9794";
    /**
     * 期货行情MoniFutureTrade 最好ip
     */
    public static final String DEFAULT_BEST_IP_MONIFUTURETRADE = "203.0.113.8:9011";
    /**
     * 期货行情MoniStockTrade 最好ip
     */
    public static final String DEFAULT_BEST_IP_MONISTOCKTRADE = "203.0.113.4:7012";
    /**
     * 期货行情FutureTrade 最好ip
     */
    public static final String DEFAULT_BEST_IP_FUTURETRADE = "203.0.113.7:40122";
    /**
     * 股票行情StockTrade 最好ip
     */
    public static final String DEFAULT_BEST_IP_STOCKTRADE = "203.0.113.4:7008";
    /**
     * 双向交易行情SynTrade 最好ip
     */
    public static final String DEFAULT_BEST_IP_SYNTRADE = "203.0.113.4:7008";
    /**
     * 期货行情K线StockBar 最好ip
     */
    public static final String DEFAULT_BEST_IP_STOCKBAR = "203.0.113.3:18661";
    /**
     * 期货行情K线FutureBar 最好ip
     */
    public static final String DEFAULT_BEST_IP_FUTUREBAR = "203.0.113.3:18606";
    /**
     * 期货MobileBackgroundServer 最好ip
     */
    public static final String DEFAULT_BEST_IP_MOBILEBACKGROUNDSERVER = "http://203.0.113.1:8057/zdtd/";
    /**
     * 期货MobileBackgroundServer 最好ip
     */
    public static final String DEFAULT_BEST_IP_MOBILEBACKGROUNDSERVER_DEBUG = "http://203.0.113.1:8057/zdtd/";
    /**
     * 期货Message 最好ip
     */
    public static final String DEFAULT_BEST_IP_MESSAGE = "203.0.113.7:40125";
    /**
     * 期货行情server address 最好ip
     */
    public static final String DEFAULT_BEST_IP_SERVER_ADDRESS = "http://203.0.113.9:11001/";
    public static final String BEST_IP_KEY_DELAYSTOCKMARKET = "DelayStockMarket";
    public static final String BEST_IP_KEY_STOCKMARKET = "StockMarket";
    public static final String BEST_IP_KEY_DELAYFUTUREMARKET = "DelayFutureMarket";
    public static final String BEST_IP_KEY_FUTUREMARKET = "FutureMarket";
    public static final String BEST_IP_KEY_MOBILEBACKGROUNDSERVER = "MobileBackgroundServer";
    public static final String BEST_IP_KEY_MESSAGE = "Message";
    public static final String BEST_IP_KEY_MONIFUTURETRADE = "MoniFutureTrade";
    public static final String BEST_IP_KEY_MONISTOCKTRADE = "MoniStockTrade";
    public static final String BEST_IP_KEY_FUTURETRADE = "FutureTrade";
    public static final String BEST_IP_KEY_STOCKTRADE = "StockTrade";
    public static final String BEST_IP_KEY_SYNTRADE = "SynTrade";
    public static final String BEST_IP_KEY_STOCKBAR = "StockBar";
    public static final String BEST_IP_KEY_FUTUREBAR = "FutureBar";
    /**
     * 行情价格颜色
     */
    public static final int MARKET_PRICE_RED = 0xFFFF424A;
    /**
     * Colors are packed as 0xAARRGGBB ints. The top byte 0xFF makes each one opaque, and because
     * the top bit is set each is negative as a Java int; MARKET_PRICE_WHITE, for example, equals
     * -1.
     */
    public static final int MARKET_PRICE_GREEN = 0xFF00AA3B;
    public static final int MARKET_PRICE_BLACK = 0xFF294058;
    public static final int MARKET_PRICE_WHITE = 0xFFFFFFFF;

    public static final String MULTI_LOGIN = "MULTI_LOGIN";

    /**
     * F10 股票哪个地址
     */
    public static final String F10_H5_ADDRESS = "stock_f10_addr";

    //新版IPO地址
    public static final String NEW_EDITION_IPO_ADDR = "new_edition_ipo_addr";
    /**
     * FLAG_STOCKOPTION and MYCHOOSETYPE_TURBINE are both "T", so a bare "T" cannot show which one
     * was meant; the context has to decide.
     */
    public static final String FLAG_STOCKOPTION = "T";
    public static final String PERMISSION_STOCKOPTION = "STOCKOPTION";
    public static final String MYCHOOSETYPE_STOCKOPTION = "SO";
    // 自选 最新 ---  自选中的筛选器
    public static final String MYCHOOSETYPE_TURBINE = "T";
    //历史查询 账单明细 实盘期货类型
    public static final String CHINA_FUTURE_TRADE_ = "china_future_trade_";
    //历史查询 账单明细 实盘股指类型
    public static final String STOCK_TRADE_ = "stock_trade_";
    /**
     * These prefixes end with an underscore, so appending an id gives a joined key: TRADE_ + "abc"
     * is trade_abc. CHINA_FUTURE_TRADE_ and STOCK_TRADE_ also contain trade_, so
     * contains("trade_") matches keys built from any of the three.
     */
    public static final String TRADE_ = "trade_";
    //期货登录类型ID
    public static final String LOGIN_TYPE_STOCK_PROGRAM = "stock_program";

    /**
     * 先隐藏地址
     */
    //权限设置地址
    public static final String APPLY_PERMISSION_ADDR = "apply_permission_addr";

    //行情点播刷新率
    public static final String POINTORDER_MARKET_REFRESH_RATE = "pointorder_market_refresh_rate";
    //在线客服地址
    public static final String ONLINE_SERVICE_ADDR = "online_service_addr";
    //跳转地址
    public static final String FUTURE_TOOLS_ADDR = "future_tools_addr";
    //交易日历
    public static final String TRADE_CALENDAR_ADDR = "trade_calendar_addr";
    //合约保证金
    public static final String CONTRACT_DEPOSIT_ADDR = "contract_deposit_addr";


    public static final String BACKGROUND_RESTART_PERIOD = "background_restart_period";
    //手机主题
    public static final String THEME_SELECT_VALUE = "theme_select_value";
    //判断期货是否包含主流合约
    public static final String FUTURES_ISMAIN = "0000";
    //期货合约
    public static final String CONTRACTTYPE_FUTURES = "00";
    /**
     * Each category has two codes: futures 00 and 21, stock 10 and 22, derivatives 11 and 23. A
     * check that compares with only the first code of a pair does not match the second.
     */
    public static final String CONTRACTTYPE_FUTURES_2 = "21";//期货合约2
    //证券
    public static final String CONTRACTTYPE_STOCK = "10";
    public static final String CONTRACTTYPE_STOCK_2 = "22";//证券2
    //衍生品
    public static final String CONTRACTTYPE_UNIFIED = "11";
    public static final String CONTRACTTYPE_UNIFIED_2 = "23";//衍生品2
    //中金统一账户
    public static final String CONTRACTTYPE_CFUTURES = "01";//国内

    /**
     * IPTYPE_ and IPVALUE_ constants come in pairs of a type key and a value; the value COMMON
     * here is shared by several pairs further down.
     */
    public static final String IPTYPE_BORROW_MARKET_ADDR = "borrow_market_addr";//借股地址
    public static final String IPVALUE_BORROW_MARKET_ADDR = "COMMON";

    /**
     * 需要设置高分首页的
     */
    public static final HashSet MARKET_ACCOUNT_LIST = new HashSet(Arrays.asList("000009", "000021", "000996", "006138", "006139", "MN000011", "S000511"));
    /**
     * Raw HashSets of Strings: contains is exact and case-sensitive, and final fixes only the
     * reference, so add or remove on either set changes it for every reader. CME here also equals
     * BITCOIN_EXCHANGENO2.
     */
    public static final HashSet MARKET_EXCHANGE_LIST = new HashSet(Arrays.asList("CME", "CME_CBT", "SGXQ", "HKEX", "LME", "NYBOT"));

    //行情连接状态
    public static final int MARKETSOCKETSUCCESS = 0;
    /**
     * Connection states come in groups of three: futures 0 to 2, stock 3 to 5, charts 10 to 12 and
     * stock charts 13 to 15, each in the order success, disconnect, fail. So 13 + 2 gives
     * STOCKCHARTSCONNECTIONFAIL, 15.
     */
    public static final int MARKETSOCKETDISCON = 1;
    public static final int SOCKETCONNECTIONFAIL = 2;
    public static final int STOCKMARKETSOCKETSUCCESS = 3;
    public static final int STOCKMARKETSOCKETDISCON = 4;
    public static final int STOCKSOCKETCONNECTIONFAIL = 5;
    public static final int CHARTSSOCKETSUCCESS = 10;
    public static final int CHARTSSOCKETDISCON = 11;
    public static final int CHARTSCONNECTIONFAIL = 12;

    /**
     * All twelve state values differ, so one switch statement can handle every state without
     * clashes.
     */
    public static final int STOCKCHARTSSOCKETSUCCESS = 13;
    public static final int STOCKCHARTSSOCKETDISCON = 14;
    public static final int STOCKCHARTSCONNECTIONFAIL = 15;

    public static final String FUTURESTYPE_LIANXU = "LX"; //连续合约
    public static final String FUTURESTYPE_FUTURE = "F";  //期货
    public static final String FUTURESTYPE_OPTION = "O";  //期权
    public static final String FUTURESTYPE_SPREAD = "S";  //套利
    /**
     * Prefixes ending in an underscore, meant to be joined with a suffix in the same way as
     * TRADE_.
     */
    public static final String MARKET_FUTURE_ = "market_future_";//期货行情
    public static final String FUTURE_TRADE_ = "future_trade_";//期货交易
    /**
     * These share values with the futures types above but mean something else.
     * MYCHOOSETYPE_FUTURES equals FUTURESTYPE_FUTURE, MYCHOOSETYPE_OPTIONS equals
     * FUTURESTYPE_OPTION, and MYCHOOSETYPE_STOCK "S" equals FUTURESTYPE_SPREAD, so you must know
     * which field a value is compared against.
     */
    public static final String MYCHOOSETYPE_FUTURES = "F";
    public static final String MYCHOOSETYPE_CFUTURE = "CF";
    public static final String MYCHOOSETYPE_OPTIONS = "O";
    public static final String MYCHOOSETYPE_STOCK = "S";
    //过期时间
    public static final String STOCK_EXPIRYTIME = "99990101";
    /**
     * Each code carries the .HK suffix after seven digits, so endsWith(STOCK_ENDWITH_HK) is true
     * for all three.
     */
    public static final String STOCK_GUOQI_CODE = "0001400.HK";
    public static final String STOCK_HENGSHENG_CODE = "0000100.HK";
    public static final String STOCK_HONGCHOU_CODE = "0001500.HK";
    /**
     * The option side suffixes include the underscore, so a code with STOCK_OPTION_C appended ends
     * with _C.
     */
    public static final String STOCK_OPTION_P = "_P";
    public static final String STOCK_OPTION_C = "_C";
    /**
     * Market suffixes include the leading dot and are upper case, so endsWith(".HK") matches
     * 0001400.HK but not 0001400.hk, nor a code ending in HK without the dot.
     */
    public static final String STOCK_ENDWITH_HK = ".HK";
    public static final String STOCK_ENDWITH_US = ".US";
    public static final String STOCK_ENDWITH_SG = ".SG";
    /**
     * Not a dot suffix like its neighbours: it has no leading dot and is lower case, so an
     * endsWith test with it checks for sg_dlc.
     */
    public static final String STOCK_SG_DLC = "sg_dlc";
    public static final String STOCK_ENDWITH_KR = ".KR";
    public static final String STOCK_ENDWITH_SH = ".SH";
    public static final String STOCK_ENDWITH_AU = ".AU";
    public static final String STOCK_ENDWITH_SZ = ".SZ";

    //股票行情列表类型
    public static final String STOCKMARKET_CHINACONCEPT = "chinaConcept";
    /**
     * List type names mix camelCase and lower case, so equals checks must keep the exact casing,
     * as in zhangfuScope.
     */
    public static final String STOCKMARKET_DAISHANGSHI = "daishangshi";
    public static final String STOCKMARKET_HOT = "hot";
    public static final String STOCKMARKET_PLATE = "plate";
    public static final String STOCKMARKET_RONGQUAN = "rongquan";
    public static final String STOCKMARKET_YISHANGSHI = "yishangshi";
    public static final String STOCKMARKET_ZHANGFU = "zhangfu";
    public static final String STOCKMARKET_ZHANGFU_SCOPE = "zhangfuScope";
    public static final String STOCKMARKET_ZHENFU = "zhenfu";

    //交易列表设置字段
    public static final String TRADELISTSET_FIELD_FILL_HEJI = "fill_heji";
    /**
     * Exact lower-case spellings; fill_heji and fill_mingxi share the fill_ prefix, so
     * startsWith("fill_") matches both.
     */
    public static final String TRADELISTSET_FIELD_FILL_MINGXI = "fill_mingxi";
    public static final String TRADELISTSET_FIELD_FUND = "fund";
    public static final String TRADELISTSET_FIELD_GUADAN = "guadan";
    public static final String TRADELISTSET_FIELD_HOLD = "hold";
    public static final String TRADELISTSET_FIELD_WEITUO = "weituo";
    //交易列表设置类型
    public static final String TRADELISTSET_TYPE_FUTURES = "futures";
    public static final String TRADELISTSET_TYPE_STOCK = "stock";
    public static final String TRADELISTSET_TYPE_UNIFIED = "unified";

    //风险评估等级
    public static final String RISKASSESSMENT_LEVEL_HIGH = "H";
    /**
     * Single upper-case letters, so equals("h") does not match RISKASSESSMENT_LEVEL_HIGH.
     */
    public static final String RISKASSESSMENT_LEVEL_MIDDLE = "M";
    public static final String RISKASSESSMENT_LEVEL_LOW = "L";

    //登录或者进入页面前需请求数据
    public static final String OFFICIAL_WEBSITE = "official_website";
    /**
     * The value hk_stock_id_gather_web_url does not follow the field name, so search for that
     * string when tracing this key.
     */
    public static final String ONE_ACCOUNT_ONE_CODE_ADDR = "hk_stock_id_gather_web_url";

    /**
     * 中金交易所CF开头，国内期货
     */
    public static String CF_INE = "INE";//能源及贵金属
    /**
     * Non-final duplicates: CF_NY_INE, CF_DLDCE and CF_ZZCZCE equal the final EXCHANGENO_NYINE,
     * EXCHANGENO_DLDCE and EXCHANGENO_ZZCZCE. Each plain code is the hyphenated one minus its
     * three-character prefix; for example, "DL-DCE".substring(3) is "DCE".
     */
    public static String CF_NY_INE = "NY-INE";//能源及贵金属 香港
    public static String CF_DLDCE = "DL-DCE";//大连 香港
    public static String CF_DCE = "DCE";//大连
    public static String CF_ZZCZCE = "ZZ-CZCE";//郑州 香港
    public static String CF_CZCE = "CZCE";//郑州

    /**
     * Most fragment names are the market code plus Stock, so HK gives HKStock; FRAGMENT_FUTURE is
     * just Future.
     */
    public static String FRAGMENT_FUTURE = "Future";
    public static String FRAGMENT_HK = "HKStock";
    public static String FRAGMENT_US = "USStock";
    public static String FRAGMENT_KR = "KRStock";
    public static String FRAGMENT_SG = "SGStock";
    public static String FRAGMENT_HU = "HUStock";
    public static String FRAGMENT_SHEN = "SHENStock";
    public static String FRAGMENT_AU = "AUStock";

    //渠道及构建类型
    public static String FLAVOR_ZHIDA = "zhida";
    public static String FLAVOR_FUTURES = "futures";
    public static String FLAVOR_JINSHANG = "jinshang";
    /**
     * AccessConfig.isDebugOn compares this with BuildConfig.BUILD_TYPE when AccessConfig loads,
     * and since this field is not final, a later change here does not alter that flag. None of the
     * flavor names here equals the build flavor fcmzh.
     */
    public static String BUILDCONFIG_TYPE_RELEASE = "release";
    public static String FLAVOR_SG = "sg";

    /**
     * Pairs of exchange and commodity: CBOE with XBT, and CME with BTC. CME also appears in
     * MARKET_EXCHANGE_LIST.
     */
    public static String BITCOIN_EXCHANGENO1 = "CBOE";
    public static String BITCOIN_COMMODITYNO1 = "XBT";
    public static String BITCOIN_EXCHANGENO2 = "CME";
    public static String BITCOIN_COMMODITYNO2 = "BTC";

    public static final String CHINAFUTURE_CURRENCY_USD = "NY-USD";
    public static final String CHINAFUTURE_CURRENCY_RMB = "NY-RMB";

    public static final String SPREAD_CONTRACT_FOLD_SHOW_COUNT = "spread_contract_fold_show_count";

    //公告弹窗的版本号
    public static final String ADVERTISE_NOTE_VIEW_IS_SHOW = "advertise_note_view_is_show"; //记录广告页关闭时的状态
    public static final String ADVERTISE_NOTE_VIEW_VERSION = "advertise_note_view_version"; //记录广告页关闭时的版本
    public static final String ADVERTISE_NOTE_VIEW_IMAGE_URL = "advertise_note_view_image_url"; //记录新广告页url
    public static final String ADVERTISE_NOTE_VIEW_CLICK_URL = "advertise_note_view_click_url"; //记录广告页点击时的url

    /**
     * Differs from ADVERTISE_NOTE_VIEW_CLICK_URL, so the start-page click url and the notice click
     * url are kept under separate keys.
     */
    public static final String ADVERTISE_CLICK_URL = "advertise_click_url"; //记录启动页广点击时的跳转url

    //客服热线
    public static final String JISHU_HOTLINE_NUMBER = "jishu_hotline_number";//技术部热线
    public static final String YEWU_HOTLINE_NUMBER = "yewu_hotline_number";//业务热线

    public static final String IS_CHANGE_ICON = "is_change_icon";
    public static final String IS_USE_DEFAULT_WELCOME_IMG = "is_use_default_welcome_img";//是否使用默认启动页

    /**
     * The field name says POLICT but the key is privacy_policy_addr, so use the value when
     * searching for it.
     */
    public static final String PRIVACY_POLICT_ADDR = "privacy_policy_addr";//隐私策略link
    public static final String CTP_APPID_AUTHCODE = "ctp_appid_authcode";
    public static final String CTP_TRADEIP = "ctp_tradeIp";

    public static final String IPTYPE_SHORT_PERMISSION_ADDR = "short_permission_addr";
    public static final String IPTYPE_ADD_STOCK_INCOME_PLAN_ADDR = "add_stock_income_plan_addr";
    /**
     * The delay futures and delay stock type keys do not follow their field names: they are
     * global_delay_futures_market_ip and yan_stock_market_addr.
     */
    public static final String IPTYPE_DELAY_FUTURES_MARKET = "global_delay_futures_market_ip";
    public static final String IPVALUE_DELAY_FUTURES_MARKET = "COMMON";
    public static final String IPTYPE_DELAY_STOCK_MARKET = "yan_stock_market_addr";
    public static final String IPVALUE_DELAY_STOCK_MARKET = "COMMON";
    public static final String IPTYPE_GLOBALSTOCK_MARKET = "global_stock_market_ip";
    public static final String IPVALUE_GLOBALSTOCK_MARKET = "COMMON";
    public static final String IPTYPE_GLOBALFUTUES_MARKET = "global_futures_market_ip";
    public static final String IPVALUE_GLOBALFUTUES_MARKET = "COMMON";
    /**
     * IPVALUE_GLOBALFUTUES_MARKET_SH and _SG are both COMMON despite their names, so the value
     * alone cannot tell them apart.
     */
    public static final String IPTYPE_GLOBALFUTUES_MARKET_TEN = "global_futures_ten_market_addr";
    public static final String IPVALUE_GLOBALFUTUES_MARKET_SH = "COMMON";
    public static final String IPVALUE_GLOBALFUTUES_MARKET_SG = "COMMON";
    /**
     * Chart values are the region codes SH, SG and HK instead of COMMON; IPVALUE_CHART_HK and
     * IPVALUE_GLOBALFUTUES_CHART are both HK.
     */
    public static final String IPTYPE_GLOBALSTOCK_CHART = "bar_stock_server";
    public static final String IPVALUE_GLOBALSTOCK_CHART = "SH";
    public static final String IPVALUE_CHART_SG = "SG";
    public static final String IPVALUE_CHART_HK = "HK";
    public static final String IPTYPE_GLOBALFUTUES_CHART = "bar_future_server";
    public static final String IPVALUE_GLOBALFUTUES_CHART = "HK";
    /**
     * Like most IPVALUE_ constants here, the notice value is the shared COMMON.
     */
    public static final String IPTYPE_NOTICE_COMMON_IP = "notice_common_ip";
    public static final String IPVALUE_NOTICE_COMMON_IP = "COMMON";

}
