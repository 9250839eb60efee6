/*
 * In-memory voice-assistant state that lasts for the process: the conversation list, the tips list
 * and the last server answer. VoiceHttpUtil fills history and tips from its main-thread callbacks.
 * The lists are plain ArrayLists with no locking. Getters hand out copies of the lists but the
 * answer object itself.
 */
package com.dalverix.android.common.business.voice;

import com.dalverix.android.common.businessmodel.http.jsonbean.VoiceCommInfoBean;
import com.dalverix.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/** 应用运行期间保留的语音助手数据：对话、服务器最近的回答、猜你想问 */
public class VoiceDataUtil {
    private static final List<VoiceCommInfoBean> voiceCommInfoList = new ArrayList<>();
    private static final List<String> voiceTips = new ArrayList<>();
    private static VoiceCommInfoBean lastVoiceCommInfoFromServer = new VoiceCommInfoBean();

    /** 只记有内容的条目 */
    public static void addVoiceCommInfoList(VoiceCommInfoBean bean) {
        // A null bean throws here; entries with empty content are dropped.
        if (!CommonUtils.isEmpty(bean.getContent())) {
            voiceCommInfoList.add(bean);
        }
    }

    static void addHistory(List<VoiceCommInfoBean> history) {
        // History goes in front of entries added this session, in the server's order. Loading
        // history twice inserts it twice.
        voiceCommInfoList.addAll(0, history);
    }

    public static List<VoiceCommInfoBean> getVoiceCommInfoList() {
        // A copy, so callers cannot change the stored list.
        return new ArrayList<>(voiceCommInfoList);
    }

    public static VoiceCommInfoBean getLastVoiceCommInfoFromServer() {
        return lastVoiceCommInfoFromServer;
    }

    public static void setLastVoiceCommInfoFromServer(VoiceCommInfoBean bean) {
        // Starts as an empty bean, and stays non-null unless a caller passes null.
        lastVoiceCommInfoFromServer = bean;
    }

    public static List<String> getVoiceTips() {
        return new ArrayList<>(voiceTips);
    }

    static void setVoiceTips(List<String> tips) {
        // Replaces the whole list; a null argument throws from addAll after the list has already
        // been cleared.
        voiceTips.clear();
        voiceTips.addAll(tips);
    }
}
