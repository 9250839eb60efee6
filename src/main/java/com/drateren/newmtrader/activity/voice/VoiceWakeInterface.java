/*
 * Listener that VoiceWakeManager calls on the main thread with a detected wake word or an error
 * code.
 */
package com.drateren.newmtrader.activity.voice;

/** 语音唤醒：result 为识别到的唤醒词 */
public interface VoiceWakeInterface {
    void result(String d);

    void error(int i);
}
