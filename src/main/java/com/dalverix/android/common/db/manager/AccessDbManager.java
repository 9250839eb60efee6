/*
 * Hands out one instance per DAO class and the single SQLite database that all of them use. create
 * builds a DAO through its no-argument constructor on first request and caches it. getDatabase
 * opens the database through a helper bound to the current application object. Tables are created
 * by each DAO through BaseDao.db(), not by the helper.
 */
package com.dalverix.android.common.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalverix.android.common.base.GlobalBaseApp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库入口：create(XDao.class) 返回该 DAO 的单例，所有 DAO 共用一个 SQLite 数据库，
 * 每个 DAO 在第一次使用时建自己的表（见 BaseDao）。
 */
public class AccessDbManager {
    public static final String DB_NAME = "access.db";
    /**
     * Keyed by DAO class; computeIfAbsent builds each DAO at most once, even under concurrent
     * calls.
     */
    private static final Map<Class<?>, Object> DAOS = new ConcurrentHashMap<>();
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> cls) {
        return (T) DAOS.computeIfAbsent(cls, c -> {
            try {
                return c.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // When construction fails nothing is cached, so the next call tries again.
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
        });
    }

    /** 当前应用的数据库；应用实例变化（进程重启）时重新打开 */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = GlobalBaseApp.getInstance();
        // The context is compared by reference. A new application object closes the old helper and
        // opens a new one, and BaseDao treats the database it returns as new.
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helperContext = context;
            // Version 1 with empty callbacks, because the schema comes from each DAO's CREATE
            // TABLE IF NOT EXISTS.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
