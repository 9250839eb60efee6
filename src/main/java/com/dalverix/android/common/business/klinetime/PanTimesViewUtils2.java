/*
 * Feeds a pre-/post-market intraday minute chart into a PanTimesView and marks the user's open
 * positions on it. show() registers this object as an Observer of both the futures and stock
 * chart-data factories and sends a minute-line request through the shared global MarketMinute
 * (futures) or StockMarketMinute (everything else). Each LineTag update is posted to MyHandler,
 * which pushes session settings into the view and calls setTimesViewData. That method turns the
 * global per-day minute lists into TimesEntity lists with a running average price and adds holding
 * markers from the global position lists. setContractInfo must come before show(); hide() undoes
 * show(), and the Global flags isInTimeFragment and hasReceiveTimeBase gate the handler across
 * every instance.
 */
package com.dalverix.android.common.business.klinetime;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ChiChangLineBean;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.view.ktimesview.entity.TimesEntity;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 盘前盘后分时图
 */
public class PanTimesViewUtils2 implements Observer {

    /**
     * Log tag; show() and hide() append hashCode() so log lines from separate instances can be
     * told apart.
     */
    private static final String TAG = "PanTimesViewUtils2";

    private Context context;
    /**
     * The single view that receives the session settings, price parameters, previous close, bars
     * and holding markers.
     */
    private PanTimesView timesView;

    /**
     * Null until setContractInfo; loadTimesData returns early on null, but setTimesViewData and
     * the handler read it unchecked, so it has to be set before show() registers the observers.
     */
    private ContractInfo contractInfo;

    /**
     * These price parameters are filled by timesInit from the market type and used by every
     * getChartRealPrice call here, for bars and for holding prices alike.
     */
    private int mDotNum = 0;        //合约小数位数，默认0位
    private double mLowerTick = 0;  //合约最小跳动，默认0
    /**
     * Derived in timesInit as lowerTick / 10^dotNum; with a lower tick of 5 and 2 decimals that is
     * 0.05.
     */
    private double mUnit = 1;       //分时图价格单位数量对应的浮点数，默认1
    private double mUpperTick = 0;  //合约最大跳动，默认0
    /**
     * This field and the next two fingerprint the last bar of the latest day; setTimesViewData
     * skips a rebuild when all three still match, and the handler zeroes them on base messages to
     * force one.
     */
    private int timeListSize = 0;   //最后一天数据的条数
    private float timeClose = 0;   //最后一条数据的close
    private float timeTradeVol = 0; //最后一条数据的tradeVol

    /**
     * One inner list per day in the order the feed returns them; cleared and refilled under this
     * object's lock on every accepted refresh.
     */
    List<List<TimesEntity>> mDaysTimesList = new ArrayList<>();

    private boolean isLandscape;
    /**
     * Exchange-qualified code from getExContractCode; used to look up the commodity number and as
     * the minute-data map key. timesInit and getOldCloseFromMarket declare a local of the same
     * name that holds the plain or main-contract code instead.
     */
    private String contractCode;

    /**
     * Created during field initialisation, so it runs on the looper of the thread that constructs
     * this object; it keeps only a weak reference back to it.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * True only between show() and hide(); the handler drops messages while it is false, because
     * messages queued before hide() can still be delivered after it.
     */
    private boolean isBind = false;

    private boolean isShowFlowing = false;

    private int number = 16;

    private boolean isReceiveBaseTD = true;

    /**
     * Stores the view and pushes the window size into it, measured through the view's own context
     * rather than the context argument.
     */
    public PanTimesViewUtils2(Context context, PanTimesView panTimesView, boolean isLandscape) {
        this.context = context;
        this.timesView = panTimesView;
        this.isLandscape = isLandscape;

        timesView.setScreenWidth(DensityUtil.getWindowWidth(timesView.getContext()));
        timesView.setScreenHeight(DensityUtil.getWindowHeight(timesView.getContext()));
    }

    public void setShowFlowing(boolean isShowFlowing) {
        this.isShowFlowing = isShowFlowing;
    }

