/*
 * Callback receiving one of the four connection state codes below with an error message.
 */
package com.drateren.core.net;

public interface ConnectionStateListener {
    int CONNECTION_LOST = 1;  //连接断开
    int RECONNECTED = 2;      //连接恢复
    int SCOKET_CONNECTIONFAIL = 3;   //创建Socket失败
    int SCOKET_SEND_IOException = 4;     //发送数据失败
    void onConnectStateChange(int conState, String errorMsg);
}
