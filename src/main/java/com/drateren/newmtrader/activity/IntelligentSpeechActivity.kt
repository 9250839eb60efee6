/*
 * Runs the voice assistant chat screen. Questions come from typed text, tapped suggestions,
 * wake-word handoffs or speech recognition. Each question becomes a "P" row in messageList and is
 * recorded through VoiceDataUtil. sendMsg then appends a loading row and posts the question with
 * VoiceHttpUtil. A successful reply goes through parseVoiceMarketQuery, which can turn it into a
 * futures quote from Global.contractMarketMap, a permission or login prompt, or a chart jump. The
 * spoken and displayed answer replaces the first loading row. VoiceTTSManager, VoiceWakeManager
 * and the speech recognizer are shared with this screen through callbacks that are set in onResume
 * or startspeechAndLat and cleared in onPause or after use.
 */
package com.drateren.newmtrader.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import com.dalverix.android.common.base.BaseActivity
import com.dalverix.android.common.base.Global
import com.dalverix.android.common.business.market.MarketUtils
import com.dalverix.android.common.business.voice.VoiceDataUtil
import com.dalverix.android.common.business.voice.VoiceHttpUtil
import com.dalverix.android.common.businessmodel.http.jsonbean.VoiceCommInfoBean
import com.dalverix.android.common.db.beandao.FuturesDao
import com.dalverix.android.common.db.beandao.SysDictDao
import com.dalverix.android.common.db.manager.AccessDbManager
import com.dalverix.android.common.event.EventBusUtil
import com.dalverix.android.common.http.BaseUrl
import com.dalverix.android.common.jumper.AccessJumper
import com.dalverix.android.common.language.LanguagesManager
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory
import com.dalverix.android.common.utils.ActivityUtils
import com.dalverix.android.common.utils.CommonUtils
import com.dalverix.android.common.utils.PermissionUtils
import com.dalverix.android.common.utils.SharePrefUtil
import com.dalverix.android.common.utils.ToastUtil
import com.dalverix.android.common.view.dialog.MainTradeLoginDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.drateren.newmtrader.R
import com.drateren.newmtrader.activity.my.FeedbackActivity
import com.drateren.newmtrader.activity.voice.MicrosoftSpeech
import com.drateren.newmtrader.activity.voice.SpeechCallback
import com.drateren.newmtrader.activity.voice.VoiceTTSInterface
import com.drateren.newmtrader.activity.voice.VoiceTTSManager
import com.drateren.newmtrader.activity.voice.VoiceWakeInterface
import com.drateren.newmtrader.activity.voice.VoiceWakeManager
import com.drateren.newmtrader.adapter.VoiceMessageAdapter
import com.drateren.newmtrader.databinding.ActivityIntelligentSpeechBinding

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Chat screen that keeps the conversation list, the speech on/off toggle and the hand-offs between
 * speech output, wake listening and recognition.
 */
class IntelligentSpeechActivity : BaseActivity() {
    /**
     * Nullable until layoutView inflates it, so every view access goes through safe calls and does
     * nothing while it is null.
     */
    var binding: ActivityIntelligentSpeechBinding? = null
    lateinit var voiceListAdapter: VoiceMessageAdapter
    /**
     * Backing list passed to VoiceMessageAdapter. Rows are appended or replaced here, followed by
     * a notify call on the adapter.
     */
    val messageList = ArrayList<VoiceCommInfoBean>()
    /**
     * Mirrors the "VOICE_SPEECH" preference, which defaults to true, and decides whether the right
     * action bar icon shows open or closed.
     */
    var isSpeak = false

    /**
     * Inflates the view binding that onCreate and the callbacks use; layoutId returns 0 alongside
     * it.
     */
    override fun layoutView(): View {
        binding = ActivityIntelligentSpeechBinding.inflate(layoutInflater)
        return binding!!.root
    }

