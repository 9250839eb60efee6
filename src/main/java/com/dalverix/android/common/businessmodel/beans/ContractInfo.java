/*
 * One row of the contract table. FuturesDao and MyChooseDao copy its fields to and from their
 * tables, and FuturesDao filters on the type codes declared here. Every field starts empty except
 * commodityType.
 */
package com.dalverix.android.common.businessmodel.beans;

/**
 * 合约信息（合约表的一行）。主键为 exchangeNo + contractNo。
 */
public class ContractInfo {
    /** 品种类型：F 外盘期货，CF 国内期货，US 美股，HK 港股，SG 新加坡股，SO 股票期权 */
    public static final String TYPE_FUTURE = "F";
    public static final String TYPE_CFUTURE = "CF";
    public static final String TYPE_US = "US";
    public static final String TYPE_HK = "HK";
    public static final String TYPE_SG = "SG";
    public static final String TYPE_STOCKOPTION = "SO";

    /**
     * Together with contractNo this forms the key, and FuturesDao looks rows up by the two joined
     * as one string, e.g. exchange "AB" and contract "C1" are found with "ABC1".
     */
    private String exchangeNo;
    private String commodityNo;
    private String contractNo;
    private String contractName;
    /**
     * Defaults to TYPE_FUTURE, so a contract written without a type is listed among the exchanges
     * returned by FuturesDao.getExchangeNoList.
     */
    private String commodityType = TYPE_FUTURE;
    /** 主力合约行（如 CL0000）指向的实际合约，普通合约为空 */
    private String mainContractNo;
    /**
     * Decimal places of the price; the tick is fLowerTick units of 10^-fDotNum, e.g. fDotNum 3 and
     * fLowerTick 2 give 2 × 0.001 = 0.002.
     */
    private int fDotNum;
    /** 最小跳动，以 10^-fDotNum 为单位的整数个数（如 5 个 0.01） */
    private double fLowerTick;
    private double fUpperTick;

    public String getExchangeNo() { return exchangeNo; }
    public void setExchangeNo(String exchangeNo) { this.exchangeNo = exchangeNo; }
    public String getCommodityNo() { return commodityNo; }
    public void setCommodityNo(String commodityNo) { this.commodityNo = commodityNo; }
    public String getContractNo() { return contractNo; }
    public void setContractNo(String contractNo) { this.contractNo = contractNo; }
    public String getContractName() { return contractName; }
    public void setContractName(String contractName) { this.contractName = contractName; }
    public String getCommodityType() { return commodityType; }
    public void setCommodityType(String commodityType) { this.commodityType = commodityType; }
    public String getMainContractNo() { return mainContractNo; }
    public void setMainContractNo(String mainContractNo) { this.mainContractNo = mainContractNo; }
    public int getFDotNum() { return fDotNum; }
    public void setFDotNum(int fDotNum) { this.fDotNum = fDotNum; }
    public double getFLowerTick() { return fLowerTick; }
    public void setFLowerTick(double fLowerTick) { this.fLowerTick = fLowerTick; }
    public double getFUpperTick() { return fUpperTick; }
    public void setFUpperTick(double fUpperTick) { this.fUpperTick = fUpperTick; }
}
