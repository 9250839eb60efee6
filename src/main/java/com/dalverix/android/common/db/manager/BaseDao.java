/*
 * Base for every DAO: db() returns the shared database and runs the subclass's CREATE TABLE
 * statement once per database object.
 */
package com.dalverix.android.common.db.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * DAO 基类：db() 返回共用数据库，并在该库上第一次使用时执行 createTableSql()。
 */
public abstract class BaseDao {
    /**
     * The database the table was last created in; a reopened database is a different object and
     * triggers creation again.
     */
    private SQLiteDatabase createdIn;

    /** CREATE TABLE IF NOT EXISTS … */
    protected abstract String createTableSql();

    protected synchronized SQLiteDatabase db() {
        SQLiteDatabase db = AccessDbManager.getDatabase();
        if (createdIn != db) {
            db.execSQL(createTableSql());
            createdIn = db;
        }
        return db;
    }
}
