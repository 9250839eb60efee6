/*
 * Watch-list group table keyed on groupName. add and addOrUpdate write the same four columns
 * through values and differ only in conflict handling; getDefaultBean reads the group whose
 * defaultv is 0.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.manager.BaseDao;

/**
 * 自选分组表；主键 groupName，defaultv 为 0 的是默认分组
 */
public class OptionalGroupDao extends BaseDao {
    private static final String TABLE = "optional_group";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (groupName TEXT PRIMARY KEY, defaultv INTEGER, contracts TEXT, updateDate TEXT)";
    }

    /** 默认分组；没有时为 null */
    public OptionalGroupBean getDefaultBean() {
        // The limit "1" means only one default group is read even if several rows have defaultv 0,
        // and no ORDER BY fixes which one.
        try (Cursor c = db().query(TABLE, new String[]{"groupName", "contracts", "updateDate"}, "defaultv = ?",
                new String[]{"0"}, null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            OptionalGroupBean bean = new OptionalGroupBean();
            bean.setGroupName(c.getString(0));
            // Set directly, since the WHERE clause guarantees that the stored value is 0.
            bean.setDefaultv(0);
            bean.setContracts(c.getString(1));
            bean.setUpdateDate(c.getString(2));
            return bean;
        }
    }

    /** 同名已存在时不变 */
    public void add(OptionalGroupBean bean) {
        db().insertWithOnConflict(TABLE, null, values(bean), SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void addOrUpdate(OptionalGroupBean bean) {
        // CONFLICT_REPLACE overwrites all four columns with this bean's values, nulls included, so
        // a partly filled bean clears the rest of the row.
        db().insertWithOnConflict(TABLE, null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues values(OptionalGroupBean bean) {
        ContentValues v = new ContentValues();
        v.put("groupName", bean.getGroupName());
        v.put("defaultv", bean.getDefaultv());
        v.put("contracts", bean.getContracts());
        v.put("updateDate", bean.getUpdateDate());
        return v;
    }
}
