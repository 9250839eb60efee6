/*
 * Notification row; NotificationDao.add writes the generated row id back through setId, and its
 * time queries compare this string as text.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 通知消息；time 格式 yyyyMMdd HH:mm
 */
public class NotificationBean {
    private long id;
    private String time;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
