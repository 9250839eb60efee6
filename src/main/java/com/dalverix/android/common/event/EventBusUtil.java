/*
 * Holds event classes posted on EventBus; OutLoginEvent carries the login state as one immutable
 * flag.
 */
package com.dalverix.android.common.event;

/**
 * EventBus 事件
 */
public class EventBusUtil {
    /** 登录状态变化：isType 为 true 表示已登录 */
    public static class OutLoginEvent {
        private final boolean isType;

        public OutLoginEvent(boolean isType) {
            this.isType = isType;
        }

        public boolean isType() {
            return isType;
        }
    }
}