    /**
     * Returns 0; the screen's view comes from layoutView.
     */
    override fun layoutId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first, so binding can be read through safe calls everywhere below.
        super.onCreate(savedInstanceState)
        // The adapter is built before any listener or history load, because those paths call
        // notify on it.
        voiceListAdapter = VoiceMessageAdapter(this, messageList)
        //指导视频
        binding?.ivActionbarRight2?.setOnClickListener { gotoDaHelperGuideVideo() }
        // The guide video opens automatically only on the first visit. The flag is written false
        // right after, so later visits need the second action bar icon.
        val voiceSpeechIsFirstRun = SharePrefUtil.getBoolean(this,
            "VOICE_SPEECH_IS_FIRST_RUN",
            true)
        if (voiceSpeechIsFirstRun) {
            gotoDaHelperGuideVideo()
            SharePrefUtil.put(this, "VOICE_SPEECH_IS_FIRST_RUN", false)
        }
        // Restores the speech preference and picks the matching icon before the toggle listener is
        // attached.
        isSpeak = SharePrefUtil.getBoolean(this, "VOICE_SPEECH", true)
        if (isSpeak) {
            binding?.ivActionbarRight?.setImageResource(R.mipmap.voice_open)
        } else {
            binding?.ivActionbarRight?.setImageResource(R.mipmap.voice_close)
        }
        // Toggling off stores false and tears down VoiceTTSManager. Toggling on stores true and
        // initializes it again with this activity.
        binding?.ivActionbarRight?.setOnClickListener {
            if (isSpeak) {
                isSpeak = false

                SharePrefUtil.put(this, "VOICE_SPEECH", false)
                binding?.ivActionbarRight?.setImageResource(R.mipmap.voice_close)
                VoiceTTSManager.destory()
            } else {
                isSpeak = true
                SharePrefUtil.put(this, "VOICE_SPEECH", true)
                binding?.ivActionbarRight?.setImageResource(R.mipmap.voice_open)
                VoiceTTSManager.init(this)
            }
        }
        //点击猜你想问
        voiceListAdapter.setVoiceMessageAdapterClick(object :
            VoiceMessageAdapter.VoiceMessageAdapterClick {
            // Called when a suggested question is tapped. The text is shown and recorded as a "P"
            // (user) row, then sent exactly like typed input.
            override fun onHlepClick(s: String) {
                val bean = VoiceCommInfoBean()
                bean.type = "P"
                bean.content = s
                messageList.add(bean)
                VoiceDataUtil.addVoiceCommInfoList(bean)
                sendMsg(s)
            }
        })
        //编辑框回车 键盘隐藏  发送消息
        binding?.send?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Reacts only to the IME send action. The keyboard is hidden before the text is
                // read.
                CommonUtils.hideInputMethod(this, binding?.send)
                val bean = VoiceCommInfoBean()
                bean.type = "P"
                bean.content = binding?.send?.text?.trim().toString()
                // Blank input after trimming is not added or sent. The box is still cleared of
                // focus either way.
                if (!TextUtils.isEmpty(bean.content)) {
                    binding?.send?.text?.clear()
                    // This row is added through the adapter's datas rather than messageList
                    // directly; sendMsg then appends the loading row and refreshes.
                    voiceListAdapter.datas.add(bean)
                    VoiceDataUtil.addVoiceCommInfoList(bean)
                    sendMsg(bean.content)
                }
                binding?.send?.clearFocus()
            }
            // Returning false leaves the editor's default action handling in place.
            false
        }
        //编辑框触摸监听 向上滑动
        binding?.send?.setOnTouchListener(View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    // On finger lift, waits 200 ms and then smoothly scrolls the list to its last
                    // row (itemCount - 1). Returning false lets the edit box still take the touch.
                    binding?.bottomRe?.postDelayed({
                        binding?.bottomRe?.adapter?.apply {
                            binding?.bottomRe?.smoothScrollToPosition(itemCount - 1)
                        }
                    }, 200)
                }
            }
            false
        })
        //关闭页面
        binding?.ivActionbarLeft?.setOnClickListener { finish() }
        //帮助
        binding?.help?.setOnClickListener {
            // Opens the explanation screen; nothing is passed in the intent.
            startActivity(Intent(this@IntelligentSpeechActivity, IntelligentExplainActivity::class.java))
        }
        //设置
        binding?.setting?.setOnClickListener {
            startActivity(
                Intent(
                    this@IntelligentSpeechActivity,
                    IntelligentSettingActivity::class.java
                )
            )
        }
        // Toggles the bottom menu. When it opens, the list jumps to its last row and the toggle
        // icon turns 45 degrees; when it closes, the icon returns to 0.
        binding?.show?.setOnClickListener {
            if (binding?.bottomMenu?.visibility == View.VISIBLE) {
                binding?.bottomMenu?.visibility = View.GONE
                binding?.show?.rotation = 0f
            } else {
                binding?.bottomRe?.adapter?.apply {
                    binding?.bottomRe?.scrollToPosition(itemCount - 1)
                }
                binding?.bottomMenu?.visibility = View.VISIBLE
                binding?.show?.rotation = 45f
            }
        }
        // Adds a greeting row at index 0 before any history, with type "A" and classification "N".
        // getVoiceTips success only refreshes position 0, which relies on this row staying first.
        val voiceCommInfoBean = VoiceCommInfoBean()
        voiceCommInfoBean.type = "A"
        voiceCommInfoBean.classification = "N"
        messageList.add(voiceCommInfoBean)
        // The tips request is made with "0"; failure is ignored and the greeting row stays as
        // created.
        VoiceHttpUtil.getVoiceTips(
            "0",
            object : VoiceHttpUtil.GetVoiceTipsResponse() {
                override fun getVoiceTipsSuccess(`object`: Any) {
                    voiceListAdapter.notifyItemChanged(0)
                }

                override fun getVoiceTipsFail(msg: String) {}
            })
        // Uses the cached history when VoiceDataUtil already has entries. Otherwise history loads
        // asynchronously and is appended after the greeting once the server replies.
        if (VoiceDataUtil.getVoiceCommInfoList().isEmpty()) {
            VoiceHttpUtil.getVoiceHistory(object : VoiceHttpUtil.GetVoiceHistoryResponse() {
                override fun getVoiceHistorySuccess(`object`: Any) {
                    messageList.addAll(VoiceDataUtil.getVoiceCommInfoList())
                    voiceListAdapter.notifyDataSetChanged()
                }

                override fun getVoiceHistoryFail(msg: String) {}
            })
        } else {
            // Cached history is appended synchronously, so the scroll below already reaches its
            // last entry.
            messageList.addAll(VoiceDataUtil.getVoiceCommInfoList())
        }
        // The adapter is attached only after the list is filled, then the view jumps to the newest
        // row.
        binding?.bottomRe?.adapter = voiceListAdapter
        voiceListAdapter.notifyDataSetChanged()
        binding?.bottomRe?.adapter?.apply {
            binding?.bottomRe?.scrollToPosition(itemCount - 1)
        }

        //客服
        binding?.kefu?.setOnClickListener {
            // The online service address is read from the system dictionary on each tap and handed
            // to BaseUrl.kefu.
            val descriptionByType = AccessDbManager.create(
                SysDictDao::class.java
            ).getDescriptionByType("online_service_addr")
            BaseUrl.kefu(this@IntelligentSpeechActivity, descriptionByType)
        }
        //投诉建议
        binding?.feedback?.setOnClickListener {
            // Feedback opens only when the write/read storage check passes; otherwise a short
            // toast explains the missing permission.
            if (ActivityUtils.checkWriteReadPermission(this@IntelligentSpeechActivity)) {
                startActivity(
                    Intent(
                        this@IntelligentSpeechActivity,
                        FeedbackActivity::class.java
                    )
                )
            } else {
                ToastUtil.showShort(getString(R.string.mainsetactivity_nowrite_permission))
            }
        }
        // Starts one recognition round; the button stays disabled until recognizedEnd.
        binding?.microphone?.setOnClickListener {
            //微软语音识别
            startLat()
        }
    }

    /**
     * Begins a recognition round. It stops any speech output so playback is not captured, swaps
     * the mic icon, disables the button and starts the listening animation before starting
     * microphone recognition. Results and the end of the round arrive through callback.
     */
    fun startLat() {
        //点击开始录音
        VoiceTTSManager.stopSpeaking()
        binding?.microphone?.setImageResource(R.mipmap.speech_voice_no)
        binding?.microphone?.isEnabled = false
        binding?.imageView?.visibility = View.VISIBLE
        (binding?.imageView?.drawable as AnimationDrawable).start()
        microsoftSpeech.recognizeFromMicrophone(this)
    }

    /**
     * Stops microphone recognition; used before the wake-word flow starts a new spoken prompt.
     */
    fun stopLat() {
        microsoftSpeech.stopRecognizeFromMicrophone()
    }

    /**
     * Picks up work handed over by VoiceWakeManager while this screen was not in front.
     */
    override fun onResume() {
        super.onResume()
        //语音识别结果
        if (!TextUtils.isEmpty(VoiceWakeManager.questionString)) {
            val bean = VoiceCommInfoBean()
            bean.type = "P"
            bean.content = VoiceWakeManager.questionString
            messageList.add(bean)
            VoiceDataUtil.addVoiceCommInfoList(bean)
            sendMsg(VoiceWakeManager.questionString)
            VoiceWakeManager.questionString = ""
        }
        //语音唤醒启动语音识别
        if (VoiceWakeManager.isLat) {
            VoiceWakeManager.isLat = false
            startspeechAndLat()
        }
        // Wake-word results start the prompt-then-record flow only while this screen is resumed;
        // onPause removes this interface.
        VoiceWakeManager.voiceWakeInterface = object : VoiceWakeInterface {
            override fun result(d: String) {
                //语音唤醒启动语音识别
                startspeechAndLat()
            }

            override fun error(i: Int) {}
        }
    }

    /**
     * Appends a loading placeholder, scrolls to it and posts the question. The placeholder is what
     * parseVoiceMarketQuery later replaces with the answer, or what the failure path removes.
     */
    private fun sendMsg(content: String) {
        val voiceCommInfoBean = VoiceCommInfoBean()
        voiceCommInfoBean.isLoading = true
        messageList.add(voiceCommInfoBean)
        voiceListAdapter.notifyDataSetChanged()
        binding?.bottomRe?.adapter?.apply {
            binding?.bottomRe?.scrollToPosition(itemCount - 1)
        }
        VoiceHttpUtil.sendVoiceQuestion(content,
            object : VoiceHttpUtil.SendVoiceQuestionResponse() {
                override fun sendVoiceQuestionSuccess(bean: VoiceCommInfoBean) {
                    parseVoiceMarketQuery(bean)
                }

                // On failure, the loop has no break, so it removes the last loading row, then
                // shows the server message as a long toast.
                override fun sendVoiceQuestionFail(msg: String) {
                    //移除最后一个加载中的条目
                    var position = -1
                    for (i in messageList.indices) {
                        if (messageList[i].isLoading) {
                            position = i
                        }
                    }
                    if (position != -1) {
                        messageList.removeAt(position)
                        voiceListAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLong(msg)
                }
            })
    }

    /**
     * 语音唤醒启动语音识别
     */
    private fun startspeechAndLat() {
        // Wake-word flow: recognition is stopped and any speech cut off before the prompt is
        // spoken. The TTS completion callback then starts recording and clears itself, so it fires
        // for this prompt only.
        stopLat()
        VoiceTTSManager.stopSpeaking()
        //TTS播报结束启动录音
        VoiceTTSManager.voiceTTSInterface = object : VoiceTTSInterface {

            override fun onCompleted() {
                startLat()
                VoiceTTSManager.voiceTTSInterface = null
            }
        }
        // The spoken prompt is also added to the list as an assistant ("A") row and recorded, so
        // the chat shows what was said.
        VoiceTTSManager.speak(getString(R.string.voice_tip3))
        val tipBean = VoiceCommInfoBean()
        tipBean.type = "A"
        tipBean.content = getString(R.string.voice_tip3)
        messageList.add(tipBean)
        VoiceDataUtil.addVoiceCommInfoList(tipBean)
        voiceListAdapter.notifyDataSetChanged()
        binding?.bottomRe?.adapter?.apply {
            binding?.bottomRe?.scrollToPosition(itemCount - 1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Detaches the wake callback so wake events are not handled by this screen while it is
        // paused; onResume sets it again.
        VoiceWakeManager.voiceWakeInterface = null
    }

    /**
     * 登录事件，重新解析上次的语音回答
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEventThread(stopEvent: EventBusUtil.OutLoginEvent?) {
        // On a login event whose isType is true, the last server answer is parsed again. A reply
        // that earlier ended in the login prompt can then produce a quote or a permission message.
        if (stopEvent?.isType == true) {
            val bean = VoiceDataUtil.getLastVoiceCommInfoFromServer()
            parseVoiceMarketQuery(bean)
        }
    }

    /**
     * 行情订阅
     */
    private fun reqVoiceMarket(exchangeNo: String, contractNo: String) {
        // Contract numbers ending in "0000" are not subscribed.
        if (contractNo.endsWith("0000")) return
        // The wanted contract is stored globally as "exchangeNo,contractNo" before the request,
        // and the market feed picks which request to issue from Global.userNewMarket.
        Global.reqVoiceMarketContract = "$exchangeNo,$contractNo"
        if (Global.userNewMarket) {
            MarketDataFeedFactory.getInstances().doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T")
        } else {
            MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL)
        }
    }

    /**
     * 解析语音行情查询
     */
    private fun parseVoiceMarketQuery(bean: VoiceCommInfoBean) {
        // Turns a server reply into the final answer text. Only classification "M" is looked up as
        // a contract and "N" gets a fixed tip; any other classification keeps the server content.
        // The method may post itself again, open a login dialog or jump to a chart and return
        // early. Otherwise it stores the reply as the last server answer and records, speaks and
        // shows it.
        val classification = bean.getClassification()
        // Default answer, used when quotes never arrive after the retries below.
        var content = getString(R.string.voice_speech_text)
        val loginContentTip = getString(R.string.voice_speech_text1)
        val subscribeContentTip = getString(R.string.voice_speech_text2)
        val noPermissionContentTip = getString(R.string.voice_speech_text3)
        val noContractContentTip = getString(R.string.voice_speech_text4)
        var loginTipBean: VoiceCommInfoBean? = null
        // Market reply: exchangeNo + code is the primary key of the local futures contract table.
        if ("M" == classification) {
            val exchangeNo = bean.exchangeNo
            var contractNo = bean.getCode()
            val marketType = bean.getMarketType()
            val marketTypeSub = bean.getMarketTypeSub()
            var contractInfo =
                AccessDbManager.create(FuturesDao::class.java).getContractInfoByPrimaryKey(
                    exchangeNo + contractNo)
            //没找到
            if (contractInfo == null) {
                contractInfo =
                    AccessDbManager.create(FuturesDao::class.java).getContractInfoByPrimaryKey(
                        exchangeNo + contractNo)
            }
            //找到期货合约
            if (contractInfo != null) {
                //获取主力合约
                val voiceMainContractInfo = MarketUtils.getVoiceMainContractInfo(contractInfo)
                // When a main contract is found, later quote lookups and the subscription use its
                // number instead of the asked code.
                if (voiceMainContractInfo != null) {
                    contractNo = voiceMainContractInfo.contractNo
                }
                //没行情，去请求
                if (!Global.contractMarketMap.containsKey(exchangeNo + contractNo)) {
                    // A subscription is requested as soon as no quote is cached, whatever
                    // marketType is, so a later retry or login re-parse can find data.
                    reqVoiceMarket(exchangeNo, contractNo)
                }
                // "M" marketType means a quote answer. Other types fall to the chart branch below.
                if ("M" == marketType) {//行情
                    //有权限
                    if (PermissionUtils.havePermission(contractInfo)) {
                        //有行情
                        if (Global.contractMarketMap.containsKey(exchangeNo + contractNo)) {
                            //获取行情
                            val contractMarket =
                                Global.contractMarketMap[exchangeNo + contractNo]
                            // Copies the contract's decimal places and tick size onto the cached
                            // quote object before its fields are read.
                            contractMarket?.FDotNum = contractInfo.fDotNum
                            contractMarket?.FLowerTick = contractInfo.fLowerTick
                            val last = contractMarket?.currPrice//现价
                            val z_dif = contractMarket?.fallrise//涨跌
                            val frange = contractMarket?.rose//涨跌幅
                            val fhigh = contractMarket?.high//最高价
                            val flow = contractMarket?.low//最低价
                            val fopen = contractMarket?.open //开价
                            val priceContentTip = getString(R.string.voice_speech_text5)
                            val fhighContentTip = getString(R.string.voice_speech_text6)
                            val flowContentTip = getString(R.string.voice_speech_text7)
                            val openContentTip = getString(R.string.voice_speech_text8)
                            val z_rangeContentTip = getString(R.string.voice_speech_text9)
                            val diffContentTip = getString(R.string.voice_speech_text10)
                            val upDiffContentTip = getString(R.string.voice_speech_text11)
                            val rangeContentTip = getString(R.string.voice_speech_text12)
                            val upRangeContentTip = getString(R.string.voice_speech_text13)
                            val fMarketContentTip = getString(R.string.voice_speech_text14)
                            val noMarketContentTip = getString(R.string.voice_speech_text15)
                            val chousshangContentTip = getString(R.string.voice_speech_text16)
                            val nSubscribeContentTip = getString(R.string.voice_speech_text17)
                            var richContent: String? = ""
                            // The sign of the change value picks the colors: above 0 uses upColor,
                            // below 0 downColor, and 0 builds no colored text.
                            val upOrDown = CommonUtils.getFloat(z_dif)
                            var upColor = "<font color=\"#00AA3B\">"
                            var downColor = "<font color=\"#FF424A\">"
                            // The two font tags are swapped unless "rise_fall_color_ch" is true.
                            // The default false therefore gives the swapped pair.
                            if (!SharePrefUtil.getBoolean(BaseActivity.getBaseActivity(),
                                    "rise_fall_color_ch",
                                    false)
                            ) {
                                upColor = "<font color=\"#FF424A\">"
                                downColor = "<font color=\"#00AA3B\">"
                            }
                            // "A" asks for the full quote. Example with up tag U and change 12 >
                            // 0: content becomes
                            // code+priceTip+3500+"；"+diffTip+12+"；"+rangeTip+"0.34%". richContent
                            // holds the same parts with each value wrapped as U+value+"</font>".
                            if ("A" == marketTypeSub) {
                                if (CommonUtils.isCurrPriceEmpty(last)) {
                                    richContent = ""
                                } else {
                                    content = contractNo + priceContentTip + last
                                    if (CommonUtils.isCurrPriceEmpty(z_dif)) {
                                        richContent = ""
                                    } else {
                                        content = "$content；"
                                        if (upOrDown > 0) {
                                            richContent =
                                                contractNo + priceContentTip + upColor + last + "</font>；"
                                            content += diffContentTip + z_dif + "；"
                                            richContent =
                                                richContent + diffContentTip + upColor + z_dif + "</font>；"
                                            content += rangeContentTip + frange
                                            richContent =
                                                richContent + rangeContentTip + upColor + frange + "</font>"
                                        } else if (upOrDown < 0) {
                                            richContent =
                                                contractNo + priceContentTip + downColor + last + "</font>；"
                                            content += upDiffContentTip + z_dif + "；"
                                            richContent =
                                                richContent + upDiffContentTip + downColor + z_dif + "</font>；"
                                            content += upRangeContentTip + frange
                                            richContent =
                                                richContent + upRangeContentTip + downColor + frange + "</font>"
                                        } else {
                                            // With a zero change only the plain text gains the
                                            // change and range parts; richContent stays empty and
                                            // is not set on the bean.
                                            content += diffContentTip + z_dif + "；"
                                            content += rangeContentTip + frange
                                        }
                                    }
                                }
                            } else if ("C" == marketTypeSub) {
                                // "C" gives the last price only. It is colored by the change sign,
                                // and a zero change leaves richContent empty.
                                if (CommonUtils.isCurrPriceEmpty(last)) {
                                    richContent = ""
                                } else {
                                    content = contractNo + priceContentTip + last
                                    if (upOrDown > 0) {
                                        richContent =
                                            contractNo + priceContentTip + upColor + last + "</font>"
                                    } else if (upOrDown < 0) {
                                        richContent =
                                            contractNo + priceContentTip + downColor + last + "</font>"
                                    } else {
                                        richContent = ""
                                    }
                                }
                            } else if ("H" == marketTypeSub) {
                                // "H" (high), "L" (low) and "O" (open) follow the same pattern as
                                // "C". Each value is still colored by the change sign, not by its
                                // own movement.
                                if (CommonUtils.isCurrPriceEmpty(fhigh)) {
                                    richContent = ""
                                } else {
                                    content = contractNo + fhighContentTip + fhigh
                                    if (upOrDown > 0) {
                                        richContent =
                                            contractNo + fhighContentTip + upColor + fhigh + "</font>"
                                    } else if (upOrDown < 0) {
                                        richContent =
                                            contractNo + fhighContentTip + downColor + fhigh + "</font>"
                                    } else {
                                        richContent = ""
                                    }
                                }
                            } else if ("L" == marketTypeSub) {
                                if (CommonUtils.isCurrPriceEmpty(flow)) {
                                    richContent = ""
                                } else {
                                    content = contractNo + flowContentTip + flow
                                    if (upOrDown > 0) {
                                        richContent =
                                            contractNo + flowContentTip + upColor + flow + "</font>"
                                    } else if (upOrDown < 0) {
                                        richContent =
                                            contractNo + flowContentTip + downColor + flow + "</font>"
                                    } else {
                                        richContent = ""
                                    }
                                }
                            } else if ("O" == marketTypeSub) {
                                if (CommonUtils.isCurrPriceEmpty(fopen)) {
                                    richContent = ""
                                } else {
                                    content = contractNo + openContentTip + fopen
                                    if (upOrDown > 0) {
                                        richContent =
                                            contractNo + openContentTip + upColor + fopen + "</font>"
                                    } else if (upOrDown < 0) {
                                        richContent =
                                            contractNo + openContentTip + downColor + fopen + "</font>"
                                    } else {
                                        richContent = ""
                                    }
                                }
                            } else if ("Z" == marketTypeSub) {
                                // For "Z" the percent sign is stripped only for the emptiness
                                // check; the spoken and shown text keep frange with its "%".
                                if (CommonUtils.isCurrPriceEmpty(frange?.replace("%", ""))) {
                                    richContent = ""
                                } else {
                                    content = contractNo + z_rangeContentTip + frange
                                    if (upOrDown > 0) {
                                        richContent =
                                            contractNo + z_rangeContentTip + upColor + frange + "</font>"
                                    } else if (upOrDown < 0) {
                                        richContent =
                                            contractNo + z_rangeContentTip + downColor + frange + "</font>"
                                    } else {
                                        richContent = ""
                                    }
                                }
                            } else if ("P" == marketTypeSub) {
                                // "P" always answers with the fixed no-quote tip.
                                content = noMarketContentTip
                            } else if ("M" == marketTypeSub) {
                                // "M" sub-type names the commodity and its main contract, then
                                // adds price and change as in "A". Without a main contract it
                                // answers with the not-subscribed tip.
                                if (voiceMainContractInfo != null) {
                                    content = voiceMainContractInfo.getCommodityNo() + chousshangContentTip + contractNo
                                    if (!CommonUtils.isCurrPriceEmpty(last)) {
                                        content = "$content，"
                                        content += contractNo + priceContentTip + last
                                        if (!CommonUtils.isCurrPriceEmpty(z_dif)) {
                                            content = "$content；"
                                            if (upOrDown > 0) {
                                                richContent =
                                                    contractNo + priceContentTip + upColor + last + "</font>；"
                                                content += diffContentTip + z_dif + "；"
                                                richContent =
                                                    richContent + diffContentTip + upColor + z_dif + "</font>；"
                                                content += rangeContentTip + frange
                                                richContent =
                                                    richContent + rangeContentTip + upColor + frange + "</font>"
                                            } else if (upOrDown < 0) {
                                                richContent =
                                                    contractNo + priceContentTip + downColor + last + "</font>；"
                                                content += upDiffContentTip + z_dif + "；"
                                                richContent =
                                                    richContent + upDiffContentTip + downColor + z_dif + "</font>；"
                                                content += upRangeContentTip + frange
                                                richContent =
                                                    richContent + upRangeContentTip + downColor + frange + "</font>"
                                            } else {
                                                content += diffContentTip + z_dif + "；"
                                                content += rangeContentTip + frange
                                            }
                                        }
                                    }
                                } else {
                                    content = nSubscribeContentTip
                                }
                                // Resets contractNo to the looked-up contract's own number, so the
                                // jump link below points at that contract rather than the main
                                // one.
                                contractNo = contractInfo.contractNo
                            } else {
                                // Unknown sub-types give empty content. The empty check near the
                                // end then skips speaking and leaves the loading row in the list.
                                content = ""
                            }
                            bean.content = content
                            if (!CommonUtils.isEmpty(richContent)) {
                                bean.richContent = richContent
                            }
                            // The highlight text and jumpFunction build a link to the chart detail
                            // page, with chart type "T" and cycle "A" fixed for quote answers.
                            bean.highlightContent = fMarketContentTip
                            bean.jumpFunction =
                                "zdgj://contractDetail3?exchangeNo=$exchangeNo&code=$contractNo&charttype=T&chartcycle=A"
                            // Only a completed quote answer is uploaded back to the server.
                            VoiceHttpUtil.uploadVoiceAnswerToServer(bean)
                        } else {
                            // With no quote cached yet, the method re-posts itself after 2000 ms
                            // up to three times, returning early each time with the loading row
                            // kept. On the fourth call the count is back to 0 and the default
                            // answer text is used. Example: counts 0,1,2 retry at 2 s, 4 s and 6
                            // s, and the call at count 3 answers.
                            if (bean.checkMarketInfoCount < 3) {
                                Handler().postDelayed({ parseVoiceMarketQuery(bean) }, 2000)
                                bean.checkMarketInfoCount++
                                return
                            } else {
                                bean.checkMarketInfoCount = 0
                                bean.content = content
                            }
                        }
                    } else {
                        //没权限
                        if (Global.isLogin || Global.isStockLogin || Global.isUnifiedLogin) {
                            // Logged in to any of the three accounts but without contract
                            // permission: the answer points to the option subscribe link.
                            bean.content = noPermissionContentTip
                            bean.highlightContent = subscribeContentTip
                            bean.jumpFunction = "zdgj://optionSubscribe"
                        } else {
                            // Not logged in: the login dialog is shown and a separate assistant
                            // row with the login tip is prepared. The server bean also gets that
                            // text, since the re-parse after login reads it back.
                            val optionSubscribeWarnDialog =
                                MainTradeLoginDialog(this)
                            optionSubscribeWarnDialog.init().show()
                            bean.content = loginContentTip
                            loginTipBean = VoiceCommInfoBean()
                            loginTipBean.type = "A"
                            loginTipBean.content = loginContentTip
                        }
                    }
                } else {
                    // Chart requests of type "T" or "K" drop the question's loading row, jump
                    // straight to the chart and return. Nothing is recorded or spoken.
                    if ("T" == marketType || "K" == marketType) {
                        messageList.firstOrNull { it.isLoading }?.let { messageList.remove(it) }
                        voiceListAdapter.notifyDataSetChanged()
                        // The chart jump passes marketType as the chart type and marketTypeSub as
                        // the cycle, using the contract's own number.
                        val jumpSchema =
                            "zdgj://contractDetail3?exchangeNo=" + exchangeNo + "&code=" + contractInfo.contractNo + "&charttype=" + marketType + "&chartcycle=" + marketTypeSub
                        AccessJumper.innerJumpBySchema(this, jumpSchema)
                        return
                    }
                }
            } else {
                //没找到合约
                bean.content = noContractContentTip
            }
        } else if ("N" == classification) {
            // "N" replies are answered with a fixed tip string and no lookup.
            bean.content = getString(R.string.voice_tip1)
        }
        // Saved before the answer choice below, so onLoginEventThread re-parses the server bean,
        // not the login tip row.
        VoiceDataUtil.setLastVoiceCommInfoFromServer(bean)
        // When the login prompt was built as loginTipBean, that entry is recorded and shown,
        // not the server answer.
        val answerBean = loginTipBean ?: bean
        VoiceDataUtil.addVoiceCommInfoList(answerBean)
        // Only non-empty answers are spoken and shown. With empty content the loading row stays.
        if (!TextUtils.isEmpty(answerBean.content)) {
            VoiceTTSManager.speak(answerBean.content)
            var position = -1
            // Unlike the failure path, this stops at the first loading row and puts the answer in
            // its place, so answers fill placeholders oldest first. With no placeholder left, the
            // answer is appended.
            for (i in messageList.indices) {
                if (messageList[i].isLoading) {
                    position = i
                    break
                }
            }
            if (position != -1) {
                messageList.removeAt(position)
                messageList.add(position, answerBean)
                voiceListAdapter.notifyDataSetChanged()
            } else {
                messageList.add(answerBean)
                voiceListAdapter.notifyDataSetChanged()
            }
            binding?.bottomRe?.adapter?.apply {
                binding?.bottomRe?.scrollToPosition(itemCount - 1)
            }
        }
    }

    //智能指导视频观看
    private fun gotoDaHelperGuideVideo() {
        // The guide video address comes from the system dictionary. Only when it is empty does a
        // built-in address get chosen: the English one for a US-English app language, the other
        // one for any other language.
        var videouri =
            AccessDbManager.create(SysDictDao::class.java).daHelperGuideVideo
        if (CommonUtils.isEmpty(videouri)) {
            if (LanguagesManager.equalsLanguage(LanguagesManager.getAppLanguage(this),
                    Locale.US)) {
                videouri =
                    "https://media.example/video/guide_en/720p/mp4/file.mp4"
            } else {
                videouri =
                    "https://media.example/video/guide_zh/720p/mp4/file.mp4"
            }
        }
        // Opens the shell video player route with the chosen address as the "videouri" extra.
        ARouter.getInstance().build("/shell/VideoPlayActivity")
            .withString("videouri", videouri).navigation()
    }

    //语音识别回调
    val callback: SpeechCallback = object : SpeechCallback {
        // Property initializers run in declaration order, so this object exists before
        // microsoftSpeech below is built with it. A non-empty recognized phrase is added as a user
        // row, recorded and sent like typed text.
        override fun recognized(result: String) {
            if (!TextUtils.isEmpty(result)) {
                val bean = VoiceCommInfoBean()
                bean.type = "P"
                bean.content = result
                messageList.add(bean)
                VoiceDataUtil.addVoiceCommInfoList(bean)
                sendMsg(result)
            }
        }

        // Ends a recognition round by restoring the mic icon and button, toasting the end and
        // restarting wake-word listening.
        override fun recognizedEnd() {
            binding?.imageView?.visibility = View.GONE
            (binding?.imageView?.drawable as AnimationDrawable).stop()
            binding?.microphone?.setImageResource(R.mipmap.speech_voice)
            binding?.microphone?.isEnabled = true
            ToastUtil.showShort(getString(R.string.voice_end))
            VoiceWakeManager.start()
        }

        // Only the listening animation is stopped here; the button and wake listening are restored
        // in recognizedEnd.
        override fun recognizedError(i: Int, s: String) {
            binding?.imageView?.visibility = View.GONE
            (binding?.imageView?.drawable as AnimationDrawable).stop()
        }
    }

    //语音识别
    var microsoftSpeech = MicrosoftSpeech(callback)

    override fun onDestroy() {
        super.onDestroy()
        // Speech output is stopped and wake listening restarted if it is idle, so wake detection
        // continues after this screen closes. The recognizer is then released.
        VoiceTTSManager.stopSpeaking()
        if (!VoiceWakeManager.isListening) {
            VoiceWakeManager.start()
        }
        microsoftSpeech.onDestroy()
    }
}
