/*
 * Trade-filter table keyed on type and value. add seeds rows in one transaction without touching
 * rows that already exist, and getListNumber counts rows, so a caller can tell when the table is
 * empty.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.FilterBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.List;

/**
 * 交易筛选表；主键 type + value
 */
public class FilterDao extends BaseDao {
    private static final String TABLE = "trade_filter";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (type TEXT NOT NULL, value TEXT NOT NULL, checked INTEGER, PRIMARY KEY (type, value))";
    }

    public long getListNumber() {
        return DatabaseUtils.queryNumEntries(db(), TABLE);
    }

    /** 已有的行不变 */
    public void add(List<FilterBean> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (FilterBean bean : list) {
                ContentValues v = new ContentValues();
                v.put("type", bean.getType());
                v.put("value", bean.getValue());
                v.put("checked", bean.isChecked() ? 1 : 0);
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
