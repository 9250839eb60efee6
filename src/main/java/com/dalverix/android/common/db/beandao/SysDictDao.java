/*
 * Keeps the server-sent dictionary of addresses, links and switches in one table keyed by type and
 * value. replaceAll swaps the whole table in one transaction. Every getter ends in the private
 * query, which returns the description of the lowest-valued matching row, or null. The named
 * getters only fix the type string, and some fix the value as well.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.SysDictBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.List;

/**
 * 字典表：后台下发的地址、链接与开关，按 type（及 value）查 description
 */
public class SysDictDao extends BaseDao {
    private static final String TABLE = "sys_dict";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (type TEXT NOT NULL, value TEXT NOT NULL, description TEXT, PRIMARY KEY (type, value))";
    }

    /** 整体替换 */
    public void replaceAll(List<SysDictBean> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The delete runs inside the transaction, so a failed insert rolls back to the old
            // dictionary instead of leaving the table empty.
            db.delete(TABLE, null, null);
            for (SysDictBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("type", bean.getType());
                values.put("value", bean.getValue());
                values.put("description", bean.getDescription());
                // Two beans with the same type and value keep the later one.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 该类型的第一行（按 value 排序）；没有时为 null */
    public String getDescriptionByType(String type) {
        return query("type = ?", new String[]{type});
    }

    public String getDescriptionByType(String type, String value) {
        return query("type = ? AND value = ?", new String[]{type, value});
    }

    /** "host:port" */
    public String getIpByTypeAndValue(String type, String value) {
        // Same lookup as the two-argument getDescriptionByType; the "host:port" form is not
        // checked here.
        return getDescriptionByType(type, value);
    }

    public String getDaHelperVoiceIP() {
        return getDescriptionByType("da_helper_voice_addr");
    }

    public String getDaHelperGuideVideo() {
        return getDescriptionByType("da_helper_guide_video");
    }

    /** 是否开通股票市场："1" 为开通 */
    public boolean getOpenStockMarketFlag() {
        // A missing row (null) or any text other than "1" reads as not opened.
        return "1".equals(getDescriptionByType("open_stock_market"));
    }

    public String getLiveUrl(String value) {
        return getDescriptionByType("live_url", value);
    }

    public String getStockPickIP(String value) {
        return getDescriptionByType("stock_pick_ip", value);
    }

    public String getTuiSongIP(String value) {
        return getDescriptionByType("tuisong_ip", value);
    }

    public String getIpoBaseUrl(String value) {
        return getDescriptionByType("ipo_base_url", value);
    }

    public String getCashTreasureBaseUrl() {
        return getDescriptionByType("cash_treasure_url");
    }

    public String getBestIPUrl(String value) {
        return getDescriptionByType("best_ip_url", value);
    }

    /** 自动登录保持时间（分钟） */
    public String getMaxKeepTime(String value) {
        return getDescriptionByType("autologin_maxkeeptime", value);
    }

    private String query(String selection, String[] args) {
        // Ordering by value with limit "1" makes the one-argument lookup repeatable: with values
        // "a" and "b" under one type, the description of "a" is returned.
        try (Cursor c = db().query(TABLE, new String[]{"description"}, selection, args, null, null, "value", "1")) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
