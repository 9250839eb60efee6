/*
 * Callbacks on the main thread that deliver a speech recognition result, the end of a recognition,
 * or an error code and message.
 */
package com.drateren.newmtrader.activity.voice;

/** 语音识别结果（主线程回调） */
public interface SpeechCallback {
    void recognized(String result);

    /** 一次识别结束（成功或失败之后都会调用） */
    void recognizedEnd();

    void recognizedError(int code, String msg);
}
