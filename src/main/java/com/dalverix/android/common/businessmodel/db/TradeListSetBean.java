/*
 * Immutable row saying, for one trade-list type, whether a page field is shown and at which
 * position; TradeSetListHelp builds the default rows.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 交易列表设置：type 下列表页 field 的显示与顺序
 */
public class TradeListSetBean {
    private final String type;
    private final String field;
    private final boolean show;
    /**
     * Position of the page, counted from 0 in TradeSetListHelp's defaults.
     */
    private final int sort;

    public TradeListSetBean(String type, String field, boolean show, int sort) {
        this.type = type;
        this.field = field;
        this.show = show;
        this.sort = sort;
    }

    public String getType() { return type; }
    public String getField() { return field; }
    public boolean isShow() { return show; }
    public int getSort() { return sort; }
}
