/*
 * Holds one mutable threshold, 30 × 60 × 1000 = 1,800,000 ms by default.
 */
package com.dalverix.android.common.base;

public class StoreConstants {
    /** 后台停留超过该时长（毫秒）后回到前台时重启应用，字典 background_restart_period 会改写 */
    public static long DIFFER = 30 * 60 * 1000L;
}
