/*
 * Listens for one wake word at a time on a daemon thread and hands it to the main thread. start()
 * returns without listening if it is already running or no model file exists at the stored path.
 * The worker stores its Keyword so that stop() on another thread can end the blocking recognition.
 * The finally block clears both fields so start() can run again. onWake either passes the word to
 * the registered listener or opens the assistant screen from the application context.
 */
package com.drateren.newmtrader.activity.voice

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.SharePrefUtil
import com.drateren.newmtrader.activity.IntelligentSpeechActivity
import com.microsoft.cognitiveservices.speech.KeywordRecognitionModel
import com.microsoft.cognitiveservices.speech.KeywordRecognizer
import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import java.io.File

/**
 * 语音唤醒：微软语音 SDK 的离线关键词识别，模型文件路径是设置项 KEY_WAKE_MODEL（应用不带模型，未设置不监听）。
 * 唤醒时页面在前台则回调 voiceWakeInterface，否则置 isLat 并打开语音助手页。SDK 只在 Keyword 里、try 内加载。
 */
object VoiceWakeManager {
    const val KEY_WAKE_MODEL = "voice_wake_model"
    var questionString: String = ""
    var isLat = false
    /**
     * Volatile because the worker clears it while the main thread reads it in start().
     */
    @Volatile
    var isListening = false
    var voiceWakeInterface: VoiceWakeInterface? = null
    @Volatile
    private var keyword: Keyword? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun start() {
        val model = SharePrefUtil.get(null, KEY_WAKE_MODEL, "") as String
        if (isListening || !File(model).isFile) return
        // It is set before the thread starts, so a second start() in between sees true and
        // returns.
        isListening = true
        val thread = Thread {
            try {
                val word = Keyword().also { keyword = it }.listen(model)
                // A null word means recognition ended without a keyword, so nothing is posted.
                if (word != null) mainHandler.post { onWake(word) }
            } catch (t: Throwable) {
                LogUtils.e("VoiceWakeManager", t.toString())
                mainHandler.post { voiceWakeInterface?.error(-1) }
            } finally {
                keyword = null
                isListening = false
            }
        }
        thread.isDaemon = true
        thread.start()
    }

    /** 麦克风让给语音识别 */
    fun stop() {
        runCatching { keyword?.stop() }
    }

    private fun onWake(word: String) {
        val wake = voiceWakeInterface
        if (wake != null) {
            wake.result(word)
        } else {
            isLat = true
            val context = GlobalBaseApp.getInstance()
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context, not an activity.
            context.startActivity(Intent(context, IntelligentSpeechActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private class Keyword {
        @Volatile
        private var recognizer: KeywordRecognizer? = null

        fun listen(modelFile: String): String? =
            AudioConfig.fromDefaultMicrophoneInput().use { audio ->
                KeywordRecognitionModel.fromFile(modelFile).use { model ->
                    KeywordRecognizer(audio).use {
                        // Published before the blocking call, so stop() on another thread can
                        // reach it.
                        recognizer = it
                        val result = it.recognizeOnceAsync(model).get()
                        if (result.reason == ResultReason.RecognizedKeyword) result.text else null
                    }
                }
            }

        fun stop() {
            // Blocks until the SDK completes the stop; the outer stop() swallows any failure, and
            // does nothing while no Keyword exists.
            recognizer?.stopRecognitionAsync()?.get()
        }
    }
}
