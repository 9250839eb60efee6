/*
 * Option-commodity row that OptionCommodityDao writes wholesale from the download and reads back
 * by code; the DAO returns a bean even when no row exists.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 期权品种；code = 交易所 + 品种号，updateTime 为其合约列表的更新时间
 */
public class OptionCommodityBean {
    private String code;
    private String exchangeNo;
    private String commodityNo;
    private String commodityName;
    /**
     * Null after OptionCommodityDao.getOptionCommodityBean when the code has no local row, which
     * is how a missing commodity shows; a stored null looks the same.
     */
    private String updateTime;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getExchangeNo() { return exchangeNo; }
    public void setExchangeNo(String exchangeNo) { this.exchangeNo = exchangeNo; }
    public String getCommodityNo() { return commodityNo; }
    public void setCommodityNo(String commodityNo) { this.commodityNo = commodityNo; }
    public String getCommodityName() { return commodityName; }
    public void setCommodityName(String commodityName) { this.commodityName = commodityName; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}
