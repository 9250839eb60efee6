/*
 * Builds the default rows for the trade-list settings and trade-filter tables. Every list row
 * starts shown, with its sort equal to its index in the field list, and every filter row starts
 * checked. The fund page is added either at the end (sort 5) or, for margin, right after holdings,
 * which gives holdings 0, fund 1 and the other four 2 to 5.
 */
package com.dalverix.android.common.db.beanHelp

import com.dalverix.android.common.base.Constant
import com.dalverix.android.common.businessmodel.db.FilterBean
import com.dalverix.android.common.businessmodel.db.TradeListSetBean

/**
 * 交易列表设置与交易筛选的初始数据
 */
class TradeSetListHelp {
    companion object {
        /** 沪深港通（融资融券）交易 */
        const val TYPE_MARGIN = "margin"

        /** 列表页，按显示顺序 */
        private val LIST_FIELDS = listOf(
            Constant.TRADELISTSET_FIELD_HOLD,
            Constant.TRADELISTSET_FIELD_GUADAN,
            Constant.TRADELISTSET_FIELD_WEITUO,
            Constant.TRADELISTSET_FIELD_FILL_MINGXI,
            Constant.TRADELISTSET_FIELD_FILL_HEJI
        )

        /**
         * E.g. LIST_FIELDS gives sorts 0 to 4 in the order listed, all shown.
         */
        private fun rows(type: String, fields: List<String>) =
            fields.mapIndexed { index, field -> TradeListSetBean(type, field, true, index) }

        /**
         * Three types times five fields give 15 rows.
         */
        fun getTradeSetlist(): List<TradeListSetBean> =
            listOf(
                Constant.TRADELISTSET_TYPE_FUTURES,
                Constant.TRADELISTSET_TYPE_STOCK,
                Constant.TRADELISTSET_TYPE_UNIFIED
            ).flatMap { rows(it, LIST_FIELDS) }

        /** 沪深港通的交易列表 */
        fun getMarginTradeSetList(): List<TradeListSetBean> = rows(TYPE_MARGIN, LIST_FIELDS)

        /** 股票与沪深港通增加资金页，排在最后 */
        fun addOrUpdateFundTradeSetList(): List<TradeListSetBean> =
            listOf(Constant.TRADELISTSET_TYPE_STOCK, TYPE_MARGIN).map {
                // Sort equals LIST_FIELDS.size, i.e. 5, one past the last default index, so the
                // fund page sorts after the five default pages.
                TradeListSetBean(it, Constant.TRADELISTSET_FIELD_FUND, true, LIST_FIELDS.size)
            }

        /** 沪深港通：资金页移到持仓之后 */
        fun updateMarginTradeSetList(): List<TradeListSetBean> =
            rows(TYPE_MARGIN, listOf(LIST_FIELDS[0], Constant.TRADELISTSET_FIELD_FUND) + LIST_FIELDS.drop(1))

        /** 默认全选 */
        fun getFilterList(): List<FilterBean> {
            // The same three stock exchanges are listed once under the stock type and once under
            // the unified type.
            val stockExchanges = listOf(Constant.EXCHANGENO_HK, Constant.EXCHANGENO_US, Constant.EXCHANGENO_SG)
            // Futures exchanges are turned into strings and sorted alphabetically, so the result
            // does not depend on the order of MARKET_EXCHANGE_LIST; the total is that list's size
            // plus six.
            return Constant.MARKET_EXCHANGE_LIST.map { it.toString() }.sorted()
                .map { FilterBean(Constant.TRADELISTSET_TYPE_FUTURES, it, true) } +
                    stockExchanges.map { FilterBean(Constant.TRADELISTSET_TYPE_STOCK, it, true) } +
                    stockExchanges.map { FilterBean(Constant.TRADELISTSET_TYPE_UNIFIED, it, true) }
        }

        /**
         * Margin filter: two rows, both checked.
         */
        fun getFilterListHS(): List<FilterBean> =
            listOf(Constant.EXCHANGENO_HU, Constant.EXCHANGENO_SHEN).map { FilterBean(TYPE_MARGIN, it, true) }
    }
}
