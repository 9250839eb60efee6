/*
 * Live quote of one contract held in public fields: prices and changes are kept as strings, while
 * the decimal count and tick stay numeric like those in ContractInfo.
 */
package com.dalverix.android.common.businessmodel.beans;

/**
 * 一个合约的实时行情，Global.contractMarketMap 的值（键为交易所 + 合约）
 */
public class MarketContract {
    public String exchangeNo;
    public String contractNo;
    public String currPrice;
    /** 涨跌 */
    public String fallrise;
    /** 涨跌幅，带 % */
    public String rose;
    public String high;
    public String low;
    public String open;
    public String oldClose;
    public String todayClose;
    public String volume;
    public int FDotNum;
    public double FLowerTick;
}
