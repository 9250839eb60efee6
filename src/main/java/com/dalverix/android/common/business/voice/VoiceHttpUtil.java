/*
 * Sends the four voice-assistant requests through one OkHttp client. Every public method goes
 * through request(), which resolves a path against the configured base address and sends a GET, or
 * a POST when a form is given. It then posts the outcome to the main thread. Tips and history are
 * parsed with Gson and stored in VoiceDataUtil before the caller's callback runs. A bad address,
 * an I/O error, a non-2xx status and an empty body all reach the fail callback as a message
 * string.
 */
package com.dalverix.android.common.business.voice;

import android.os.Handler;
import android.os.Looper;

import com.dalverix.android.common.businessmodel.http.jsonbean.VoiceCommInfoBean;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 语音助手服务（BaseUrl.HTTP_DA_HELPER_VOICE_ADDR）：GET tips?type=、GET history、POST question、POST answer。
 * 结果都在主线程回调。
 */
public class VoiceHttpUtil {
    /**
     * One shared client reuses its connection pool and threads across all calls.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Bound to the main looper, so results computed on OkHttp's callback threads are handed to the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract static class GetVoiceTipsResponse {
        /**
         * Receives the parsed List<String> of tips.
         */
        public abstract void getVoiceTipsSuccess(Object object);

        public abstract void getVoiceTipsFail(String msg);
    }

    public abstract static class GetVoiceHistoryResponse {
        /**
         * Receives the parsed List<VoiceCommInfoBean>, which has already been prepended in
         * VoiceDataUtil.
         */
        public abstract void getVoiceHistorySuccess(Object object);

        public abstract void getVoiceHistoryFail(String msg);
    }

    public abstract static class SendVoiceQuestionResponse {
        public abstract void sendVoiceQuestionSuccess(VoiceCommInfoBean bean);

        public abstract void sendVoiceQuestionFail(String msg);
    }

    public static void getVoiceTips(String type, GetVoiceTipsResponse response) {
        request("tips?type=" + type, null, body -> {
            List<String> tips = gson.fromJson(body, new TypeToken<List<String>>() {}.getType());
            // Stored before the callback, so a listener that reads VoiceDataUtil.getVoiceTips
            // already sees the new list.
            VoiceDataUtil.setVoiceTips(tips);
            response.getVoiceTipsSuccess(tips);
        }, response::getVoiceTipsFail);
    }

    public static void getVoiceHistory(GetVoiceHistoryResponse response) {
        request("history", null, body -> {
            List<VoiceCommInfoBean> history =
                    gson.fromJson(body, new TypeToken<List<VoiceCommInfoBean>>() {}.getType());
            VoiceDataUtil.addHistory(history);
            response.getVoiceHistorySuccess(history);
        }, response::getVoiceHistoryFail);
    }

    public static void sendVoiceQuestion(String question, SendVoiceQuestionResponse response) {
        // The answer is parsed into a bean and passed on; it is not stored in VoiceDataUtil here.
        request("question", new FormBody.Builder().add("question", question).build(),
                body -> response.sendVoiceQuestionSuccess(gson.fromJson(body, VoiceCommInfoBean.class)),
                response::sendVoiceQuestionFail);
    }

    /** 本地算出的行情回答存到服务器，历史中返回 */
    public static void uploadVoiceAnswerToServer(VoiceCommInfoBean bean) {
        // String.valueOf keeps FormBody.add from getting a null content; richContent is sent only
        // when present.
        FormBody.Builder form = new FormBody.Builder().add("content", String.valueOf(bean.getContent()));
        if (bean.getRichContent() != null) {
            form.add("richContent", bean.getRichContent());
        }
        // The success body is ignored; a failure is only logged.
        request("answer", form.build(), body -> { }, msg -> LogUtils.e("VoiceHttpUtil", "answer upload failed: " + msg));
    }

    /** 在主线程把应答正文交给 ok；请求失败或无正文时交给 fail */
    private static void request(String path, FormBody form, Consumer<String> ok, Consumer<String> fail) {
        // String.valueOf avoids a null argument. HttpUrl.parse returns null for text that is not
        // an http or https URL, and that case goes to fail.
        HttpUrl base = HttpUrl.parse(String.valueOf(BaseUrl.HTTP_DA_HELPER_VOICE_ADDR));
        // Standard relative resolution: a base path ending in a slash keeps its last segment, and
        // otherwise the last segment is replaced by the path.
        HttpUrl url = base == null ? null : base.resolve(path);
        if (url == null) {
            // Posted rather than called directly, so fail always runs later on the main thread,
            // the same as network results.
            mainHandler.post(() -> fail.accept("no voice address: " + BaseUrl.HTTP_DA_HELPER_VOICE_ADDR));
            return;
        }
        Request.Builder builder = new Request.Builder().url(url);
        // A null form leaves the builder's default GET; otherwise the form is sent as a POST.
        client.newCall((form == null ? builder : builder.post(form)).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> fail.accept(String.valueOf(e.getMessage())));
            }

            public void onResponse(Call call, Response response) {
                String body;
                // try-with-resources closes the response and its body even when reading throws.
                // The body of a non-2xx response is not read.
                try (Response r = response) {
                    body = r.isSuccessful() ? r.body().string() : "";
                } catch (IOException e) {
                    // A read error takes the same route as a network failure, so the caller sees a
                    // single failure path.
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(() -> {
                    // An empty body counts as failure even on success: a 204 reports HTTP 204, and
                    // a 500 reports HTTP 500 because its body was never read.
                    if (body.isEmpty()) {
                        fail.accept("HTTP " + response.code());
                    } else {
                        ok.accept(body);
                    }
                });
            }
        });
    }
}
