/*
 * Listener that VoiceTTSManager notifies when each spoken passage ends or is skipped.
 */
package com.drateren.newmtrader.activity.voice;

/** 一段语音播报结束 */
public interface VoiceTTSInterface {
    void onCompleted();
}
