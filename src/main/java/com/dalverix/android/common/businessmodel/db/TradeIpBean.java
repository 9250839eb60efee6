/*
 * Broker server entry with an int id, broker id and name, and the market address, each read and
 * written through get/set pairs.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 交易服务器（broker）地址信息
 */
public class TradeIpBean {
    private int id;
    private String brokerId;
    private String brokerName;
    private String marketIp;
    /**
     * Kept as a string, so it has to be parsed before use as a port number, and nothing here stops
     * it from holding non-numeric text.
     */
    private String marketPort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getMarketIp() {
        return marketIp;
    }

    public void setMarketIp(String marketIp) {
        this.marketIp = marketIp;
    }

    public String getMarketPort() {
        return marketPort;
    }

    public void setMarketPort(String marketPort) {
        this.marketPort = marketPort;
    }
}
