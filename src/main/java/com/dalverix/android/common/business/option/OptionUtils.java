/*
 * Preference records per option product, stored under a key prefix followed by the product code:
 * one flag saying it was downloaded and one string with its update time. DownOptionsCall is a
 * callback pair: downloaded() carries no data and downFail carries a message.
 */
package com.dalverix.android.common.business.option;

import com.dalverix.android.common.utils.SharePrefUtil;

/**
 * 期权合约下载记录：每个期权品种是否已下载，及下载时该品种的更新时间
 */
public class OptionUtils {
    public static final String KEY_DOWNLOADED = "option_downloaded_";
    public static final String KEY_DOWN_TIME = "option_down_time_";

    public interface DownOptionsCall {
        void downloaded();

        void downFail(String msg);
    }

    public static void saveDownloaded(String code) {
        SharePrefUtil.put(null, KEY_DOWNLOADED + code, true);
    }

    public static void saveDownTime(String code, String updateTime) {
        SharePrefUtil.put(null, KEY_DOWN_TIME + code, updateTime);
    }
}
