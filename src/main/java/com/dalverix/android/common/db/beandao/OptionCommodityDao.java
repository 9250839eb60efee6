/*
 * Option-commodity table, replaced wholesale from the download and read one commodity at a time by
 * code. The read never returns null, so callers can only tell that a commodity is missing from its
 * empty fields.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.List;

/**
 * 期权品种表；主键 code
 */
public class OptionCommodityDao extends BaseDao {
    private static final String TABLE = "option_commodity";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (code TEXT PRIMARY KEY, exchangeNo TEXT,"
                + " commodityNo TEXT, commodityName TEXT, updateTime TEXT)";
    }

    public void replaceAll(List<OptionCommodityBean> list) {
        SQLiteDatabase db = db();
        // Same pattern as the futures table: the delete and the inserts share one transaction, so
        // a failure partway keeps the previous rows, and an empty list clears the table.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (OptionCommodityBean bean : list) {
                ContentValues v = new ContentValues();
                v.put("code", bean.getCode());
                v.put("exchangeNo", bean.getExchangeNo());
                v.put("commodityNo", bean.getCommodityNo());
                v.put("commodityName", bean.getCommodityName());
                v.put("updateTime", bean.getUpdateTime());
                // A code repeated in the list keeps its last row.
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 本地没有该品种时返回只有 code 的空行（updateTime 为 null） */
    public OptionCommodityBean getOptionCommodityBean(String code) {
        // Created before the query and returned whatever the query finds, e.g. an unknown code
        // yields a bean with only code set and the other four fields null.
        OptionCommodityBean bean = new OptionCommodityBean();
        bean.setCode(code);
        try (Cursor c = db().query(TABLE, new String[]{"exchangeNo", "commodityNo", "commodityName", "updateTime"},
                "code = ?", new String[]{code}, null, null, null)) {
            if (c.moveToFirst()) {
                bean.setExchangeNo(c.getString(0));
                bean.setCommodityNo(c.getString(1));
                bean.setCommodityName(c.getString(2));
                bean.setUpdateTime(c.getString(3));
            }
        }
        return bean;
    }
}