    /**
     * A null contract is accepted, but contractCode then keeps whatever value it held before.
     */
    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
        if (contractInfo != null) {
            initData();
        }
    }

    private void initData() {
        contractCode = MarketUtils.getExContractCode(contractInfo);
    }

    /**
     * Computes the price-formatting parameters and the previous close, then hands both to the
     * view; setTimesViewData runs it once while isFirst is true.
     */
    private void timesInit() {
        // Main contracts are looked up by their main-contract code, all others by the plain
        // contract number.
        String contractCode;
        if (MarketUtils.isMainContract(contractInfo)) {
            contractCode = MarketUtils.getMainContractCode(contractInfo);
        } else {
            contractCode = contractInfo.getContractNo();
        }

        MarketContract marketContract;
        // The snapshot map is keyed by exchange number combined with the code; when there is no
        // entry, an empty MarketContract is used, so the fallbacks below read empty fields.
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(),
                contractCode))) {
            marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(),
                    contractCode));
        } else {
            marketContract = new MarketContract();
        }

        // Previous close is taken from the first non-empty source in this order: todayCloseMap,
        // the snapshot's todayClose, oldCloseMap, then the snapshot's oldClose.
        mOldClosePrice = "";
        if (Global.todayCloseMap.containsKey(contractCode)) {
            mOldClosePrice = Global.todayCloseMap.get(contractCode);
        }

        if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.todayClose)) {
            mOldClosePrice = marketContract.todayClose;
        }

        if (CommonUtils.isEmpty(mOldClosePrice)) {
            if (Global.oldCloseMap.containsKey(contractCode)) {
                mOldClosePrice = Global.oldCloseMap.get(contractCode);
            }
        }

        if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.oldClose)) {
            mOldClosePrice = marketContract.oldClose;
        }

        MarketTpye type = MarketUtils.getType(contractInfo);
        // Market types without a case keep the values already in the fields, which are 0 decimals,
        // tick 0 and unit 1 on a first call.
        switch (type) {
            case FUTURE:
            case CFUTURE:
                /**
                 * 最小跳动整数关系
                 */
                mLowerTick = contractInfo.getFLowerTick();

                /**
                 * 小数点位数
                 */
                mDotNum = contractInfo.getFDotNum();
                // Example: lower tick 25 with 2 decimals gives 25 / 100 = 0.25 as the price unit.
                mUnit = ArithDecimal.div(mLowerTick, Math.pow(10, mDotNum));

                mUpperTick = contractInfo.getFUpperTick();
                break;
            case US:
                // US, HK, SG and stock-option contracts use unit 1 and zero ticks, so only the
                // decimal count differs between them.
                mLowerTick = 0;
                mDotNum = 4;
                mUnit = 1;
                mUpperTick = 0;
                break;
            case HK:
            case SG:
                mLowerTick = 0;
                mDotNum = 3;
                mUnit = 1;
                mUpperTick = 0;
                break;
            case STOCKOPTION:
                mLowerTick = 0;
                mDotNum = contractInfo.getFDotNum();
                mUnit = 1;
                mUpperTick = 0;
                break;
            default:
                break;
        }

        /**
         * mUnit为0.1时按1处理
         */
        if (mUnit == 0.1) {
            // Only an exact 0.1 is caught here; units such as 0.05 or 0.25 pass through unchanged.
            mUnit = 1;
        }

        // These values and the previous close reach the view before setTimesViewData hands it any
        // bars.
        timesView.setFDotNumAndFLowerTick(mDotNum, mLowerTick, mUnit, mUpperTick);
        timesView.setOldClosePrice(mOldClosePrice);
    }

    /**
     * 显示
     *
     * @param isRaw 为false时先清空分时图
     */
    public void show(boolean isRaw) {
        // Registers with both factories whatever the market type, since which feed answers depends
        // on isFuture; the handler filters by LineTag type and isBind.
        LogUtils.d(TAG + hashCode(), "show()");

        ChartsDataFeedFactory.getInstances().addObserver(this);
        StockChartsDataFeedFactory.getInstances().addObserver(this);

        isBind = true;

        // The flag is global, so hide() on any instance also stops the handler of every other
        // instance.
        Global.isInTimeFragment = true;

        reqTimeChart(isRaw);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Reverses show(): unregisters from both feeds, clears the bind flag and the global flag,
        // and resets the view's touch mode.
        LogUtils.d(TAG + hashCode(), "hide()");

        ChartsDataFeedFactory.getInstances().deleteObserver(this);
        StockChartsDataFeedFactory.getInstances().deleteObserver(this);

        isBind = false;

        Global.isInTimeFragment = false;

        resetTimesViewTouchMode();
    }

    /**
     * Only logs and delegates; isRaw passes through to the request.
     */
    private void reqTimeChart(boolean isRaw) {
        LogUtils.d(TAG, "reqTimeChart()");

        loadTimesData(isRaw);
    }

    /**
     * 请求分时图的数据
     */
    private void loadTimesData(boolean isRaw) {
        // With no contract set, nothing is requested and no progress animation starts.
        if (contractInfo == null) {
            return;
        }

        // The shared minute objects are created lazily, and their listeners are reset on every
        // request so updates always reach the two factories this class observes.
        if (Global.gMarketMinute == null) {
            Global.gMarketMinute = new MarketMinute();
        }

        if (Global.gStockMarketMinute == null) {
            Global.gStockMarketMinute = new StockMarketMinute();
        }

        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances());

        boolean result;

        // A non-raw request clears the view first, so old bars are not shown while new ones load.
        if (!isRaw) {
            clearTimesView();
        }

        // For futures the commodity number comes from the futures table by exchange code, falling
        // back to the options table; an empty result is still passed on to the request.
        if (MarketUtils.isFuture(contractInfo)) {
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            String futuresCommodityNo = futuresDao.getFuturesCommodityNo(contractCode);
            if (CommonUtils.isEmpty(futuresCommodityNo)) {
                OptionsDao optionsDao = AccessDbManager.create(OptionsDao.class);
                futuresCommodityNo = optionsDao.getOptionsCommodityNo(contractCode);
            }

            //发请求，走行情图长连接
            result = Global.gMarketMinute.sendMinuteLineMarketDataReq(GlobalBaseApp.getInstance(),
                    contractInfo.getExchangeNo(), futuresCommodityNo,
                    contractInfo.getContractNo(), false, isRaw);
        } else {
            // The stock request carries the global pan type, which selects the session;
            // setTimesViewData appends the same pan type to the code when it reads the data back.
            result = Global.gStockMarketMinute.sendPanMinuteLineMarketDataReq(GlobalBaseApp.getInstance(),
                    contractInfo.getExchangeNo(), contractInfo.getExchangeNo(),
                    contractInfo.getContractNo(), false, isRaw, Global.gStockMarketMinute.getPanType());
        }

        //请求未发出时直接标记已收到基础数据，否则显示加载动画
        if (!result) {
            timesView.setTimesIsReceiveBaseData(true);
        } else {
            // The BASE_MINUTE branch of the handler later marks base data as received for this
            // request.
            timesView.startTimesProgressAnim();
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        timesView.setViewGroup(viewGroup);
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        timesView.setRefreshLayout(refreshLayout);
    }

    /**
     * Stays true until the first setTimesViewData runs timesInit; setIsFirst(true) makes the next
     * refresh recompute the price parameters and the previous close.
     */
    private boolean isFirst = true;
    private String mOldClosePrice = "";

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * 设置时间表的数据到控件中
     */
    private void setTimesViewData() {
        // Reads the global minute lists for this contract, rebuilds the per-day entity lists and
        // holding markers, and hands them to the view; the handler calls it on base, base-update
        // and minute-update messages.
        if (isFirst) {
            isFirst = false;

            LogUtils.d(TAG, "isFist  == true");
            timesInit();
        }

        // When timesInit found no previous close, every refresh tries the market snapshot again
        // until one is found.
        if (CommonUtils.isEmpty(mOldClosePrice)) {
            getOldCloseFromMarket();
        }

        // Futures data is keyed by the exchange code alone, stock data by code plus pan type,
        // matching how the request was sent.
        List<List<MarketDataForAly>> list;
        if (MarketUtils.isFuture(contractInfo)) {
            list = Global.gMarketMinute.getMinuteLineDataMap(contractCode);
        } else {
            list = Global.gStockMarketMinute.getMinuteLineDataMap(contractCode + Global.gStockMarketMinute.getPanType());
        }
        if (list == null || list.isEmpty()) {
            return;
        }

        // Only the last bar of the latest day is compared, so a change in an earlier day alone
        // does not trigger a rebuild.
        List<MarketDataForAly> sourceOne = list.get(list.size() - 1);
        MarketDataForAly marketDataForAlyOne = sourceOne.get(sourceOne.size() - 1);
        // Example: 240 bars, close 3500 and volume 12, the same as last time, returns without
        // redrawing; a tick that lifts the volume to 15 rebuilds everything.
        if (sourceOne.size() == timeListSize && marketDataForAlyOne.close == timeClose && marketDataForAlyOne.tradeVol == timeTradeVol) {
            return;
        }
        timeListSize = sourceOne.size();
        timeClose = marketDataForAlyOne.close;
        timeTradeVol = marketDataForAlyOne.tradeVol;

        // Clearing and refilling the shared list happen together under this object's lock.
        synchronized (this) {
            mDaysTimesList.clear();
            // Each day is converted on its own, so the running average price restarts at the first
            // bar of every day.
            for (List<MarketDataForAly> mList : list) {
                LogUtils.e("test ", "defalut : " + DateUtils.parseCalendarToString(mList.get(0).marketTime) + "-----" + DateUtils.parseCalendarToString(mList.get(mList.size() - 1).marketTime));

                mDaysTimesList.add(buildTimeViewList(mList));
            }
            LogUtils.e("TimesViewUtils2..........mDaysTimesList:" + mDaysTimesList.size());

            if (mDaysTimesList == null || mDaysTimesList.isEmpty()) {
                return;
            }

            //持仓标注
            switch (MarketTpye.generalType(contractInfo)) {
                // Futures markers come from Global.gChiCangList, matched on the main-contract code
                // for main contracts and on the contract number otherwise.
                case FUTURE:
                    List<OrderStatusInfo> chiCangInfo = null;
                    if (MarketUtils.isMainContract(contractInfo)) {
                        chiCangInfo = getChiCangInfo(MarketUtils.getMainContractCode(contractInfo));
                    } else {
                        chiCangInfo = getChiCangInfo(contractInfo.getContractNo());
                    }
                    if (chiCangInfo == null || chiCangInfo.isEmpty()) {
                        timesView.setChiCangInfo(false, null);
                    } else {
                        List<ChiChangLineBean> chichangList = new ArrayList<>();
                        // A bean is added for every matching record; when neither side matches or
                        // a field fails to parse, it carries only its general type.
                        for (OrderStatusInfo orderStatusInfo : chiCangInfo) {
                            ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                            chiChangLineBean.setGeneralType(MarketTpye.GeneralType.FUTURE);
                            try {
                                if (Constants.TRADE_BUYSALE_BUY.equals(orderStatusInfo.buySale) && !CommonUtils.isEmpty(orderStatusInfo.buyHoldNumber) && !CommonUtils.isEmpty(orderStatusInfo.buyHoldOpenPrice)) {
                                    // 1 marks a buy-side holding and 2 a sell-side one, with the
                                    // count and open price taken from that side's fields.
                                    chiChangLineBean.setmBuyOrSale(1);
                                    chiChangLineBean.setmHoldNum(Integer.parseInt(orderStatusInfo.buyHoldNumber));
                                    // The open price goes through the same tick and unit
                                    // conversion as the bars, so the marker lines up with the
                                    // price axis.
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(orderStatusInfo.buyHoldOpenPrice), mLowerTick, mUnit));
                                } else if (Constants.TRADE_BUYSALE_SALE.equals(orderStatusInfo.buySale) && !CommonUtils.isEmpty(orderStatusInfo.saleHoldNumber) && !CommonUtils.isEmpty(orderStatusInfo.saleHoldOpenPrice)) {
                                    chiChangLineBean.setmBuyOrSale(2);
                                    chiChangLineBean.setmHoldNum(Integer.parseInt(orderStatusInfo.saleHoldNumber));
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(orderStatusInfo.saleHoldOpenPrice), mLowerTick, mUnit));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            chichangList.add(chiChangLineBean);
                        }

                        timesView.setChiCangInfo(true, chichangList);
                    }
                    break;
                // Domestic futures markers come from Global.gCfChiCangList, matched by instrument
                // ID.
                case CFUTURE:
                    List<CfHoldResponceInfo.RequestDataBean> cfChiCangInfo = null;
                    if (MarketUtils.isMainContract(contractInfo)) {
                        cfChiCangInfo = getCfChiCangInfo(MarketUtils.getMainContractCode(contractInfo));
                    } else {
                        cfChiCangInfo = getCfChiCangInfo(contractInfo.getContractNo());
                    }
                    if (cfChiCangInfo == null || cfChiCangInfo.isEmpty()) {
                        timesView.setChiCangInfo(false, null);
                    } else {
                        List<ChiChangLineBean> chichangList = new ArrayList<>();
                        for (CfHoldResponceInfo.RequestDataBean cfHoldInfo : cfChiCangInfo) {
                            ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                            chiChangLineBean.setGeneralType(MarketTpye.GeneralType.CFUTURE);
                            try {
                                // Direction code 50 gives a buy-side marker and 51 a sell-side
                                // one; both also need a positive position and a positive average
                                // open price.
                                if (50 == cfHoldInfo.getPosiDirection() && cfHoldInfo.getPosition() > 0 && cfHoldInfo.getOpenAveragePrice() > 0) {
                                    chiChangLineBean.setmBuyOrSale(1);
                                    chiChangLineBean.setmHoldNum(cfHoldInfo.getPosition());
                                    // The double average price is narrowed to float before
                                    // conversion.
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) cfHoldInfo.getOpenAveragePrice(), mLowerTick, mUnit));
                                } else if (51 == cfHoldInfo.getPosiDirection() && cfHoldInfo.getPosition() > 0 && cfHoldInfo.getOpenAveragePrice() > 0) {
                                    chiChangLineBean.setmBuyOrSale(2);
                                    chiChangLineBean.setmHoldNum(cfHoldInfo.getPosition());
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice((float) cfHoldInfo.getOpenAveragePrice(), mLowerTick, mUnit));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            chichangList.add(chiChangLineBean);
                        }

                        timesView.setChiCangInfo(true, chichangList);
                    }
                    break;
                // Stock markers come from Global.gStockChiCangList; stock-option records are read
                // as OrderStatusInfo with the futures rules, while the rest are read as
                // HoldResponseInfoStock.
                case STOCK:
                    List<UnifiedResponseInfoHold> stockChiCangInfo = getStockChiCangInfo(contractInfo.getContractNo());
                    if (stockChiCangInfo == null || stockChiCangInfo.isEmpty()) {
                        timesView.setChiCangInfo(false, null);
                    } else {
                        List<ChiChangLineBean> chichangList = new ArrayList<>();
                        for (UnifiedResponseInfoHold holdInfo : stockChiCangInfo) {
                            ChiChangLineBean chiChangLineBean = new ChiChangLineBean();
                            if (TradeUtil.isStockOptionInfo(holdInfo.contractNo)) {
                                OrderStatusInfo orderStatusInfo = (OrderStatusInfo) holdInfo;
                                chiChangLineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                                try {
                                    if (Constants.TRADE_BUYSALE_BUY.equals(orderStatusInfo.buySale) && !CommonUtils.isEmpty(orderStatusInfo.buyHoldNumber) && !CommonUtils.isEmpty(orderStatusInfo.buyHoldOpenPrice)) {
                                        chiChangLineBean.setmBuyOrSale(1);
                                        chiChangLineBean.setmHoldNum(Integer.parseInt(orderStatusInfo.buyHoldNumber));
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(orderStatusInfo.buyHoldOpenPrice), mLowerTick, mUnit));
                                    } else if (Constants.TRADE_BUYSALE_SALE.equals(orderStatusInfo.buySale) && !CommonUtils.isEmpty(orderStatusInfo.saleHoldNumber) && !CommonUtils.isEmpty(orderStatusInfo.saleHoldOpenPrice)) {
                                        chiChangLineBean.setmBuyOrSale(2);
                                        chiChangLineBean.setmHoldNum(Integer.parseInt(orderStatusInfo.saleHoldNumber));
                                        chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(orderStatusInfo.saleHoldOpenPrice), mLowerTick, mUnit));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                HoldResponseInfoStock holdResponseInfoStock = (HoldResponseInfoStock) holdInfo;
                                chiChangLineBean.setGeneralType(MarketTpye.GeneralType.STOCK);
                                try {
                                    // 持仓数量－－买持仓
                                    int mBuyingHeldQuantity = Integer.parseInt(holdResponseInfoStock.FTotalBuyVol);
                                    // 持仓数量－－卖持仓
                                    int mSellingHeldQuantity = Integer.parseInt(holdResponseInfoStock.FTotalSellVol);
                                    //持仓数量
                                    int mHeldQuantity = mBuyingHeldQuantity - mSellingHeldQuantity;
                                    // Example: total buy 300 and total sell 100 give a net 200;
                                    // FDirect "1" marks buy, "2" marks sell, and a net of zero or
                                    // an empty hold price sets no side.
                                    if ("1".equals(holdResponseInfoStock.FDirect) && mHeldQuantity != 0 && !CommonUtils.isEmpty(holdResponseInfoStock.FHoldPrice)) { //买
                                        chiChangLineBean.setmBuyOrSale(1);
                                    } else if ("2".equals(holdResponseInfoStock.FDirect) && mHeldQuantity != 0 && !CommonUtils.isEmpty(holdResponseInfoStock.FHoldPrice)) { //卖
                                        chiChangLineBean.setmBuyOrSale(2);
                                    }
                                    // Count and price are set whatever FDirect holds; an empty or
                                    // unparsable field leaves the holding unmarked, as in the futures branch.
                                    chiChangLineBean.setmHoldNum(mHeldQuantity);
                                    chiChangLineBean.setmOpenPrice(CommonUtils.getChartRealPrice(Float.parseFloat(holdResponseInfoStock.FHoldPrice), mLowerTick, mUnit));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            chichangList.add(chiChangLineBean);
                        }

                        timesView.setChiCangInfo(true, chichangList);
                    }
                    break;
                default:
                    break;
            }

            // Markers are set before the bars, and the load status is raised only after both are
            // in the view.
            timesView.setTimesList(mDaysTimesList);
            timesView.setTimesDataLoadStatus(true);
        }
    }

    /**
     * 设置展示几天的分时数据
     *
     * @param beforeTime 最开始显示数据的时间  (为空时，全显示)
     * @param afterTime  最后显示数据的时间
     */
    private boolean displayTimeViews(Calendar beforeTime, Calendar afterTime, MarketDataForAly marketDataForAly) {
        // Decides whether a bar falls inside the display window that starts at beforeTime;
        // afterTime is not read. beforeTime is moved in place by add(), so the caller's Calendar
        // is changed.
        Calendar now = DateUtils.getGMT8Calendar();
        if (beforeTime == null) {
            return true;
        }

        // 加载的数据与当前同一天，说明是当天数据直接return true
        if (marketDataForAly.marketTime.get(Calendar.DAY_OF_MONTH) == (now.get(Calendar.DAY_OF_MONTH))) {
            return true;
        }

        // How far back the window starts depends on the weekday of the current GMT+8 time.
        switch (now.get(Calendar.DAY_OF_WEEK)) {
            // Example: a start of Sunday 04:00 moves to Friday 03:00, and only bars after that are
            // kept.
            case Calendar.SUNDAY:
                //周日，起始时间往前推2天1小时
                beforeTime.add(Calendar.DATE, -2);
                beforeTime.add(Calendar.HOUR_OF_DAY, -1);
                if (marketDataForAly.marketTime.after(beforeTime)) {
                    return true;
                }
                break;
            case Calendar.MONDAY:
                //周一盘前，起始时间往前推3天1小时
                if (now.before(beforeTime)) {
                    beforeTime.add(Calendar.DATE, -3);
                    beforeTime.add(Calendar.HOUR_OF_DAY, -1);
                    if (marketDataForAly.marketTime.after(beforeTime)) {
                        return true;
                    }
                }
                //周一盘后
                else if (marketDataForAly.marketTime.after(beforeTime)) {
                    return true;
                }
                break;
            case Calendar.SATURDAY:
                //周六，起始时间往前推1天1小时
                beforeTime.add(Calendar.DATE, -1);
                beforeTime.add(Calendar.HOUR_OF_DAY, -1);
                if (marketDataForAly.marketTime.after(beforeTime)) {
                    return true;
                }
                break;
            default:
                //其他时间---周二至周五
                LogUtils.e("test ", "defalut 盘前盘后: " + DateUtils.parseCalendarToString(now) + "-----" + DateUtils.parseCalendarToString(beforeTime));

                //盘前，起始时间往前推1天1小时
                if (now.before(beforeTime)) {
                    // On Tuesday to Friday before the start, the window reaches into the previous
                    // day, e.g. Wednesday 16:00 becomes Tuesday 15:00.
                    beforeTime.add(Calendar.DATE, -1);
                    beforeTime.add(Calendar.HOUR_OF_DAY, -1);
                    if (marketDataForAly.marketTime.after(beforeTime)) {
                        return true;
                    }
                }
                //盘后
                else {
                    LogUtils.e("test ", "盘前盘后: " + DateUtils.parseCalendarToString(marketDataForAly.marketTime) + "-----" + DateUtils.parseCalendarToString(beforeTime));
                    if (marketDataForAly.marketTime.after(beforeTime)) {
                        return true;
                    }
                }
                break;
        }
        // Bars at or before the shifted start are left out.
        return false;
    }

    /**
     * 构建分时集合
     *
     * @param minuteData 集合
     */
    private List<TimesEntity> buildTimeViewList(List<MarketDataForAly> minuteData) {
        List<TimesEntity> timesViewList = new ArrayList<>();
        float totalPrice = 0;
        float totalVol = 0;
        float avgPrice; //均价
        //收盘价是否出现过变化
        boolean hasNeiPan = false;

        for (int i = 0; i < minuteData.size(); i++) {
            MarketDataForAly data = minuteData.get(i);
            // The look-ahead sets hasNeiPan once any bar's close differs from the next one, and it
            // stays set; for closes 10, 10, 11 it turns true at the second bar, so only the first
            // bar's average is rounded.
            if (i + 1 < minuteData.size() && !hasNeiPan) {
                MarketDataForAly nextData = minuteData.get(i + 1);
                if (data.close != nextData.close) {
                    hasNeiPan = true;
                }
            }
            float dataPrice = CommonUtils.getChartRealPrice(data.close, mLowerTick, mUnit);
            totalPrice = totalPrice + data.tradeVol * dataPrice;
            totalVol = totalVol + data.tradeVol;
            // Example: bar 1 with volume 2 at 10 and bar 2 with volume 3 at 12 give (20 + 36) / 5
            // = 11.2; while volume stays zero, the average equals the bar's own price.
            if (totalVol > 0) {
                // 价格未变化时均价按小数位数取整
                avgPrice = hasNeiPan ? totalPrice / totalVol : ArithDecimal.round(totalPrice / totalVol, mDotNum);
            } else {
                avgPrice = dataPrice;
            }
            // Only the close is converted to the chart price; open, high and low are passed on as
            // received.
            TimesEntity timesEntity = new TimesEntity(data.open, data.high, data.low,
                    dataPrice, data.tradeVol,
                    data.marketTime, avgPrice, data.tradeDay);
            timesViewList.add(timesEntity);
        }
        return timesViewList;
    }

    /**
     * 清除分时图
     */
    public void clearTimesView() {
        if (timesView != null) {
            timesView.timesViewReset();
        }
    }

    /**
     * 重置分时图的触摸模式
     */
    public void resetTimesViewTouchMode() {
        if (timesView != null) {
            timesView.timesViewResetTouchMode();
        }
    }

    /**
     * 获取对应的股票持仓信息
     */
    private List<UnifiedResponseInfoHold> getStockChiCangInfo(String contractNo) {
        // Returns null when the global list is missing or empty or the stock account is not logged
        // in, and an empty list when nothing matches; the caller treats both the same way.
        if (Global.gStockChiCangList == null || Global.gStockChiCangList.isEmpty() || !Global.isStockLogin) {
            return null;
        }

        List<UnifiedResponseInfoHold> list = new ArrayList<>();

        for (UnifiedResponseInfoHold holdInfo : Global.gStockChiCangList) {
            if (holdInfo.contractNo.equals(contractNo)) {
                list.add(holdInfo);
            }
        }
        return list;
    }

    /**
     * 获取对应商品的持仓信息
     */
    private List<OrderStatusInfo> getChiCangInfo(String contractNo) {
        // Null when there is no futures position list or no futures login; otherwise the records
        // whose contract number matches exactly.
        if (Global.gChiCangList == null || Global.gChiCangList.isEmpty() || !Global.isLogin) {
            return null;
        }

        List<OrderStatusInfo> list = new ArrayList<>();

        for (OrderStatusInfo orderStatusInfo : Global.gChiCangList) {
            if (orderStatusInfo.contractNo.equals(contractNo)) {
                //过滤非本系列的商品
                list.add(orderStatusInfo);
            }
        }
        return list;
    }

    /**
     * 获取对应商品的持仓信息(国内期货)
     */
    private List<CfHoldResponceInfo.RequestDataBean> getCfChiCangInfo(String contractNo) {
        // Same contract as the other lookups, for domestic futures, matched by instrument ID and
        // gated on the domestic futures login.
        if (Global.gCfChiCangList == null || Global.gCfChiCangList.isEmpty() || !Global.isChinaFuturesLogin) {
            return null;
        }

        List<CfHoldResponceInfo.RequestDataBean> list = new ArrayList<>();

        for (CfHoldResponceInfo.RequestDataBean cfHoldInfo : Global.gCfChiCangList) {
            if (cfHoldInfo.getInstrumentID().equals(contractNo)) {
                list.add(cfHoldInfo);
            }
        }
        return list;
    }

    /**
     * Called by either factory; any non-LineTag argument is ignored, and a LineTag is posted to
     * the handler so all view work runs on the handler's looper.
     */
    @Override
    public void update(Observable o, Object arg) {
        //分时获取数据回调
        if (arg instanceof LineTag) {
            Message message = new Message();
            message.obj = arg;
            message.what = 1;

            myHandler.sendMessage(message);
        }
    }

    /**
     * Static, holding a weak reference, so queued messages do not keep the utility object alive;
     * what code 1 is the only one handled.
     */
    static class MyHandler extends Handler {
        private WeakReference<PanTimesViewUtils2> weakReference;

        MyHandler(PanTimesViewUtils2 panTimesViewUtils) {
            weakReference = new WeakReference<>(panTimesViewUtils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            PanTimesViewUtils2 panTimesViewUtils = weakReference.get();
            if (msg.what == 1) {
                // Messages that arrive after hide() are dropped here.
                if (!panTimesViewUtils.isBind) {
                    return;
                }
                LineTag lineTag = (LineTag) msg.obj;
                //获取原型分时线
                if (lineTag.mType == LineTag.BASE_MINUTE && Global.isInTimeFragment) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_BASE_MINUTE");
                    panTimesViewUtils.timeListSize = 0;//重置最后一条数据
                    panTimesViewUtils.timeClose = 0;
                    panTimesViewUtils.timeTradeVol = 0;
                    if (MarketUtils.isFuture(panTimesViewUtils.contractInfo)) {
                        // The futures bar count is looked up by contract number, the stock count
                        // by the current pan type.
                        panTimesViewUtils.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(panTimesViewUtils.contractInfo.getContractNo()));
                        panTimesViewUtils.timesView.setRestTime(Global.gMarketMinute.getRestTime());

                        panTimesViewUtils.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                        panTimesViewUtils.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                        panTimesViewUtils.timesView.setType("F");
                    } else {
                        LogUtils.e("test", "盘:" + Global.gStockMarketMinute.getTraderMinuteCount( Global.gStockMarketMinute.getPanType()));
                        panTimesViewUtils.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount( Global.gStockMarketMinute.getPanType()));
                        panTimesViewUtils.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());

                        panTimesViewUtils.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getTodayFromPan());
                        panTimesViewUtils.timesView.setTimesTodayTo(Global.gStockMarketMinute.getTodayToPan());
                        panTimesViewUtils.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());

                        panTimesViewUtils.timesView.setType("S");
                    }
                    panTimesViewUtils.setTimesViewData();
                    // Only this branch marks base data as received and sets the global flag that
                    // lets UPDATE_MINUTE messages through.
                    panTimesViewUtils.timesView.setTimesIsReceiveBaseData(true);
                    Global.hasReceiveTimeBase = true;
                }
                //原型分时数据更新后刷新
                if (lineTag.mType == LineTag.UPDATE_BASE_MINUTE && Global.isInTimeFragment) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_BASE_MINUTE");
                    panTimesViewUtils.timeListSize = 0;//重置最后一条数据
                    panTimesViewUtils.timeClose = 0;
                    panTimesViewUtils.timeTradeVol = 0;
                    if (MarketUtils.isFuture(panTimesViewUtils.contractInfo)) {
                        panTimesViewUtils.timesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(panTimesViewUtils.contractInfo.getContractNo()));
                        panTimesViewUtils.timesView.setRestTime(Global.gMarketMinute.getRestTime());
                        panTimesViewUtils.timesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                        panTimesViewUtils.timesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                        panTimesViewUtils.timesView.setType("F");
                    } else {
                        panTimesViewUtils.timesView.setMaxCount(Global.gStockMarketMinute.getTraderMinuteCount( Global.gStockMarketMinute.getPanType()));
                        panTimesViewUtils.timesView.setRestTime(Global.gStockMarketMinute.getRestTime());
                        panTimesViewUtils.timesView.setTimesTodayFrom(Global.gStockMarketMinute.getTodayFromPan());
                        panTimesViewUtils.timesView.setTimesTodayTo(Global.gStockMarketMinute.getTodayToPan());
                        panTimesViewUtils.timesView.setIsIndex(Global.gStockMarketMinute.getIsIndex());
                        panTimesViewUtils.timesView.setType("S");
                    }
                    panTimesViewUtils.setTimesViewData();
                }
                //获取普通分时线
                if (lineTag.mType == LineTag.UPDATE_MINUTE && Global.isInTimeFragment && Global.hasReceiveTimeBase) {
                    LogUtils.e("TimesViewUtils2----------LINE_TYPE_UPDATE_MINUTE");
                    panTimesViewUtils.setTimesViewData();
                }
            }
        }
    }

    /**
     * Fills an empty previous close from the market snapshot, trying oldClose and then open; the
     * view is updated only if a value was found, and nothing changes when the snapshot has no
     * entry.
     */
    private void getOldCloseFromMarket() {
        String contractCode;
        if (MarketUtils.isMainContract(contractInfo)) {
            contractCode = MarketUtils.getMainContractCode(contractInfo);
        } else {
            contractCode = contractInfo.getContractNo();
        }

        MarketContract marketContract;
        if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(),
                contractCode))) {
            marketContract = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(),
                    contractCode));

            if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.oldClose)) {
                mOldClosePrice = marketContract.oldClose;
            }

            if (CommonUtils.isEmpty(mOldClosePrice) && !CommonUtils.isEmpty(marketContract.open)) {
                mOldClosePrice = marketContract.open;
            }
        }

        if (!CommonUtils.isEmpty(mOldClosePrice)) {
            timesView.setOldClosePrice(mOldClosePrice);
        }
    }
}
