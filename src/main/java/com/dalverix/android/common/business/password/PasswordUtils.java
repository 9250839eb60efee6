/*
 * Stores the time at which the password-change reminder should show again, kept separately for
 * each broad account type.
 */
package com.dalverix.android.common.business.password;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.utils.SharePrefUtil;

/**
 * 交易密码过期提醒：“稍后提醒”后，到记录的时间再提醒
 */
public class PasswordUtils {
    /** 稍后提醒的间隔：7 天 */
    public static final long REMIND_PERIOD = 7L * 24 * 60 * 60 * 1000;

    private static String remindTimeKey(MarketTpye.GeneralType type) {
        // One key per GeneralType, such as pw_remind_time_STOCK, so the three groups keep
        // independent reminder times.
        return "pw_remind_time_" + type.name();
    }

    /** 记录该类账户下次提醒修改密码的时间（现在 + 提醒间隔） */
    public static void updateRemindTime(MarketTpye.GeneralType type) {
        // Stored as epoch milliseconds: now plus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), remindTimeKey(type), System.currentTimeMillis() + REMIND_PERIOD);
    }
}
