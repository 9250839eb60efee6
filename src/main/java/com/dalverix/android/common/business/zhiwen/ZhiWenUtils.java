/*
 * Holds the login details saved in settings for fingerprint login; LoginInfo exposes only a
 * user-name getter and a setter for the remember-name flag.
 */
package com.dalverix.android.common.business.zhiwen;

/**
 * 指纹登录
 */
public class ZhiWenUtils {

    /** 保存在设置中的登录信息（JSON） */
    public static class LoginInfo {
        private String userName;
        private boolean isRemeberName;

        public String getUserName() {
            return userName;
        }

        public void setIsRemeberName(boolean isRemeberName) {
            this.isRemeberName = isRemeberName;
        }
    }
}
