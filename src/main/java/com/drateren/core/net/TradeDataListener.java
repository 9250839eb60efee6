package com.drateren.core.net;

/**
 * Implementations receive the part of a packet that still needs parsing, and may throw.
 */
public interface TradeDataListener {
    /**0表示登陆成功*/
    int LOGON_SUCCESS = 0;
    /**1表示登陆失败*/
    int LOGON_FAIL = 1;
    /**<br>Description:用于接收数据包
     * <br>Param: data --- 需要被解析的数据部分
     * @throws Exception
     */
    void onTradingData(byte[] data) throws Exception;
}
