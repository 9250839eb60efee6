/*
 * Stores the app's chosen language in shared preferences as a BCP 47 tag, plus a flag recording
 * whether it was already set from the system. getAppLanguage turns the tag back into a Locale and
 * falls back to the current system locale.
 */
package com.dalverix.android.common.language;

import android.content.Context;

import com.dalverix.android.common.utils.SharePrefUtil;

import java.util.Locale;

/**
 * 应用语言，保存在设置中（BCP 47 标签）
 */
public class LanguagesManager {
    private static final String KEY_IS_START = "language_is_start";
    private static final String KEY_APP_LANGUAGE = "app_language";

    /** 是否已按系统语言初始化过 */
    public static boolean getIsStart(Context context) {
        return SharePrefUtil.getBoolean(context, KEY_IS_START, false);
    }

    public static void setIsStart(Context context) {
        SharePrefUtil.put(context, KEY_IS_START, true);
    }

    /** 采用系统当前语言作为应用语言 */
    public static void setSystemLanguage(Context context) {
        // Takes the first of the system's preferred locales, e.g. stored as "zh-CN".
        Locale system = context.getResources().getConfiguration().getLocales().get(0);
        SharePrefUtil.put(context, KEY_APP_LANGUAGE, system.toLanguageTag());
    }

    /** 应用语言，未设置时为系统语言 */
    public static Locale getAppLanguage(Context context) {
        String tag = (String) SharePrefUtil.get(context, KEY_APP_LANGUAGE, "");
        if (tag == null || tag.isEmpty()) {
            // The fallback is read each time and not saved, so it follows later system changes.
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.forLanguageTag(tag);
    }

    /** 语言相同即视为相同（不比较地区） */
    public static boolean equalsLanguage(Locale a, Locale b) {
        // en-US and en-GB count as equal; either argument being null gives false.
        return a != null && b != null && a.getLanguage().equals(b.getLanguage());
    }
}
