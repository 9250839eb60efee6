/*
 * After a trading login, this code decides whether the global futures and stock market-data feeds
 * must move to new addresses and restart. It also saves or removes the login account record,
 * remembers which server index was used, and shows follow-up dialogs. The methods share no fields
 * of their own; all shared state is static fields on Global. checkMarketIp and checkCfMarketIp
 * compare a broker address with the current Global address pair, overwrite that pair and then stop
 * and start the matching feed factory singleton. saveToTradeAccount reads the account name from
 * Global and writes through a TradeAccountDao and SharePrefUtil, while the dialog methods read
 * Global flags and either send a charge request or clear a market flag.
 */
package com.dalverix.android.common.business.trade;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalverix.android.common.R;
import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.Des3Encrypt;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.password.PasswordUtils;
import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.businessmodel.db.TradeIpBean;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeAccountDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

/**
 * A holder of static helpers only: it keeps no state, so every effect lands in Global, the DAO
 * passed in, shared preferences or a started screen.
 */
public class TradeLoginUtil {

    /**
     * 检查行情IP地址（根据broker地址信息中的marketIp和marketPort，与全局中配置比较，若不同，则切换行情到新的ip和端口上）
     *
     * @param comTpye
     * @param tradeIpBean
     */
    public static void checkMarketIp(String comTpye, TradeIpBean tradeIpBean) {
        // With no bean, or with an empty ip or port, there is nothing to compare, so both feeds
        // keep their current connections.
        if (tradeIpBean == null) {
            return;
        }
        String marketIp = tradeIpBean.getMarketIp();
        String marketPort = tradeIpBean.getMarketPort();

        if (CommonUtils.isEmpty(marketIp)|| CommonUtils.isEmpty(marketPort)) {
            return;
        }

        // For type "11", each field carries a whole pair: marketIp holds the futures "ip:port" and
        // marketPort holds the stock "ip:port". For example, "hostA:7001" is cut at its first
        // colon into ip "hostA" and port "7001". A field without a colon is skipped, leaving that
        // feed untouched.
        if (comTpye.equals("11")) { //登陆的是统一账户需要切换两个行情（此时marketIp和marketPort中会以:分割期货ip地址端口和股票ip地址端口）
            if (marketIp.contains(":")) {
                int index = marketIp.indexOf(":");

                String futureMarketIp = marketIp.substring(0, index);
                String futureMarketPort = marketIp.substring(index + 1);
                // When the pair already matches Global, the branch does nothing, so the live
                // futures connection is not dropped.
                if (Global.gMarketIp.equals(futureMarketIp) && Global.gMarketPort.equals(futureMarketPort)) {
                    //登陆账户的期货行情ip地址和端口信息中的期货行情ip地址端口与全局中的一致，不需要重启期货行情

                } else {
                    //不一致就需要替换全局中的期货行情ip地址端口，并重新连接期货行情
                    LogUtils.e("登陆一账户切换期货行情ip----marketIp = " + futureMarketIp + " marketPort = " + futureMarketPort);
                    Global.gMarketIp = futureMarketIp;
                    Global.gMarketPort = futureMarketPort;
                    // The globals are assigned before stop and start, so the restarted feed picks
                    // up the new ip and port.
                    MarketDataFeedFactory.getInstances().stop();
                    MarketDataFeedFactory.getInstances().start();
                }
            }


            // This is the same split-and-compare step as above, applied to the stock pair and the
            // stock feed.
            if (marketPort.contains(":")) {
                int index = marketPort.indexOf(":");

                String stockMarketIp = marketPort.substring(0, index);
                String stockMarketPort = marketPort.substring(index + 1);

                if (Global.gStockMarketIp.equals(stockMarketIp) && Global.gStockMarketPort.equals(stockMarketPort)) {//登陆账户的股票行情ip地址和端口信息中的股票行情ip地址端口与全局中的一致，不需要重启股票行情
                } else {//不一致就需要替换全局中的股票行情ip地址端口，并重新连接股票行情
                    LogUtils.e("登陆一账户切换股票行情ip----marketIp = " + stockMarketIp + " marketPort = " + stockMarketPort);
                    Global.gStockMarketIp = stockMarketIp;
                    Global.gStockMarketPort = stockMarketPort;
                    StockMarketDataFeedFactory.getInstances().stop();
                    StockMarketDataFeedFactory.getInstances().start();
                }
            }

        } else if (comTpye.equals("00") || comTpye.equals("01")) {//登陆的是期货交易账户,则需要切换期货行情
            // For types "00" and "01", the feed restarts when either value differs. It also
            // restarts when the values match but Global.userAccount is in
            // Constant.MARKET_ACCOUNT_LIST, so those accounts always reconnect.
            if (!Global.gMarketIp.equals(marketIp) || !Global.gMarketPort.equals(marketPort)
                || Constant.MARKET_ACCOUNT_LIST.contains(Global.userAccount)) {
                //不一致就需要替换全局中的行情ip地址端口，并重新连接行情
                LogUtils.e("登陆切换行情ip----marketIp = " + marketIp + " marketPort = " + marketPort);
                Global.gMarketIp = marketIp;
                Global.gMarketPort = marketPort;
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();

                // The region label is set only when a restart happens; otherwise the previous
                // label stays. Suffixes are tested in the order HK, SG, BJ, and anything else gets
                // the Shanghai label, so broker "X-SG" yields "新加坡:".
                String brokerId = tradeIpBean.getBrokerId();
                if (brokerId.contains("-HK")) {
                    Global.gMarketAddress = "香港:";
                } else if (brokerId.contains("-SG")) {
                    Global.gMarketAddress = "新加坡:";
                } else if (brokerId.contains("-BJ")) {
                    Global.gMarketAddress = "北京:";
                }  else {
                    Global.gMarketAddress = "上海:";
                }
            }
        } else if (comTpye.equals("10")) {//股票账户登陆，切换股票行情
            // For type "10", the whole marketIp and marketPort are compared as given, with no
            // colon splitting and no account-list override.
            if (!Global.gStockMarketIp.equals(marketIp) || !Global.gStockMarketPort.equals(marketPort)) {
                Global.gStockMarketIp = marketIp;
                Global.gStockMarketPort = marketPort;
                StockMarketDataFeedFactory.getInstances().stop();
                StockMarketDataFeedFactory.getInstances().start();

                String brokerId = tradeIpBean.getBrokerId();
                if (brokerId.contains("-HK")) {
                    Global.gStockMarketAddress = "香港:";
                } else if (brokerId.contains("-SG")) {
                    Global.gStockMarketAddress = "新加坡:";
                } else if (brokerId.contains("-BJ")) {
                    Global.gStockMarketAddress = "北京:";
                }  else {
                    Global.gStockMarketAddress = "上海:";
                }

            }

        }
    }

