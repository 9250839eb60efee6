/*
 * Runs IntelligentSpeechActivity against a BackOfficeServer and a FeedServer, both started once
 * for the class. setUp copies the dictionary and futures lists from the back office into the
 * database over HTTP, points the voice address and the market feed at the local servers, clears
 * login and quote state, seeds one greeting message, and opens the page. Questions go in through
 * the send box, or through parse, which sets the last server answer and posts OutLoginEvent so the
 * page answers it again from Global.contractMarketMap. waitFor and idle move the main looper
 * forward, and speech is checked through Robolectric's TextToSpeech shadow.
 */
package com.drateren.newmtrader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.dalverix.android.common.activity.ContractChartActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.voice.VoiceDataUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.VoiceCommInfoBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.my.FeedbackActivity;
import com.drateren.newmtrader.activity.voice.VoiceTTSManager;
import com.drateren.newmtrader.databinding.ActivityIntelligentSpeechBinding;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import backoffice.BackOfficeServer;
import feeds.FeedServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntelligentSpeechActivityTest {
    /**
     * The servers are static and shared by every test; each test gets a fresh activity in setUp.
     */
    private static BackOfficeServer office;
    private static FeedServer feed;
    private ActivityController<IntelligentSpeechActivity> controller;
    private IntelligentSpeechActivity activity;
    private ActivityIntelligentSpeechBinding views;

    @BeforeClass
    public static void startStubs() throws Exception {
        office = new BackOfficeServer(0, Paths.get("stubs/data"), Collections.emptyMap()).start();
        feed = new FeedServer(Paths.get("stubs/data")).start();
    }

    @AfterClass
    public static void stopStubs() throws Exception {
        office.stop();
        feed.stop();
    }

    @Before
    public void setUp() throws Exception {
        String root = "http://127.0.0.1:" + office.getPort() + "/zdtd/";
        // download parses each JSON body with Gson into a bean list. The SysDict rows supply the
        // voice helper address read on the next line.
        AccessDbManager.create(SysDictDao.class).replaceAll(download(root + "sysdict/list",
                new TypeToken<List<SysDictBean>>() {}));
        AccessDbManager.create(FuturesDao.class).replaceAll(download(root + "futures/list",
                new TypeToken<List<ContractInfo>>() {}));
        BaseUrl.HTTP_DA_HELPER_VOICE_ADDR = AccessDbManager.create(SysDictDao.class).getDaHelperVoiceIP();
        // The delayed and the real-time market both point at the feed's market port.
        Global.gMarketIp = Global.gDelayMarketIp = "127.0.0.1";
        Global.gMarketPort = Global.gDelayMarketPort = String.valueOf(feed.marketPort());
        Global.isLogin = Global.isStockLogin = Global.isUnifiedLogin = false;
        Global.marketPermissionList.clear();
        Global.contractMarketMap.clear();
        // Resets the INSTANCE singleton so one test's speech state does not carry into the next.
        VoiceTTSManager.INSTANCE.destory();
        // false keeps the page from starting the guide video; screenControls sets it to true to
        // reach that path.
        SharePrefUtil.put(null, "VOICE_SPEECH_IS_FIRST_RUN", false);
        // 有对话时页面不请求历史（免得晚到）
        VoiceCommInfoBean hello = new VoiceCommInfoBean();
        hello.setType("A");
        hello.setContent("您好");
        VoiceDataUtil.addVoiceCommInfoList(hello);
        open();
    }

    private void open() {
        // setup runs create, start and resume; idle then runs what those steps posted to the main
        // looper.
        controller = Robolectric.buildActivity(IntelligentSpeechActivity.class).setup();
        activity = controller.get();
        views = activity.getBinding();
        idle();
    }

    /** 旧页面退出 EventBus，不再收后面测试的登录事件 */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The market feed singleton is stopped so its connection does not carry into the next
        // test.
        MarketDataFeedFactory.getInstances().stop();
    }

    private static <T> T download(String url, TypeToken<T> type) throws Exception {
        // Blocking call on the test thread; a failed request throws and fails setUp.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new Gson().fromJson(body, type.getType());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of a 20 ms sleep plus a main looper idle, about 10 s in all. The final
        // assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private VoiceCommInfoBean last() {
        List<VoiceCommInfoBean> list = activity.getMessageList();
        // The newest row: an answer, or its loading placeholder.
        return list.get(list.size() - 1);
    }

    private void ask(String question) {
        views.send.setText(question);
        // Sends the text the way the keyboard's send key would.
        views.send.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** 代语音引擎回调 onInit（Robolectric 不回调） */
    private static ShadowTextToSpeech ttsReady() {
        // Returns the shadow so tests can read the last spoken text once the engine reports ready.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    @Test
    public void typedQuestionGetsServerAnswerShownAndSpoken() throws Exception {
        ask("今天天气怎么样");
        // The answer first appears as a loading row under the question; the server's reply
        // replaces its content.
        assertTrue(last().isLoading());
        String tip = activity.getString(R.string.voice_tip1);
        waitFor(() -> tip.equals(last().getContent()));
        List<VoiceCommInfoBean> list = activity.getMessageList();
        assertEquals("今天天气怎么样", list.get(list.size() - 2).getContent());
        assertEquals(tip, ttsReady().getLastSpokenText());
    }

    @Test
    public void tappedTipIsAsked() throws Exception {
        // Scrolling to item 0 gets the tips row laid out so waitFor can see its children. Child 1
        // is the first tip, matching getVoiceTips().get(0).
        views.bottomRe.scrollToPosition(0);
        waitFor(() -> tips() != null && tips().getChildCount() > 1);
        int size = activity.getMessageList().size();
        tips().getChildAt(1).performClick();
        // The tapped tip is added as a question at the old list size.
        assertEquals(VoiceDataUtil.getVoiceTips().get(0), activity.getMessageList().get(size).getContent());
        waitFor(() -> !activity.getMessageList().get(activity.getMessageList().size() - 1).isLoading());
    }

    private ViewGroup tips() {
        return (ViewGroup) views.bottomRe.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void marketQuestionAnsweredOnceQuoteArrives() throws Exception {
        // Logged in with HKEX permission, the question leads to an HSI2501 quote in
        // contractMarketMap. The row stays loading until the looper runs 2 more seconds.
        Global.isLogin = true;
        Global.marketPermissionList.add("HKEX");
        ask("恒指现价是多少");
        waitFor(() -> Global.contractMarketMap.containsKey("HKEXHSI2501"));
        assertTrue(last().isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String content = last().getContent();
        // The content is "HSI2501的现价是" followed by the price, and the jump link opens that
        // contract's chart.
        assertTrue(content, content.matches("HSI2501的现价是[\\d.]+"));
        assertEquals("zdgj://contractDetail3?exchangeNo=HKEX&code=HSI2501&charttype=T&chartcycle=A",
                last().getJumpFunction());
        assertEquals(content, ttsReady().getLastSpokenText());
    }

    @Test
    public void speechToggleSavesChoiceAndShutsSpeechDown() {
        // The first click turns speech off and stores false. The second turns it back on and
        // creates a TextToSpeech, and the third shuts that engine down.
        views.ivActionbarRight.performClick();
        assertFalse(SharePrefUtil.getBoolean(activity, "VOICE_SPEECH", true));
        views.ivActionbarRight.performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(SharePrefUtil.getBoolean(activity, "VOICE_SPEECH", false));
        views.ivActionbarRight.performClick();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void failedQuestionRemovesLoadingRowAndToasts() throws Exception {
        // A path the back office does not serve makes the question fail with 404.
        BaseUrl.HTTP_DA_HELPER_VOICE_ADDR = "http://127.0.0.1:" + office.getPort() + "/none/";
        int size = activity.getMessageList().size();
        ask("原油现价");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the question row is added; the loading row is removed, and the toast shows the HTTP
        // error text.
        assertEquals(size + 1, activity.getMessageList().size());
        assertFalse(last().isLoading());
        assertEquals("HTTP 404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenControls() {
        // Closes the page built in setUp and reopens it with first-run true, which starts
        // VideoPlayActivity with the dictionary's guide video URI.
        tearDown();
        SharePrefUtil.put(null, "VOICE_SPEECH_IS_FIRST_RUN", true);
        open();
        Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(AccessDbManager.create(SysDictDao.class).getDaHelperGuideVideo(), video.getStringExtra("videouri"));
        views.show.performClick();
        assertEquals(View.VISIBLE, views.bottomMenu.getVisibility());
        views.help.performClick();
        assertNextStarted(IntelligentExplainActivity.class);
        // Without storage permissions, feedback only shows a toast. After both permissions are
        // granted, it opens FeedbackActivity.
        views.feedback.performClick();
        assertEquals(activity.getString(R.string.mainsetactivity_nowrite_permission),
                ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        views.feedback.performClick();
        assertNextStarted(FeedbackActivity.class);
    }

    @Test
    public void microphoneWithoutSpeechKeyEndsAndEnablesMicrophoneAgain() {
        // The microphone is disabled while a recognition runs. With no speech key, the run ends
        // once the looper idles: the button is enabled again, imageView is hidden, and the
        // voice_end toast appears.
        views.microphone.performClick();
        assertFalse(views.microphone.isEnabled());
        idle();
        assertTrue(views.microphone.isEnabled());
        assertEquals(View.GONE, views.imageView.getVisibility());
        assertEquals(activity.getString(R.string.voice_end), ShadowToast.getTextOfLatestToast());
    }

    private Intent assertNextStarted(Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 登录事件重新解析服务器的回答 */
    private VoiceCommInfoBean parse(String exchangeNo, String code, String marketType, String sub) {
        // parse returns the bean so tests can read its content, rich content, jump link and check
        // counter after the page has answered.
        VoiceCommInfoBean bean = new VoiceCommInfoBean();
        bean.setClassification("M");
        bean.setExchangeNo(exchangeNo);
        bean.setCode(code);
        bean.setMarketType(marketType);
        bean.setMarketTypeSub(sub);
        VoiceDataUtil.setLastVoiceCommInfoFromServer(bean);
        EventBus.getDefault().post(new EventBusUtil.OutLoginEvent(true));
        idle();
        return bean;
    }

    private void goldQuote(String fallrise) {
        // Grants COMEX permission and puts a full quote under the key exchange + code,
        // "COMEXGC2502", so answers come from the map without the feed.
        Global.isLogin = true;
        Global.marketPermissionList.add("COMEX");
        MarketContract mc = new MarketContract();
        mc.currPrice = "2650.0";
        mc.fallrise = fallrise;
        mc.rose = "0.32%";
        mc.high = "2660.0";
        mc.low = "2640.0";
        mc.open = "2645.0";
        Global.contractMarketMap.put("COMEXGC2502", mc);
    }

    @Test
    public void subTypesPickTheirField() {
        goldQuote("8.5");
        // Each case is {sub type, expected answer}. "A" gives price, change and rate; "C" the
        // price only; "H", "L" and "O" high, low and open; "Z" the rate; "M" the main contract
        // followed by A's text; "P" a fixed string. Code "GC0000" is answered as GC2502.
        String[][] cases = {{"A", "GC2502的现价是2650.0；上涨8.5；涨幅0.32%"}, {"C", "GC2502的现价是2650.0"},
                {"H", "GC2502的最高价是2660.0"}, {"L", "GC2502的最低价是2640.0"}, {"O", "GC2502的开盘价是2645.0"},
                {"Z", "GC2502的涨跌幅是0.32%"}, {"M", "GC的主力合约是GC2502，GC2502的现价是2650.0；上涨8.5；涨幅0.32%"},
                {"P", activity.getString(R.string.voice_speech_text15)}};
        for (String[] c : cases) {
            assertEquals(c[1], parse("COMEX", "GC0000", "M", c[0]).getContent());
            assertEquals(c[1], last().getContent());
        }
    }

    @Test
    public void riseColourSwapsWithSetting() {
        goldQuote("8.5");
        // A rise is "#FF424A" by default. With rise_fall_color_ch set to true a rise becomes
        // "#00AA3B", and a fall is "#FF424A" again.
        assertTrue(parse("COMEX", "GC2502", "M", "C").getRichContent().contains("#FF424A"));
        SharePrefUtil.put(activity, "rise_fall_color_ch", true);
        assertTrue(parse("COMEX", "GC2502", "M", "C").getRichContent().contains("#00AA3B"));
        goldQuote("-8.5");
        assertTrue(parse("COMEX", "GC2502", "M", "C").getRichContent().contains("#FF424A"));
    }

    @Test
    public void unknownContractAndMissingPermission() {
        // An unknown code gives voice_speech_text4. Missing permission gives voice_speech_text3
        // with the subscribe link. When logged out, a dialog is shown and the answer is
        // voice_speech_text1.
        assertEquals(activity.getString(R.string.voice_speech_text4), parse("COMEX", "XX9999", "M", "C").getContent());
        goldQuote("8.5");
        Global.marketPermissionList.clear();
        VoiceCommInfoBean bean = parse("COMEX", "GC2502", "M", "C");
        assertEquals(activity.getString(R.string.voice_speech_text3), bean.getContent());
        assertEquals("zdgj://optionSubscribe", bean.getJumpFunction());
        Global.isLogin = false;
        parse("COMEX", "GC2502", "M", "C");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.voice_speech_text1), last().getContent());
    }

    @Test
    public void withoutQuoteRetriesThreeTimesThenDefaultText() {
        Global.isLogin = true;
        Global.marketPermissionList.add("NY-INE");
        int size = activity.getMessageList().size();
        // With no SC2503 quote in the map, the bean's check counter goes 1, 2, 3, one per 2 s, and
        // no answer row is added. After the third wait, the default voice_speech_text is added.
        VoiceCommInfoBean bean = parse("NY-INE", "SC2503", "M", "C");
        for (int i = 1; i <= 3; i++) {
            assertEquals(size, activity.getMessageList().size());
            assertEquals(i, bean.getCheckMarketInfoCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(activity.getString(R.string.voice_speech_text), last().getContent());
    }

    @Test
    public void monthQuestionGetsThatMonthsOwnQuote() {
        Global.isLogin = true;
        Global.marketPermissionList.add("CME");
        // Two months of CL are in the map. An explicit month gets that month's price, and "CL0000"
        // is answered with CL2501.
        for (String[] quote : new String[][]{{"CMECL2501", "70.96"}, {"CMECL2502", "71.17"}}) {
            MarketContract mc = new MarketContract();
            mc.currPrice = quote[1];
            Global.contractMarketMap.put(quote[0], mc);
        }
        assertEquals("CL2502的现价是71.17", parse("CME", "CL2502", "M", "C").getContent());
        assertEquals("CL2501的现价是70.96", parse("CME", "CL0000", "M", "C").getContent());
    }

    @Test
    public void chartQuestionOpensChartAndNextAnswerSitsUnderItsQuestion() throws Exception {
        ask("恒指分时");
        // A chart question opens ContractChartActivity with code HSI0000. The next answer must
        // still sit right after its own question, so the chart question is three rows back.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("HSI0000", assertNextStarted(ContractChartActivity.class).getStringExtra(ContractChartActivity.CODE));
        ask("今天天气怎么样");
        waitFor(() -> !last().isLoading());
        List<VoiceCommInfoBean> list = activity.getMessageList();
        assertEquals("恒指分时", list.get(list.size() - 3).getContent());
        assertEquals("今天天气怎么样", list.get(list.size() - 2).getContent());
    }
}
