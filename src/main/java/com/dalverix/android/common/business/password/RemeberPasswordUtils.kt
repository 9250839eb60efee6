/*
 * Holds a mutable auto-login keep time, 1,800,000 ms by default.
 */
package com.dalverix.android.common.business.password

/**
 * 记住密码：自动登录保持时长（毫秒），字典 autologin_maxkeeptime 会改写
 */
object RemeberPasswordUtils {
    var keepaliveTime: Int = 30 * 60 * 1000
}
