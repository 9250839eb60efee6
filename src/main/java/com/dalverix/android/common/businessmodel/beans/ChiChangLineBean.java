/*
 * Plain data holder for one position marker on the intraday chart: market category, direction
 * code, held quantity and open price, each read and written through get/set pairs named after the
 * m-prefixed fields.
 */
package com.dalverix.android.common.businessmodel.beans;

import com.dalverix.android.common.business.market.MarketTpye;

/**
 * 分时图上的一条持仓标注
 */
public class ChiChangLineBean {
    private MarketTpye.GeneralType generalType;
    /** 1 买，2 卖，0 未定 */
    private int mBuyOrSale;
    private int mHoldNum;
    private float mOpenPrice;

    public MarketTpye.GeneralType getGeneralType() { return generalType; }
    public void setGeneralType(MarketTpye.GeneralType generalType) { this.generalType = generalType; }
    public int getmBuyOrSale() { return mBuyOrSale; }
    /**
     * Stores any int; nothing here limits it to the three codes listed on the field.
     */
    public void setmBuyOrSale(int mBuyOrSale) { this.mBuyOrSale = mBuyOrSale; }
    public int getmHoldNum() { return mHoldNum; }
    public void setmHoldNum(int mHoldNum) { this.mHoldNum = mHoldNum; }
    public float getmOpenPrice() { return mOpenPrice; }
    public void setmOpenPrice(float mOpenPrice) { this.mOpenPrice = mOpenPrice; }
}
