/*
 * Stores trade list column settings: whether each field of a list type is shown, and its sort
 * position, keyed by type and field. add and addOrUpdate share one batched insert and differ only
 * in the conflict rule; deleteAllData empties the table.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.TradeListSetBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.List;

/**
 * 交易列表设置表；主键 type + field
 */
public class TradeListSetDao extends BaseDao {
    private static final String TABLE = "trade_list_set";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (type TEXT NOT NULL, field TEXT NOT NULL, show INTEGER, sort INTEGER, PRIMARY KEY (type, field))";
    }

    public void deleteAllData() {
        db().delete(TABLE, null, null);
    }

    /** 已有的行不变 */
    public void add(List<TradeListSetBean> list) {
        // IGNORE keeps the stored show and sort of a type and field that already exist.
        insert(list, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** 已有的行被覆盖 */
    public void addOrUpdate(List<TradeListSetBean> list) {
        insert(list, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void insert(List<TradeListSetBean> list, int conflict) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (TradeListSetBean bean : list) {
                ContentValues v = new ContentValues();
                v.put("type", bean.getType());
                v.put("field", bean.getField());
                v.put("show", bean.isShow() ? 1 : 0);
                v.put("sort", bean.getSort());
                // The batch runs in one transaction, so a failure part way through leaves none of
                // it written.
                db.insertWithOnConflict(TABLE, null, v, conflict);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
