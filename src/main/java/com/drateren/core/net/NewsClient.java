/*
 * Queues each message handed to onMsgReady on an unbounded blocking queue that consumers read from
 * dataQueue, forwards connection state changes to an optional listener, and sends byte arrays or
 * strings encoded to bytes by CommonFunction through the inherited sendData.
 */
package com.drateren.core.net;

import com.drateren.CommonFunction;
import com.drateren.ZDLogger;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NewsClient extends BaseClient {

	private ConnectionStateListener connectionStateListener = null;
    private ZDLogger errorLogger = null;

    /**消息数据队列*/
    public BlockingQueue<byte[]> dataQueue = null;

    public NewsClient(String serverAddr, String serverPort, ZDLogger logger) {
        super(serverAddr, serverPort);
        super.setLogger(logger);
        // Unbounded LinkedBlockingQueue, so put never waits for room; messages pile up until
        // consumers take them.
        dataQueue = new LinkedBlockingQueue<>();
        errorLogger = logger;
    }

	@Override
	public void onMsgReady(byte[] data) {
		try {
			dataQueue.put(data);
		} catch (InterruptedException e) {
            // Interrupted while waiting for the lock: the unbounded queue takes the message without
            // waiting, and the thread keeps its interrupt.
            dataQueue.offer(data);
            Thread.currentThread().interrupt();
            if (errorLogger != null) {
                errorLogger.log(ZDLogger.ERROR, "NewsClient-----1-----" + Arrays.toString(e.getStackTrace()));
            }
		}

	}

	@Override
	public void onConnectStateChange(int conState, String errorMsg) {
		// With no listener set, state changes are silently dropped.
		if(this.connectionStateListener != null){
			this.connectionStateListener.onConnectStateChange(conState, errorMsg);
		}
	}

	/**
	 * Can be set at any time; null stops forwarding.
	 */
	public void setConnectionStateListener(ConnectionStateListener connectionStateListener) {
		this.connectionStateListener = connectionStateListener;
	}

	/**
	 * 发送ASC码消息
	 * @param msg
	 */
	public void sendAsciiMsg(String msg){
		sendData(CommonFunction.asciiStrToNetBytes(msg));
	}

	public void sendUTF8Msg(String msg){
		sendData(CommonFunction.utf8StrToNetBytes(msg));
	}
	
	/**
	 * Sends the bytes as given, without encoding.
	 */
	public void sendMsg(byte[] msg){
		sendData(msg);
	}

}
