/*
 * Loads five sound switches and five vibrate switches from preferences into a shared map keyed by
 * setting name. The map is empty until initGlobalRemindMap runs, and a lookup on a missing key
 * returns null.
 */
package com.dalverix.android.common.business.remind;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.SharePrefUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提醒开关（声音/震动），key 为设置项名
 */
public class RemindUtils {
    private static final String[] SOUND_KEYS = {"remind_entrust_sound", "remind_deal_sound",
            "remind_cancel_sound", "remind_yujing_sound", "remind_guadan_sound"};
    private static final String[] VIBRATE_KEYS = {"remind_entrust_vibrate", "remind_deal_vibrate",
            "remind_cancel_vibrate", "remind_yujing_vibrate", "remind_guadan_vibrate"};

    public static final Map<String, Boolean> remindMap = new ConcurrentHashMap<>();

    /** 从设置读入全部提醒开关：声音默认关，震动默认开 */
    public static void initGlobalRemindMap() {
        for (String key : SOUND_KEYS) {
            // A key never saved reads as false for sound and true for vibrate. Calling this again
            // overwrites every entry with the current saved values and removes nothing.
            remindMap.put(key, SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), key, false));
        }
        for (String key : VIBRATE_KEYS) {
            remindMap.put(key, SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), key, true));
        }
    }
}
