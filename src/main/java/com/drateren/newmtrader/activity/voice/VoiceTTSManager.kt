/*
 * A single shared text-to-speech player. speak() does one of three things: it plays the text at
 * once, it reports completion straight away when the VOICE_SPEECH switch is off, or it stores the
 * text and starts the engine. Engine setup, finish and error callbacks are all posted to the
 * main-thread handler, so ready, pending and the listener are only touched on that thread. onInit
 * replays the stored text, or on failure shuts the engine down and still reports completion.
 */
package com.drateren.newmtrader.activity.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.utils.LogUtils
import com.dalverix.android.common.utils.SharePrefUtil
import java.util.Locale

/**
 * 语音播报（TextToSpeech）。引擎初始化完成前要播的文字先记下。每段播报结束（播完、出错，
 * 或“语音播报”开关 VOICE_SPEECH 关闭而不播）都通知 voiceTTSInterface。
 */
object VoiceTTSManager {
    var voiceTTSInterface: VoiceTTSInterface? = null
    /**
     * This is null until init runs and again after destory, so the next speak() builds a fresh
     * engine.
     */
    private var tts: TextToSpeech? = null
    private var ready = false
    /**
     * Only the latest text is kept: speak("a") then speak("b") before setup finishes plays just
     * "b".
     */
    private var pending: String? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context) {
        // A second init while setup is still running returns here, so speak() can call it
        // repeatedly.
        if (tts != null) return
        tts = TextToSpeech(context.applicationContext) { status -> mainHandler.post { onInit(status) } }
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {}

            override fun onDone(utteranceId: String?) {
                mainHandler.post { completed() }
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onError(utteranceId: String?) {
                mainHandler.post { completed() }
            }
        })
    }

    private fun onInit(status: Int) {
        val engine = tts ?: return
        val text = pending
        // The text is taken and cleared first, so it is handled exactly once whichever branch
        // runs.
        pending = null
        if (status == TextToSpeech.SUCCESS) {
            engine.setLanguage(Locale.CHINA)
            ready = true
            if (text != null) speak(text)
        } else {
            LogUtils.e("VoiceTTSManager", "TextToSpeech init failed: $status")
            // After destory, tts is null and the next speak() retries setup; a waiting listener is
            // still told the passage ended.
            destory()
            if (text != null) completed()
        }
    }

    fun speak(text: String) {
        val engine = tts
        if (!SharePrefUtil.getBoolean(null, "VOICE_SPEECH", true)) {
            completed()
        } else if (engine != null && ready) {
            // QUEUE_FLUSH drops whatever is playing, so each call replaces the current passage.
            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice")
        } else {
            pending = text
            init(GlobalBaseApp.getInstance())
        }
    }

    fun stopSpeaking() {
        pending = null
        tts?.stop()
    }

    fun destory() {
        tts?.shutdown()
        tts = null
        ready = false
        pending = null
    }

    private fun completed() {
        voiceTTSInterface?.onCompleted()
    }
}
