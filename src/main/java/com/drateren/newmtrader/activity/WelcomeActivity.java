/*
 * Launch screen that decides whether to resume, restart or start the app fresh, then loads saved
 * settings and server addresses into Global, runs one-time database migrations and moves on to
 * MainActivity. onCreate first checks whether the task was only brought to the front, and if so it
 * restarts or finishes. Otherwise it runs initView, initData, initNet and initLocal in that order,
 * prunes old notifications and pings servers on a worker thread. onResume posts handler callbacks:
 * a 100 ms poll that applies system-dictionary results once ReqSqliteDataUtil reports them, a 3 s
 * timer that opens MainActivity and a 1 s task that starts the market and chart feeds. The
 * isClickedImg flag, read by these callbacks, stops automatic navigation once the ad image opens a
 * web page; that page's OK result then does the navigation instead.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.StoreConstants;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.business.spreadcontract.SpreadContractDataUtil;
import com.dalverix.android.common.business.zhiwen.ZhiWenUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.PersonalInformation;
import com.dalverix.android.common.db.ReqSqliteDataUtil;
import com.dalverix.android.common.db.beanHelp.TradeSetListHelp;
import com.dalverix.android.common.db.beandao.FilterDao;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.NotificationDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.beandao.TradeListSetDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateren.beans.MarketConst;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.adapter.ViewPagerImageAdapter;
import com.drateren.newmtrader.utils.PingNetUtil;
import com.drateren.newmtrader.utils.ReadLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.pqpo.librarylog4a.Log4a;

import retrofit2.Call;

public class WelcomeActivity extends BaseActivity {

    /**
     * Returned by getActivityName and used as the log tag for progress messages.
     */
    private String TAG = "WelcomeActivity";
    private Call<PersonalInformation> appLoginCall;
    private TextView tvUse;
    private LinearLayout llView;
    private ViewPager vpView;
    private SeekBar sbLoad;
    private ReqSqliteDataUtil reqSqliteDataUtil;
    /**
     * Created while the activity is constructed, so it uses the main thread's Looper; every
     * callback posted through it runs on the UI thread, and onDestroy clears them all.
     */
    private Handler handler = new Handler();
    private ImageView iv_welcome_bg;
    private View mIvWelcomeBg;
    /**
     * Set only by onViewClicked. While it is true, the 3 s timer and the progress runnable skip
     * startAct, so navigation waits for the web page's result.
     */
    private boolean isClickedImg;
    private RelativeLayout rl_welcome_bg;

    /**
     * Reads the "userName" query parameter from the launching intent's data URI and only logs it;
     * a launch without a data URI does nothing.
     */
    private void getWeb() {
        Uri data = getIntent().getData();
        if (data != null) {
            String userName = data.getQueryParameter("userName");
            LogUtils.e("set", userName + "---");
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Start timestamp taken in onCreate; onDestroy logs the elapsed milliseconds since then.
     */
    long time = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        AppManager.getInstance().setAppInit(1);

        time = System.currentTimeMillis();
        super.onCreate(bundle);
        LogUtils.e("WelcomeActivity > onCreate");
        // The task was brought to the front instead of being created fresh. The branches below
        // either restart the app or finish this screen and return, so none of the initialisation
        // further down runs in that case.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 应用进程被后台杀死
            if (!Global.hasEnterApp) {
                LogUtils.e("WelcomeActivity > 应用进程被后台杀死，重启应用");
                Log4a.e("后台杀死监控", "WelcomeActivity > 应用进程被后台杀死，重启应用");
                // Global.hasEnterApp is false, so the process was started again without the app's
                // earlier state, and a full restart is needed.
                restartApp(this);
                return;
            } else {
                // current_time and its flag are read together; a stored time of 0 counts only when
                // the flag is also true, so a missing time never triggers a restart.
                long oldTime = (long) SharePrefUtil.get(this, "current_time", 0L);
                boolean flag = (boolean) SharePrefUtil.get(this, "current_time_falg", false);
                long cha = System.currentTimeMillis() - oldTime;
                // Example: with DIFFER at 1,800,000 ms (30 minutes) and a stored time 40 minutes
                // old, cha is 2,400,000, which exceeds DIFFER, so every activity except this one
                // is popped and the app restarts.
                if (flag && cha > StoreConstants.DIFFER) {
                    // 后台杀死监控
                    AppManager.getInstance().popAllActivityUntillOne(WelcomeActivity.class);
                    SharePrefUtil.put(this, "current_time", 0L);
                    SharePrefUtil.put(this, "current_time_falg", false);
                    Log4a.e("后台杀死监控", "WelcomeActivity > 应用进程超过时间，重启应用");
                    restartApp(this);
                    return;
                } else {
                    // The gap is within the limit, so the markers are cleared and this screen
                    // finishes, leaving the user on the activity that was already open.
                    SharePrefUtil.put(this, "current_time", 0L);
                    SharePrefUtil.put(this, "current_time_falg", false);
                }

                finish();
                return;
            }
        } else {
            // A normal launch clears both markers so a stale value from an earlier session cannot
            // cause a restart later.
            SharePrefUtil.put(this, "current_time", 0L);
            SharePrefUtil.put(this, "current_time_falg", false);
        }

        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
            // Uses the saved address if one exists, otherwise the default given here.
            Global.gBestIpMobileBackgroundServer = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_mobilebackgroundserver", "http://203.0.113.10:8057/zdtd/");
        } else {
            Global.gBestIpMobileBackgroundServer = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_mobilebackgroundserver", "http://203.0.113.10:8057/zdtd/");
        }

        // Order matters: initView starts the database request that the polling runnables watch,
        // and initData must fill Global before initNet and later socket starts use it.
        initView();
        initData();
        initNet();
        initLocal();

        ReadLogUtils.deleteOldTraderLog2();

        // The L suffix keeps the arithmetic in long: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000,
        // which is above Integer.MAX_VALUE (2,147,483,647) and would overflow as an int.
        long oldTime = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000 ;
        LogUtils.e(30L * 24 * 60 * 60 * 1000);
        // This local String hides the long field time only inside onCreate, so the value onDestroy
        // logs is not changed.
        String time = DateUtils.parseLongToDate(oldTime,"yyyyMMdd HH:mm");
        // The "yyyyMMdd HH:mm" cutoff is passed to NotificationDao; whatever rows it returns are
        // deleted, and an empty or null result deletes nothing.
        List<NotificationBean> newsCachlist = AccessDbManager.create(NotificationDao.class).getAllListTime(time);
        if (newsCachlist != null && newsCachlist.size() > 0) {
            AccessDbManager.create(NotificationDao.class).delete(newsCachlist);
        }

        pingNetUtil = new PingNetUtil(getApplicationContext());
        // The ping runs on its own thread so that onCreate does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pingNetUtil.pingIPNet();
            }
        }).start();

        getWeb();

    }

    /**
     * Copies saved preferences into Global fields. Sound flags use getBoolean, while vibration and
     * most system switches fall back to true when nothing is stored.
     */
    private void initData() {
        Global.EntrustSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_entrust_sound");
        Global.EntrustVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_entrust_vibrate", true);
        Global.DealSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_deal_sound");
        Global.DealVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_deal_vibrate", true);
        Global.CancleSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_cancel_sound");
        Global.CancleVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_cancel_vibrate", true);
        //预警
        Global.isYujingSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_yujing_sound");
        Global.isYujingVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_yujing_vibrate", true);
        //挂单
        Global.isGuaDanSound = SharePrefUtil.getBoolean(getApplicationContext(), "remind_guadan_sound");
        Global.isGuaDanVibrator = (Boolean) SharePrefUtil.get(getApplicationContext(), "remind_guadan_vibrate", true);
        Global.isScreenBright = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_screenbright", true);
        Global.gNeedOrderComfirm = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_orderconfirm", true);
        Global.notice_openAccount = (Boolean) SharePrefUtil.get(getApplicationContext(), "notice_optionaccount", true);
        Global.gCanShowBitcoin = (Boolean) SharePrefUtil.get(getApplicationContext(), "flag_show_bitcoin", true);
        Global.isShowNotification = (Boolean) SharePrefUtil.get(getApplicationContext(), "systemset_notification", true);
        Global.backhand_selected = (int) SharePrefUtil.get(getApplicationContext(), "backhand_selected", 0);
        Global.gRedKlineShowStyle = (int) SharePrefUtil.get(getApplicationContext(), "systemset_klinetype", 0);
        Global.pointOrderSubPrice = (int) SharePrefUtil.get(getApplicationContext(), "pointorder_price_sub", 5);
        Global.chooseCurrency = (int) SharePrefUtil.get(getApplicationContext(), "CHOOSE_CURRENCY", 0);

        Global.gTimeCycle = (String) SharePrefUtil.get(getApplicationContext(), "record_time_type", MarketConst.TIME);
        Global.gTimeKlineCycle = Global.gTimeCycle;
        Global.gKlineCycle = (String) SharePrefUtil.get(getApplicationContext(), "record_kline_type", MarketConst.DAY);
        Global.gShowDealDetails = (boolean) SharePrefUtil.get(getApplicationContext(), "record_is_show_details", false);
        Global.gBottomDetailTabIndex = (int) SharePrefUtil.get(getApplicationContext(), "record_show_details_time_kline", 0);

        // A theme value of 0 selects light mode and any other value selects night mode.
        // setDefaultNightMode applies to the whole app, not only to this screen.
        if (Global.gThemeSelectValue == 0){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // The one-time migrations run before any Global address is read from the database below.
        initFirstTimeData();

        // On the first start only, the system language is recorded as the app language; after that
        // the saved choice is left alone.
        if (!LanguagesManager.getIsStart(WelcomeActivity.this)) {
            LanguagesManager.setIsStart(WelcomeActivity.this);
            LanguagesManager.setSystemLanguage(WelcomeActivity.this);
        }

        // True only when the app language matches Locale.US.
        Global.appUseUSLanguage = LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(getApplicationContext()), Locale.US);

        // 基准服务器
        BaseUrl.HTTP_HOST_BEST_IP = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_server_address", "http://203.0.113.30:11001/");
        // Trading server addresses default to the built-in values until a best-IP result has been
        // saved under these keys.
        Global.gBestIpSynTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_syntrade", "203.0.113.20:7008");
        Global.gBestIpStockTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_stocktrade", "203.0.113.20:7008");
        Global.gBestIpMoniFutureTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_monifuturetrade", "203.0.113.40:9011");
        Global.gBestIpFutureTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_futuretrade", "203.0.113.50:40122");
        Global.gBestIpMoniStockTrade = (String) SharePrefUtil.get(getApplicationContext(), "sp_best_ip_key_monistocktrade", "203.0.113.20:7012");

        String voiceIP = AccessDbManager.create(SysDictDao.class).getDaHelperVoiceIP();
        // A null result leaves the existing voice address unchanged.
        if (voiceIP != null) {
            BaseUrl.HTTP_DA_HELPER_VOICE_ADDR = voiceIP;
        }

        // The fold count is applied only when the dictionary has a non-empty value;
        // afterSysDictUpdateFinish repeats this after fresh data arrives.
        String num = AccessDbManager.create(SysDictDao.class).getDescriptionByType("spread_contract_fold_show_count");
        if (num != null && !CommonUtils.isEmpty(num)) {
            SpreadContractDataUtil.setFoldShowContractNum(num);
        }

        // 行情服务器地址
        setMarketChartIp();
    }

    /**
     * One-time migrations, each guarded by a preference flag that is cleared after its work, so
     * each step runs once per install unless its flag is reset.
     */
    private void initFirstTimeData() {
        boolean newIsFirstTime = (boolean) SharePrefUtil.get(getApplicationContext(), "newIsFirstTimeEnterApp", true);

        boolean isFirstTimeEnterApp2 = (boolean) SharePrefUtil.get(getApplicationContext(), "isFirstTimeEnterApp2", true);
        if (newIsFirstTime) {
            // 首次进入时，自选数据转化为新版自选
            // 1. 获取自选中的所有合约代码
            List<ContractInfo> contractInfos = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null);
            // Each legacy watch-list contract becomes one combined exchange-and-contract code. For
            // example, two contracts give two codes, stored as "first,second" in the default
            // group.
            if (contractInfos != null && !contractInfos.isEmpty()) {
                List<String> allContractCode = new ArrayList<>();
                for (ContractInfo info : contractInfos) {
                    allContractCode.add(StringUtils.combineString(info.getExchangeNo(), info.getContractNo()));
                }
                // 2. 自选合约迁移
                if (!allContractCode.isEmpty()) {
                    // 查找默认自选分组
                    OptionalGroupBean optionalGroupBean = AccessDbManager.create(OptionalGroupDao.class).getDefaultBean();
                    // If no default group exists yet, one is created with defaultv 0 before the
                    // contracts are attached; addOrUpdate then saves the contract string and
                    // update date.
                    if (optionalGroupBean == null) {
                        optionalGroupBean = new OptionalGroupBean();
                        optionalGroupBean.setGroupName("自选");
                        optionalGroupBean.setDefaultv(0);
                        AccessDbManager.create(OptionalGroupDao.class).add(optionalGroupBean);
                    }
                    // 组装并插入合约
                    optionalGroupBean.setContracts(StringUtils.combineString(allContractCode, ","));
                    optionalGroupBean.setUpdateDate(DateUtils.parseLongToDate(System.currentTimeMillis()) + "");
                    AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(optionalGroupBean);
                }
            }

            SharePrefUtil.put(null, "newIsFirstTimeEnterApp", false);
            // The trade list settings are wiped and isFirstTimeEnterApp2 is forced true, so the
            // block below reseeds them in the same call.
            AccessDbManager.create(TradeListSetDao.class).deleteAllData();
            isFirstTimeEnterApp2 = true;
        }

        if (isFirstTimeEnterApp2) {
            // 更新交易筛选数据，只执行一次
            AccessDbManager.create(TradeListSetDao.class).add(TradeSetListHelp.Companion.getTradeSetlist());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "isFirstTimeEnterApp2", false);
        }

        // The filter table is seeded whenever it is empty, not only on the first launch.
        long filterListNumber = AccessDbManager.create(FilterDao.class).getListNumber();
        if (filterListNumber <= 0) {
            AccessDbManager.create(FilterDao.class).add(TradeSetListHelp.Companion.getFilterList());
        }

        // 新增沪深港通交易Tab
        boolean isFirstAddHsMarginList = (boolean) SharePrefUtil.get(getApplicationContext(), "sp_is_first_time_add_hs_margin", true);
        // Adds the margin and fund trade tabs and their filter rows once, then clears the flag.
        if (isFirstAddHsMarginList) {
            // 沪深港通tab
            AccessDbManager.create(TradeListSetDao.class).add(TradeSetListHelp.Companion.getMarginTradeSetList());
            // 融资融券和基金交易
            AccessDbManager.create(TradeListSetDao.class).addOrUpdate(TradeSetListHelp.Companion.addOrUpdateFundTradeSetList());
            // 融资融券沪深港通数据添加到筛选的数据库中
            AccessDbManager.create(FilterDao.class).add(TradeSetListHelp.Companion.getFilterListHS());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_is_first_time_add_hs_margin", false);
        }

        // Runs once: it updates the margin tab settings and then rebuilds the remember-name flag
        // of each saved login entry from the trade account table.
        boolean isFirstUpdateHsMarginList = (boolean) SharePrefUtil.get(getApplicationContext(), "sp_is_first_time_add_hs_margin2", true);
        if (isFirstUpdateHsMarginList) {
            AccessDbManager.create(TradeListSetDao.class).addOrUpdate(TradeSetListHelp.Companion.updateMarginTradeSetList());
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_is_first_time_add_hs_margin2", false);
            // 按交易帐号列表更新记住帐号标记
            List<String> accountList = AccessDbManager.create(TradeAccountDao.class).getAccountNameList();
            Gson gson = new Gson();
            List<ZhiWenUtils.LoginInfo> loginInfos_future = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_future"),
                    new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                    }.getType());
            // Each entry is marked as remembered only if its user name appears in the account
            // list. For example, accounts [a] and entries a and b give a=true and b=false. Missing
            // or empty JSON is skipped.
            if (null != loginInfos_future && !loginInfos_future.isEmpty()) {
                for (ZhiWenUtils.LoginInfo info : loginInfos_future) {
                    if (accountList.contains(info.getUserName())) {
                        info.setIsRemeberName(true);
                    } else {
                        info.setIsRemeberName(false);
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_future", gson.toJson(loginInfos_future));
            }
            List<ZhiWenUtils.LoginInfo> loginInfos_stock = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_stock"),
                    new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                    }.getType());
            // Same rebuild for the stock login list.
            if (null != loginInfos_stock && !loginInfos_stock.isEmpty()) {
                for (ZhiWenUtils.LoginInfo info : loginInfos_stock) {
                    if (accountList.contains(info.getUserName())) {
                        info.setIsRemeberName(true);
                    } else {
                        info.setIsRemeberName(false);
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_stock", gson.toJson(loginInfos_stock));
            }
            // 统一
            List<ZhiWenUtils.LoginInfo> loginInfos_unified = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_unified"),
                    new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                    }.getType());
            // Same rebuild for the unified login list.
            if (null != loginInfos_unified && !loginInfos_unified.isEmpty()) {
                for (ZhiWenUtils.LoginInfo info : loginInfos_unified) {
                    if (accountList.contains(info.getUserName())) {
                        info.setIsRemeberName(true);
                    } else {
                        info.setIsRemeberName(false);
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_unified", gson.toJson(loginInfos_unified));
            }
        }
    }

    private void initLocal() {
        RemindUtils.initGlobalRemindMap();
    }

    private HttpAPI httpAPI;
    private Call<String> getServerTimeCall;

    private void initNet() {
        // Requests the server's current time without blocking; the callback sets the clock-offset
        // globals.
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        getServerTimeCall = httpAPI.getServiceCurrTime();
        getServerTimeCall.enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                long serviceTime = DateUtils.parseStringToLong(response);
                long currTime = System.currentTimeMillis();
                // 与服务器时间相差超过一小时
                if (Math.abs(currTime - serviceTime) > 3600000L) {
                    Global.isBeiJingTime = false;
                    Global.timeMinus = serviceTime - currTime;
                } else {
                    Global.isBeiJingTime = true;
                }
            }

            // On failure both time globals keep their earlier values.
            @Override
            public void onFail(String errorMsg) {
            }
        });
    }

    /**
     * Fixed once in initView: true only when both connectivity checks passed and the database
     * request was started.
     */
    private boolean isNetAvailable = false;
    /**
     * progress counts from 0 to 100 in 20 ms steps; progressCount counts the completed passes.
     */
    private int progress;
    private Runnable progressRunnable;
    private Runnable dataUpdateRunnable;
    private int progressCount;
    private PingNetUtil pingNetUtil;

    /**
     * Runs on every resume, including a return from the web page, so the timers below are posted
     * again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Resetting the pass count restarts the progress runnable's two-pass limit, and the data
        // poll starts again at once.
        progressCount = 0;
        handler.post(dataUpdateRunnable);

        AccessDbManager.create(FuturesDao.class).getExchangeNoList();
        AccessDbManager.create(FuturesDao.class).getCFuturesExchangeNoList();

        // 3s后没点图片即进入首页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isClickedImg) {
                    startAct();
                }
            }
        }, 3000);

        // After 1 s the feeds are started and the dictionary values for the restart period,
        // privacy policy and hotline are applied.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMarketChartSocket();
                startFetchBackgroundPeriod();
                startFetchPrivacyPolicyAddr();
            }
        }, 1000);
    }

    /**
     * Each value replaces its Global default only when the dictionary holds a non-empty string.
     */
    private void startFetchPrivacyPolicyAddr() {
        String privacyPolicyAddr = AccessDbManager.create(SysDictDao.class).getDescriptionByType("privacy_policy_addr");
        if (StringUtils.isNotEmpty(privacyPolicyAddr)) {
            LogUtils.i("testcoffee", "后台隐私政策链接：" + privacyPolicyAddr);
            Global.PRIVACY_POLICY_URL = privacyPolicyAddr;
        }

        String customServicePhone = AccessDbManager.create(SysDictDao.class).getDescriptionByType("yewu_hotline_number");
        if (StringUtils.isNotEmpty(customServicePhone)) {
            LogUtils.i("testcoffee", "客服电话：" + customServicePhone);
            Global.gCustomServicePhone = customServicePhone;
        }

    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * The dictionary value is in minutes and is converted to milliseconds. For example, "30"
     * becomes 30 × 60 × 1000 = 1,800,000 ms, the limit onCreate compares against.
     */
    private void startFetchBackgroundPeriod() {
        String period = AccessDbManager.create(SysDictDao.class).getDescriptionByType("background_restart_period");
        if (StringUtils.isNotEmpty(period)) {
            StoreConstants.DIFFER = Long.parseLong(period) * 60 * 1000;
        }
    }

    /**
     * Binds the views, starts the database sync when the network is up and builds the two polling
     * runnables.
     */
    private void initView() {
        tvUse = findViewById(R.id.tv_use);
        llView = findViewById(R.id.ll_view);
        vpView = findViewById(R.id.vp_view);
        sbLoad = findViewById(R.id.sb_load);
        iv_welcome_bg = findViewById(R.id.iv_welcome_bg);
        rl_welcome_bg = findViewById(R.id.rl_welcome_bg);
        // This uses the same view id as iv_welcome_bg; a click opens the ad page through
        // onViewClicked.
        mIvWelcomeBg = findViewById(R.id.iv_welcome_bg);
        mIvWelcomeBg.setOnClickListener(view -> onViewClicked());
        ViewPagerImageAdapter imageAdapter = new ViewPagerImageAdapter(this);
        vpView.setAdapter(imageAdapter);
        vpView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index 3, the fourth page, is the only one that shows the "use" button.
                if (position == 3) {
                    tvUse.setVisibility(View.VISIBLE);
                } else {
                    tvUse.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            }
        });

        // Shared instance. Its isSysDictReqFinished and isReqFinished flags are what the runnables
        // below poll.
        reqSqliteDataUtil = ReqSqliteDataUtil.getInstance(getApplicationContext());
        reqSqliteDataUtil.initView();

        // The seek bar serves only as a display and cannot be dragged.
        sbLoad.setEnabled(false);
        sbLoad.setMax(100);
        if (ConnectionUtils.isNetworkConnected(getApplicationContext()) && ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
            isNetAvailable = true;
            reqSqliteDataUtil.requestSqliteData();
        } else {
            isNetAvailable = false;
        }

        // Each 20 ms tick adds 1 to progress. At 100 it counts a pass; the first pass resets
        // progress and continues, and the second stops and navigates, about 2 s per pass or
        // roughly 4 s in total. If isReqFinished becomes true earlier, it stops and navigates at
        // once.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                progress++;
                if (progress >= 100) {

                    progressCount++;
                    if (progressCount == 2) {
                        handler.removeCallbacks(progressRunnable);
                        LogUtils.i(TAG, " 5秒后++++progressCount:" + progressCount);
                        if (!isClickedImg) {
                            startAct();
                        }
                    } else {
                        progress = 0;
                        handler.postDelayed(progressRunnable, 20);
                    }
                } else {
                    if (reqSqliteDataUtil.isReqFinished) {
                        handler.removeCallbacks(progressRunnable);
                        LogUtils.i(TAG, "更新完+++progressCount:" + progressCount + "  progress:" + progress);
                        if (!isClickedImg) {
                            startAct();
                        }
                    } else {
                        handler.postDelayed(progressRunnable, 20);
                    }
                }
            }
        };


        // Every 100 ms while online it applies system-dictionary results once per completion, then
        // stops when the whole request has finished. When offline it checks the market addresses
        // once and stops.
        dataUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (isNetAvailable) {
                    if (reqSqliteDataUtil.isSysDictReqFinished) {
                        // The flag is cleared before the update is applied, so one completed
                        // request is handled only once even though polling continues.
                        reqSqliteDataUtil.isSysDictReqFinished = false;
                        afterSysDictUpdateFinish();
                    }
                    if (reqSqliteDataUtil.isReqFinished) {
                        handler.removeCallbacks(dataUpdateRunnable);
                        LogUtils.i(TAG, "数据更新完。。。Thread:" + Thread.currentThread().getName());
                    } else {
                        handler.postDelayed(dataUpdateRunnable, 100);
                    }
                } else {
                    restartMarketChartSocket();
                    handler.removeCallbacks(dataUpdateRunnable);
                }

            }
        };
    }

    /**
     * Applies server-provided endpoints after the system dictionary refresh. The market sockets
     * are checked first, so a changed address reconnects before the other globals change.
     */
    private void afterSysDictUpdateFinish() {
        // 确保服务器地址已更新
        restartMarketChartSocket();
        //是否开通股票市场
        Global.openStockMarketPermission = AccessDbManager.create(SysDictDao.class).getOpenStockMarketFlag();

        // These four are overwritten with whatever the DAO returns, unlike the cash treasure URL,
        // which changes only when the value is non-empty.
        BaseUrl.HTTP_HOST_LIVE = AccessDbManager.create(SysDictDao.class).getLiveUrl("COMMON");
        BaseUrl.httpHost_StockPick = AccessDbManager.create(SysDictDao.class).getStockPickIP("SH");
        BaseUrl.httpHost_TuiSong = AccessDbManager.create(SysDictDao.class).getTuiSongIP("SH");
        Constant.IpoBaseUrl = AccessDbManager.create(SysDictDao.class).getIpoBaseUrl("SH");
        String cashTreasureBaseUr = AccessDbManager.create(SysDictDao.class).getCashTreasureBaseUrl();
        if (!CommonUtils.isEmpty(cashTreasureBaseUr)) {
            Constant.CashTreasureUrl = cashTreasureBaseUr;
        }

        // Only with cancelGateway set: a non-empty address that differs from the current one after
        // trimming replaces it and is saved for the next launch.
        if (AccessConfig.cancelGateway) {
            String contentServerAddress = AccessDbManager.create(SysDictDao.class).getBestIPUrl("COMMON");
            if (!CommonUtils.isEmpty(contentServerAddress) &&
                    !BaseUrl.HTTP_HOST_BEST_IP.equals(contentServerAddress.trim())) {
                BaseUrl.HTTP_HOST_BEST_IP = contentServerAddress.trim();
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_best_ip_key_server_address",
                        BaseUrl.HTTP_HOST_BEST_IP);
            }
        }

        // The value is in minutes. For example, "30" gives 30 × 60 × 1000 = 1,800,000 ms. Text
        // that is not a number is ignored, and the previous keepalive time stays.
        String autologin_maxkeeptime = AccessDbManager.create(SysDictDao.class).getMaxKeepTime("COMMON");
        if (!CommonUtils.isEmpty(autologin_maxkeeptime)) {
            try {
                int minute = Integer.valueOf(autologin_maxkeeptime);
                RemeberPasswordUtils.INSTANCE.setKeepaliveTime(minute * 60 * 1000);
            } catch (Exception e) {
            }
        }

        String num = AccessDbManager.create(SysDictDao.class).getDescriptionByType("spread_contract_fold_show_count");
        if (num != null && !CommonUtils.isEmpty(num)) {
            SpreadContractDataUtil.setFoldShowContractNum(num);
        }
    }


    /**
     * Starts the quote and K-line feeds 1 s after resume, once initData has filled the Global
     * market and chart addresses.
     */
    private void startMarketChartSocket() {
        // 行情
        MarketDataFeedFactory.getInstances().start();
        // K线
        ChartsDataFeedFactory.getInstances().start();
    }

    /**
     * Scratch fields reused by setMarketChartIp for each lookup.
     */
    private String marketIp;
    private int partitionIndex;

    /**
     * Splits each stored "host:port" at the first colon. For example, "h:9000" gives host "h" and
     * port "9000". A missing value or one without a colon leaves that pair of globals unchanged.
     */
    private void setMarketChartIp() {
        //十档行情
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("global_futures_ten_market_addr", "COMMON");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            Global.gMarketIp = marketIp.substring(0, partitionIndex);
            Global.gMarketPort = marketIp.substring(partitionIndex + 1);
        }
        marketIp = null;
        //期货延时行情
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("global_delay_futures_market_ip", "COMMON");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            Global.gDelayMarketIp = marketIp.substring(0, partitionIndex);
            Global.gDelayMarketPort = marketIp.substring(partitionIndex + 1);
        }
        marketIp = null;
        //K线行情(分时数据由K线提供)
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("bar_future_server", "HK");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            Global.gChartsIp = marketIp.substring(0, partitionIndex);
            Global.gChartsPort = marketIp.substring(partitionIndex + 1);
        }
        marketIp = null;
        //新闻服务器接口(日程)，新闻，共用一个接口
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("notice_common_ip", "COMMON");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            Global.gNewsIp = marketIp.substring(0, partitionIndex);
            Global.gNewsPotr = marketIp.substring(partitionIndex + 1);
        }
    }


    @Override
    protected void onDestroy() {
        // Logs the time since onCreate. The removal below keeps delayed timers and polls from
        // running after the activity is gone.
        LogUtils.d("耗时", "time->=" + (System.currentTimeMillis() - time));
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reconnects the market feed only when the stored address differs from the Global one. The
     * delayed-quote and ten-level checks each stop and start the same feed, so two changes restart
     * it twice. The chart feed is not touched here.
     */
    private void restartMarketChartSocket() {
        int partitionIndex;
        String marketIp;
        //期货延时行情
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("global_delay_futures_market_ip", "COMMON");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            String delayIp = marketIp.substring(0, partitionIndex);
            String delayPort = marketIp.substring(partitionIndex + 1);
            if (!(delayIp.equals(Global.gDelayMarketIp) && delayPort.equals(Global.gDelayMarketPort))) {
                LogUtils.e("sky----------重置期货延时行情地址");
                Global.gDelayMarketIp = delayIp;
                Global.gDelayMarketPort = delayPort;
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();
            }
        }
        //十档行情
        marketIp = AccessDbManager.create(SysDictDao.class).getIpByTypeAndValue("global_futures_ten_market_addr", "COMMON");
        if (marketIp != null && marketIp.contains(":")) {
            partitionIndex = marketIp.indexOf(':');
            String ip = marketIp.substring(0, partitionIndex);
            String port = marketIp.substring(partitionIndex + 1);
            if (!(ip.equals(Global.gMarketIp) && port.equals(Global.gMarketPort))) {
                LogUtils.e("sky----------重连期货行情服务器");
                Global.gMarketIp = ip;
                Global.gMarketPort = port;
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();
            }

        }
    }

    /**
     * With no click URL configured the tap does nothing. Otherwise isClickedImg blocks automatic
     * navigation and the page opens with request code 1.
     */
    private void onViewClicked() {
        String url = AccessDbManager.create(SysDictDao.class).getDescriptionByType("advertise_click_url");
        if (!CommonUtils.isEmpty(url)) {
            isClickedImg = true;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("from", "WelcomeActivity");
            intent.putExtra("WebActivityTitle", getString(R.string.app_article_details));
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Only RESULT_OK for request 1 moves on to MainActivity. Any other result does not navigate,
     * and because isClickedImg stays true the timers do not navigate either.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    startAct();
                    break;
            }
        }
    }

    /**
     * Finishing removes this screen from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startAct() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