    //行情地址（ip:端口）与全局中不一致时，切换期货行情
    public static void checkCfMarketIp(String marketIp) {
        LogUtils.i("checkCfMarketIp..." + marketIp);
        // A null or colon-free value leaves the futures feed alone. Otherwise the text before the
        // first colon becomes the ip and the rest becomes the port.
        if (marketIp == null) {
            return;
        }

        if (marketIp.contains(":")) {
            int index = marketIp.indexOf(":");

            String futureMarketIp = marketIp.substring(0, index);
            String futureMarketPort = marketIp.substring(index + 1);
            if (Global.gMarketIp.equals(futureMarketIp) && Global.gMarketPort.equals(futureMarketPort)) {
                //登陆账户的期货行情ip地址和端口信息中的期货行情ip地址端口与全局中的一致，不需要重启期货行情

            } else {
                //不一致就需要替换全局中的期货行情ip地址端口，并重新连接期货行情
                Global.gMarketIp = futureMarketIp;
                Global.gMarketPort = futureMarketPort;
                MarketDataFeedFactory.getInstances().stop();
                MarketDataFeedFactory.getInstances().start();
            }
        }
    }

    /**
     * 登录成功以后保存账号（rememberPWChecked 为 true 时写入DB，否则从DB中删除），并记录所用的ip下标
     *
     * @param rememberPWChecked
     * @param commodityType
     * @param tradeIpBean
     */
    public static void saveToTradeAccount(Context context, boolean rememberPWChecked, String commodityType, TradeIpBean tradeIpBean, TradeAccountDao dao, CheckBox cb_remember_PW, Boolean usecheckCodePw, String afterCheckCodePwNStr, String checkCodePwLoginPassWord, int ipIndex) {
        // The method returns without writing anything when the bean or the DAO is missing.
        if (tradeIpBean == null || dao == null)
            return;
        LogUtils.i("保存或更新到数据库。。。");
        TradeAccountBean tradeAccountBean = new TradeAccountBean();
        // The account name comes from a different Global field per type. An unknown type shows a
        // toast and returns before any DB or preference write, so later branches only ever see
        // "00", "10", "01" or "11".
        if (commodityType.equals("00")) {
            tradeAccountBean.setCommodityType("00");
            tradeAccountBean.setAccountName(Global.userAccount);
        } else if (commodityType.equals("10")) {
            tradeAccountBean.setCommodityType("10");
            tradeAccountBean.setAccountName(Global.stockUserAccount);
        } else if (commodityType.equals("01")) {
            tradeAccountBean.setCommodityType("01");
            tradeAccountBean.setAccountName(Global.cfUserAccount);
        } else if (commodityType.equals("11")){
            tradeAccountBean.setCommodityType("11");
            tradeAccountBean.setAccountName(Global.unifiedUserAccount);
        } else {
            ToastUtil.showShort(context.getString(R.string.account_save_fail));
            return;
        }

        tradeAccountBean.setAccountType(tradeIpBean.getBrokerId());
        tradeAccountBean.setAccountId(tradeIpBean.getId());
        //密码加密处理
        String tradeLoginPw = "";
        // The stored password depends on the checkbox, not on rememberPWChecked, which only
        // chooses between add and delete. When the box is unchecked, or encoding throws, the empty
        // string is stored.
        if (cb_remember_PW.isChecked()) {
            tradeAccountBean.setRememberPw(true);
            try {//加密
                // This flag chooses which plaintext is encoded: the check-code variant or the
                // login password.
                if (usecheckCodePw) {
                    tradeLoginPw = Des3Encrypt.encode(afterCheckCodePwNStr);
                } else {
                    tradeLoginPw = Des3Encrypt.encode(checkCodePwLoginPassWord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//不记住交易密码
            tradeAccountBean.setRememberPw(false);
        }
        tradeAccountBean.setPassword(tradeLoginPw);

        // The key joins type, broker id and account name. For example, "10" + "B1" + "123" gives
        // "10B1123", so each save for the same type, broker and account produces the same key.
        tradeAccountBean.setPrimaryKey(tradeAccountBean.getCommodityType() + tradeAccountBean.getAccountType() + tradeAccountBean.getAccountName());
        tradeAccountBean.setUpDateDate(System.currentTimeMillis());

        // rememberPWChecked decides whether the built record is added to, or deleted from, the
        // DAO.
        if (rememberPWChecked) {
            dao.add(tradeAccountBean);
        } else {
            dao.deleteAccount(tradeAccountBean);
        }

        // The server index is kept under a separate preference key per type. Broker "DA-MONI" gets
        // its own keys for types "00" and "10". Type "01" also stores "brokerName,brokerId" when a
        // broker name exists, and the final else can only be type "11" because unknown types
        // returned earlier.
        if (commodityType.equals("00")) {
            if (tradeIpBean.getBrokerId().equals("DA-MONI")) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "moniIpIndex", ipIndex);
            } else {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "ipIndex", ipIndex);
            }

        } else if (commodityType.equals("10")) {
            if (tradeIpBean.getBrokerId().equals("DA-MONI")) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "moniStockIpIndex", ipIndex);
            } else {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "stockIpIndex", ipIndex);
            }

        } else if (commodityType.equals("01")) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "CFipIndex", ipIndex);
            if (tradeIpBean.getBrokerName() != null) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "cfuture_login_ip", tradeIpBean.getBrokerName() + "," + tradeIpBean.getBrokerId());
            }
        } else  {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "unifiedIpIndex", ipIndex);

        }

    }

    // 提示交易密码过期
    public static void showPwOverdurAlert(Context context, boolean isFuture) {
        // On confirm, the dialog navigates to the password-change route, tagged futureOrder or
        // stockOrder. The delay button instead records a new remind time for the futures or stock
        // general type.
        AccessDialog.getInstance().build(context).message(context.getString(R.string.orderpage_modifypassword_notify))
                .setConfirmBtnListener(() -> ARouter.getInstance().build("/shell/UpdateTraderPasswordActivity")
                        .withString("from", isFuture ? "futureOrder" : "stockOrder")
                        .navigation())
                .setCancelBtnListener(context.getResources().getString(R.string.dialog_button_delay),
                        () -> {
                            if (isFuture) {
                                PasswordUtils.updateRemindTime(MarketTpye.GeneralType.FUTURE);
                            } else {
                                PasswordUtils.updateRemindTime(MarketTpye.GeneralType.STOCK);
                            }
                        }).show();
    }

    /**
     * 港股多终端登录提示
     *
     * @param context
     */
    public static void showHKEXMutilLoginAlert(Context context, TraderDataFeed traderDataFeed) {
        // Nothing is shown unless the over-terminal flag was set. Global.HKEXOverMoney is
        // formatted into the message, confirm sends the charge request when a feed was given, and
        // cancel turns the Hong Kong market flag off.
        if (Global.isHKEXIsOverMaxTerminal) {
            String multipleLoginStr = String.format(context.getString(R.string.dialog_market_check1), Global.HKEXOverMoney);
            AccessDialog.getInstance()
                    .build(context)
                    .message(multipleLoginStr)
                    .setConfirmBtnListener(context.getString(R.string.dialog_market_check2), new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            if (traderDataFeed != null) {
                                traderDataFeed.sendHKEXMarketCharge();
                            }
                        }
                    })
                    .setCancelBtnListener(context.getString(R.string.dialog_market_check3), new AccessDialog.CancelBtnListener() {
                        @Override
                        public void onCancel() {
                            // 点击取消则不取港股行情
                            Global.isHKEXMarket = false;
                        }
                    }).show();
        }
    }

    /**
     * 美股多终端登录提示
     *
     * @param context
     */
    public static void showNASDMutilLoginAlert(Context context, StockTraderDataFeed stockTraderDataFeed) {
        if (Global.isNASDIsOverMaxTerminal) {
            // The value starts at -1, so an empty or unparsable amount stays negative and neither
            // branch runs. A positive amount shows the charge dialog, and an amount within 0.00001
            // of zero turns the US market on with no dialog. For example, "0" sets the flag, while
            // "abc" does nothing.
            float monye = -1;
            if (!CommonUtils.isEmpty(Global.NASDOverMoney)) {
                try {
                    monye = Float.parseFloat(Global.NASDOverMoney);
                } catch (Exception ignore) {
                }
            }

            if (monye > 0) {
                // Amount and currency are joined with a space, so amount "5" and currency "X"
                // appear as "5 X" in the message.
                String multipleLoginStr = String.format(context.getString(R.string.dialog_nasd_market_check), Global.NASDOverMoney + " " + Global.NASDOverCurrency);
                AccessDialog.getInstance()
                        .build(context)
                        .message(multipleLoginStr)
                        .setConfirmBtnListener(context.getString(R.string.dialog_market_check2), new AccessDialog.ConfirmBtnListener() {
                            @Override
                            public void onConfirm() {
                                if (stockTraderDataFeed != null) {
                                    stockTraderDataFeed.sendNASDMarketCharge();
                                }
                            }
                        })
                        .setCancelBtnListener(context.getString(R.string.dialog_market_check3), new AccessDialog.CancelBtnListener() {
                            @Override
                            public void onCancel() {
                                // 点击取消则不取美股行情
                                Global.isStockUSMarket = false;
                            }
                        }).show();
            }else if (monye >= -0.00001 && monye <= 0.00001){// 费用为0时直接开启美股行情
                Global.isStockUSMarket = true;
            }
        }
    }

    /**
     * The given index is returned unchanged when no preferred broker id is recorded, or when it
     * equals the current broker. Otherwise the first list position with that broker id is
     * returned. For example, preferred "B", current "A" and list [A, B, C] give 1, and a preferred
     * id absent from the list keeps the given index.
     */
    public static int getPingBastTradeIP(TradeIpBean tradeIpBean, List<TradeIpBean> brokerList, int ipIndex) {
        if (Global.pingBastTradeIPBrokerId == null || Global.pingBastTradeIPBrokerId.equals(tradeIpBean.getBrokerId())) {
            return ipIndex;
        }

        for (int i=0; i<brokerList.size(); i++) {
            TradeIpBean item = brokerList.get(i);
            if (item.getBrokerId().equals(Global.pingBastTradeIPBrokerId)) {
                ipIndex = i;
                break;
            }
        }

        return ipIndex;
    }

    /**
     * This passes straight to the DAO and does not touch the stored index preferences.
     */
    public static void deleteFromTradeAccount(TradeAccountDao dao, TradeAccountBean tradeAccountBean){
        dao.deleteAccount(tradeAccountBean);
    }

    // ----------------------------- 跳转交易员 ID 网页 ---------------------------------
    public static void showTraderIdWebActivity (Context context) {
        // Nothing happens unless Global.isNeedShowTraderId is set. The page address is read from
        // the system dictionary entry of type COMMON, and credentials are appended as a query
        // string.
        if (Global.isNeedShowTraderId) {
            String site = AccessDbManager.create(SysDictDao.class)
                    .getDescriptionByType("hk_stock_id_gather_web_url", "COMMON");
            LogUtils.e("gggggg----------showTraderIdWebActivity website = " + site);
            // A missing or empty address shows a toast instead of opening a page.
            if (site != null && !CommonUtils.isEmpty(site)) {
                StringBuilder stringBuilder = new StringBuilder(site);

                String extra = null;
                // Whichever part is added first starts with "?", and any later part starts with
                // "&". Passwords go through DesEncrypt.encrypt before being placed in the query.
                if (Global.isLogin) {
                    extra = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                }

                if (Global.isStockLogin) {
                    if (extra == null) {
                        extra = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    } else {
                        extra += "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    }
                }

                // In unified login, a non-empty futures pair replaces any query built so far,
                // including stock parameters added just above. The stock pair is then appended
                // again when present.
                if (Global.isUnifiedLogin) {
                    if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                        extra = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                    }

                    if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                        if (extra == null) {
                            extra = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                        } else {
                            extra += "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                        }
                    }
                }
                // With no logged-in account producing parameters, the method returns without
                // opening the page.
                if (extra == null) {
                    return;
                }

                // The web screen receives the full address plus two fixed extras: from "traderid"
                // and showbottomlayout "1".
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("url", stringBuilder.append(extra).toString());
                intent.putExtra("from", "traderid");
                intent.putExtra("showbottomlayout", "1");
                context.startActivity(intent);
            } else {
                ToastUtil.showShort("一户一码开通网址没有获取到，请退出应用重试");
            }
        }
    }
}
