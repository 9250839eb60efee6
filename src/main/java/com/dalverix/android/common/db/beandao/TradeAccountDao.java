/*
 * Remembers trade accounts, one row per primary key, with the account's name, type, id, password
 * option and the time it was last saved. add inserts or overwrites, deleteAccount removes by the
 * bean's key, and getAccountNameList reads the names back newest first.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.TradeAccountBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住的交易账号表
 */
public class TradeAccountDao extends BaseDao {
    private static final String TABLE = "trade_account";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (primary_key TEXT PRIMARY KEY, commodity_type TEXT,"
                + " account_name TEXT, account_type TEXT, account_id INTEGER, remember_pw INTEGER,"
                + " password TEXT, update_date INTEGER)";
    }

    /** 按主键插入或替换 */
    public void add(TradeAccountBean bean) {
        ContentValues values = new ContentValues();
        values.put("primary_key", bean.getPrimaryKey());
        values.put("commodity_type", bean.getCommodityType());
        values.put("account_name", bean.getAccountName());
        values.put("account_type", bean.getAccountType());
        values.put("account_id", bean.getAccountId());
        // The flag is stored as 1 or 0 because SQLite has no boolean column type.
        values.put("remember_pw", bean.isRememberPw() ? 1 : 0);
        values.put("password", bean.getPassword());
        values.put("update_date", bean.getUpDateDate());
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAccount(TradeAccountBean bean) {
        db().delete(TABLE, "primary_key = ?", new String[]{bean.getPrimaryKey()});
    }

    /** 所有记住的账号名，最近登录的在前 */
    public List<String> getAccountNameList() {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, new String[]{"account_name"}, null, null,
                "account_name", null, "MAX(update_date) DESC")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}
