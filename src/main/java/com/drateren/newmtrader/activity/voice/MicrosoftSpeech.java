/*
 * Listens for one Chinese utterance through the Microsoft Speech SDK on a daemon thread, using a
 * key and region read from preferences. recognizeFromMicrophone first stops any earlier session
 * and calls VoiceWakeManager.INSTANCE.stop(). It then runs a Session that ends at the first
 * recognized sentence, a cancellation, a stop call or 15 seconds. The latch in listening ties
 * these together: counting it down ends the session, and only the thread of the latch still in
 * listening posts recognizedError/recognizedEnd to the main thread.
 */
package com.drateren.newmtrader.activity.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.microsoft.cognitiveservices.speech.CancellationReason;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 语音识别：微软语音 SDK 从麦克风听一句话（最长 15 秒）。密钥、区域是设置项 KEY_SPEECH_KEY/REGION，应用不带；
 * 未设置、SDK 加载不了或连不上服务时以 recognizedError + recognizedEnd 结束。SDK 只在 Session 里、try 内加载。
 */
public class MicrosoftSpeech {
    public static final String KEY_SPEECH_KEY = "voice_speech_key";
    public static final String KEY_SPEECH_REGION = "voice_speech_region";
    private final SpeechCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each start and read from worker threads, hence volatile.
     */
    private volatile CountDownLatch listening;

    public MicrosoftSpeech(SpeechCallback callback) {
        this.callback = callback;
    }

    public void recognizeFromMicrophone(Context context) {
        // Counting down the old latch ends that session's wait; its thread then sees that
        // listening has changed and makes no callback.
        stopRecognizeFromMicrophone();
        String key = (String) SharePrefUtil.get(context, KEY_SPEECH_KEY, "");
        String region = (String) SharePrefUtil.get(context, KEY_SPEECH_REGION, "");
        // A missing key or region ends at once with code -1 on the main thread, before the
        // microphone or the SDK is touched.
        if (CommonUtils.isEmpty(key) || CommonUtils.isEmpty(region)) {
            end(-1, "speech key or region not set");
            return;
        }
        VoiceWakeManager.INSTANCE.stop();
        CountDownLatch latch = new CountDownLatch(1);
        listening = latch;
        Thread thread = new Thread(() -> {
            Session session = new Session();
            try {
                session.run(this, key, region, latch);
            } catch (Throwable t) {
                session.errorCode = -2;
                session.error = String.valueOf(t);
            }
            // 被新一次识别取代的会话不再回调
            if (listening == latch) {
                end(session.errorCode, session.error);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void stopRecognizeFromMicrophone() {
        // listening is not cleared here, so the stopped session still reports its end.
        CountDownLatch latch = listening;
        if (latch != null) {
            latch.countDown();
        }
    }

    public void onDestroy() {
        stopRecognizeFromMicrophone();
    }

    /** 在主线程回调 */
    private void end(int code, String error) {
        // A normal end logs "0 null" and posts only recognizedEnd, because recognizedError needs a
        // non-null error.
        LogUtils.e("MicrosoftSpeech", code + " " + error);
        mainHandler.post(() -> {
            if (error != null) {
                callback.recognizedError(code, error);
            }
            callback.recognizedEnd();
        });
    }

    /** 第一句结果、出错、停止或超时即结束 */
    private static final class Session {
        /**
         * Written by the SDK's cancel listener and read by the recognition thread after run
         * returns, so they must be volatile.
         */
        volatile String error;
        volatile int errorCode;

        void run(MicrosoftSpeech owner, String key, String region, CountDownLatch latch) throws Exception {
            // try-with-resources closes the recognizer, the audio and then the config in reverse
            // order, even when run throws.
            try (SpeechConfig config = SpeechConfig.fromSubscription(key, region)) {
                config.setSpeechRecognitionLanguage("zh-CN");
                try (AudioConfig audio = AudioConfig.fromDefaultMicrophoneInput();
                     SpeechRecognizer recognizer = new SpeechRecognizer(config, audio)) {
                    recognizer.recognized.addEventListener((s, e) -> {
                        String text = e.getResult().getText();
                        // The getCount check passes only the first recognized sentence to the
                        // callback; results for other reasons, and later sentences, are ignored.
                        if (e.getResult().getReason() == ResultReason.RecognizedSpeech && latch.getCount() > 0) {
                            latch.countDown();
                            owner.mainHandler.post(() -> owner.callback.recognized(text));
                        }
                    });
                    recognizer.canceled.addEventListener((s, e) -> {
                        // Only error cancellations record a code and details; other cancellations
                        // just end the session without an error.
                        if (e.getReason() == CancellationReason.Error) {
                            errorCode = e.getErrorCode().getValue();
                            error = e.getErrorDetails();
                        }
                        latch.countDown();
                    });
                    // get() blocks until recognition has started, so a failure to start throws
                    // here and is reported as code -2.
                    recognizer.startContinuousRecognitionAsync().get();
                    // The timeout result is ignored, so after 15 seconds the session ends like a
                    // normal stop, with only recognizedEnd.
                    latch.await(15, TimeUnit.SECONDS);
                    recognizer.stopContinuousRecognitionAsync().get();
                }
            }
        }
    }
}
