/*
 * Option-contract record with get/set pairs only. code links it to its OptionCommodityBean, whose
 * code is exchange number plus commodity number, while the other fields match the contract fields
 * of ContractInfo.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 期权合约；code 为所属期权品种（OptionCommodityBean.code）
 */
public class OptionBean {
    /**
     * Not checked against any commodity here, so a contract can carry a code that has no
     * option-commodity row.
     */
    private String code;
    private String exchangeNo;
    private String commodityNo;
    private String contractNo;
    private String contractName;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getExchangeNo() { return exchangeNo; }
    public void setExchangeNo(String exchangeNo) { this.exchangeNo = exchangeNo; }
    public String getCommodityNo() { return commodityNo; }
    public void setCommodityNo(String commodityNo) { this.commodityNo = commodityNo; }
    public String getContractNo() { return contractNo; }
    public void setContractNo(String contractNo) { this.contractNo = contractNo; }
    public String getContractName() { return contractName; }
    public void setContractName(String contractName) { this.contractName = contractName; }
}
