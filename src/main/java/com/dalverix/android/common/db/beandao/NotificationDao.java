/*
 * Notification table with an autoincrement id. add stores a time and writes the new id back into
 * the bean, getAllListTime returns the older rows, and delete removes beans by id in one
 * transaction, so the list from getAllListTime can be passed straight to it.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.NotificationBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息表；time 为 yyyyMMdd HH:mm，按文本比较即按时间比较
 */
public class NotificationDao extends BaseDao {
    private static final String TABLE = "notification";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT)";
    }

    public void add(NotificationBean bean) {
        ContentValues v = new ContentValues();
        v.put("time", bean.getTime());
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the bean's id.
        bean.setId(db().insert(TABLE, null, v));
    }

    /** 早于 time（yyyyMMdd HH:mm）的消息 */
    public List<NotificationBean> getAllListTime(String time) {
        List<NotificationBean> list = new ArrayList<>();
        // Strictly earlier rows, in ascending order. The text comparison works because each field
        // has a fixed width and the units run from year down to minute, e.g. "09:59" sorts before
        // "10:00" because '0' is less than '1'.
        try (Cursor c = db().query(TABLE, new String[]{"id", "time"}, "time < ?",
                new String[]{time}, null, null, "time")) {
            while (c.moveToNext()) {
                NotificationBean bean = new NotificationBean();
                bean.setId(c.getLong(0));
                bean.setTime(c.getString(1));
                list.add(bean);
            }
        }
        return list;
    }

    public void delete(List<NotificationBean> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (NotificationBean bean : list) {
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(bean.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
