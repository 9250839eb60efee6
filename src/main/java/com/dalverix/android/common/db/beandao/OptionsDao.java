/*
 * Stores option contracts in the "options" table, each row tagged with the option variety code it
 * was written under. addList writes a batch, clearOptionByCode removes the rows of one code, and
 * getOptionsCommodityNo reads a commodity number back by the exchange and contract numbers joined
 * together. Every method goes through db(), which creates the table on first use.
 */
package com.dalverix.android.common.db.beandao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalverix.android.common.businessmodel.db.OptionBean;
import com.dalverix.android.common.db.manager.BaseDao;

import java.util.List;

/**
 * 期权合约表；每行属于一个期权品种 code
 */
public class OptionsDao extends BaseDao {
    private static final String TABLE = "options";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (code TEXT NOT NULL, exchangeNo TEXT NOT NULL,"
                + " commodityNo TEXT, contractNo TEXT NOT NULL, contractName TEXT, PRIMARY KEY (exchangeNo, contractNo))";
    }

    /**
     * Removes every row currently tagged with this code; code is not part of the primary key.
     */
    public void clearOptionByCode(String code) {
        db().delete(TABLE, "code = ?", new String[]{code});
    }

    public void addList(List<OptionBean> list) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (OptionBean bean : list) {
                ContentValues v = new ContentValues();
                v.put("code", bean.getCode());
                v.put("exchangeNo", bean.getExchangeNo());
                v.put("commodityNo", bean.getCommodityNo());
                v.put("contractNo", bean.getContractNo());
                v.put("contractName", bean.getContractName());
                // REPLACE on the key (exchangeNo, contractNo) overwrites an existing contract,
                // code included, instead of failing.
                db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example when a bean throws, every insert of
            // the batch is rolled back.
            db.endTransaction();
        }
    }

    /** exContractCode = exchangeNo + contractNo；找不到为 null */
    public String getOptionsCommodityNo(String exContractCode) {
        // Matches the joined text, so exchangeNo "AB" with contractNo "C1" is found by "ABC1"; the
        // first matching row is returned.
        try (Cursor c = db().query(TABLE, new String[]{"commodityNo"}, "exchangeNo || contractNo = ?",
                new String[]{exContractCode}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
