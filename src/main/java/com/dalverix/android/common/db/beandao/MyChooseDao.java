/*
 * Older watch-list table holding only exchange, contract and type. add writes one contract, and
 * the read builds its WHERE clause from whichever filters are given and returns contracts in rowid
 * order.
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
 * 旧版自选合约表（新版自选见 OptionalGroupDao）
 */
public class MyChooseDao extends BaseDao {
    private static final String TABLE = "my_choose";

    @Override
    protected String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (exchangeNo TEXT NOT NULL, contractNo TEXT NOT NULL,"
                + " commodityType TEXT, PRIMARY KEY (exchangeNo, contractNo))";
    }

    public void add(ContractInfo info) {
        ContentValues v = new ContentValues();
        v.put("exchangeNo", info.getExchangeNo());
        v.put("contractNo", info.getContractNo());
        v.put("commodityType", info.getCommodityType());
        // CONFLICT_REPLACE deletes the existing row for the same exchange and contract and inserts
        // a new one, so a re-added contract gets a new rowid and usually moves to the end of the
        // list.
        db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 按品种类型与交易所筛选自选合约，参数为 null 时不筛选；按加入顺序返回 */
    public List<ContractInfo> getMyChooseContractInfoList(String commodityType, String exchangeNo) {
        // Starting with "1 = 1" lets each filter be appended with AND whether or not another came
        // before; with both arguments null, every row is returned.
        StringBuilder where = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (commodityType != null) {
            where.append(" AND commodityType = ?");
            args.add(commodityType);
        }
        if (exchangeNo != null) {
            where.append(" AND exchangeNo = ?");
            args.add(exchangeNo);
        }
        List<ContractInfo> list = new ArrayList<>();
        try (Cursor c = db().query(TABLE, new String[]{"exchangeNo", "contractNo", "commodityType"},
                where.toString(), args.toArray(new String[0]), null, null, "rowid")) {
            while (c.moveToNext()) {
                // Only three fields are filled and the rest keep ContractInfo's defaults; a null
                // type column replaces the TYPE_FUTURE default with null.
                ContractInfo info = new ContractInfo();
                info.setExchangeNo(c.getString(0));
                info.setContractNo(c.getString(1));
                info.setCommodityType(c.getString(2));
                list.add(info);
            }
        }
        return list;
    }
}
