/*
 * Futures contract table, filled wholesale by replaceAll and read by key or by commodity type.
 * COLUMNS fixes the column order, and every write and read uses those positions, so reordering it
 * changes which ContractInfo field each index maps to. Key lookups match the exchange and contract
 * numbers joined into one string, not the two columns separately.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货合约表；主键 exchangeNo + contractNo
 */
public class FuturesDao extends BaseDao {
    private static final String TABLE = "futures";
    /**
     * Compares the joined columns with one argument, e.g. exchange "AB" plus contract "C1" is
     * found with "ABC1".
     */
    private static final String KEY = "exchangeNo || contractNo = ?";
    private static final String[] COLUMNS = {"exchangeNo", "commodityNo", "contractNo", "contractName",
            "commodityType", "mainContractNo", "fDotNum", "fLowerTick", "fUpperTick"};

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (exchangeNo TEXT NOT NULL, commodityNo TEXT,"
                + " contractNo TEXT NOT NULL, contractName TEXT, commodityType TEXT, mainContractNo TEXT,"
                + " fDotNum INTEGER, fLowerTick REAL, fUpperTick REAL, PRIMARY KEY (exchangeNo, contractNo))";
    }

    /** 整体替换 */
    public void replaceAll(List<ContractInfo> list) {
        SQLiteDatabase db = db();
        // One transaction covers the delete and all inserts: if any step throws, endTransaction
        // runs without setTransactionSuccessful, so the old rows stay. An empty list leaves the
        // table empty.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (ContractInfo info : list) {
                ContentValues v = new ContentValues();
                v.put(COLUMNS[0], info.getExchangeNo());
                v.put(COLUMNS[1], info.getCommodityNo());
                v.put(COLUMNS[2], info.getContractNo());
                v.put(COLUMNS[3], info.getContractName());
                v.put(COLUMNS[4], info.getCommodityType());
                v.put(COLUMNS[5], info.getMainContractNo());
                v.put(COLUMNS[6], info.getFDotNum());
                v.put(COLUMNS[7], info.getFLowerTick());
                v.put(COLUMNS[8], info.getFUpperTick());
                // CONFLICT_REPLACE means a key repeated within the list keeps its last row instead
                // of failing the batch.
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** exContractCode = exchangeNo + contractNo；找不到为 null */
    public String getFuturesCommodityNo(String exContractCode) {
        try (Cursor c = db().query(TABLE, new String[]{"commodityNo"}, KEY, new String[]{exContractCode}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** 外盘期货的交易所 */
    public List<String> getExchangeNoList() {
        return exchanges(ContractInfo.TYPE_FUTURE);
    }

    /** 国内期货的交易所 */
    public List<String> getCFuturesExchangeNoList() {
        return exchanges(ContractInfo.TYPE_CFUTURE);
    }

    public ContractInfo getContractInfoByPrimaryKey(String primaryKey) {
        try (Cursor c = db().query(TABLE, COLUMNS, KEY, new String[]{primaryKey}, null, null, null)) {
            // Null when no row matches; otherwise the columns are read back by the same COLUMNS
            // positions that replaceAll writes.
            if (!c.moveToFirst()) {
                return null;
            }
            ContractInfo info = new ContractInfo();
            info.setExchangeNo(c.getString(0));
            info.setCommodityNo(c.getString(1));
            info.setContractNo(c.getString(2));
            info.setContractName(c.getString(3));
            info.setCommodityType(c.getString(4));
            info.setMainContractNo(c.getString(5));
            info.setFDotNum(c.getInt(6));
            info.setFLowerTick(c.getDouble(7));
            info.setFUpperTick(c.getDouble(8));
            return info;
        }
    }

    private List<String> exchanges(String commodityType) {
        List<String> list = new ArrayList<>();
        // Distinct exchange numbers for one commodityType, ordered by exchangeNo; rows whose type
        // is null never match, and an unknown type gives an empty list.
        try (Cursor c = db().query(true, TABLE, new String[]{"exchangeNo"}, "commodityType = ?",
                new String[]{commodityType}, null, null, "exchangeNo", null)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }
}
