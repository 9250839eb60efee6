/*
 * Immutable trade-filter row; FilterDao stores checked as 1 or 0 and keys rows on type plus value,
 * so two beans with the same pair count as one row.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 交易筛选：type 下交易所 value 是否选中
 */
public class FilterBean {
    private final String type;
    private final String value;
    private final boolean checked;

    public FilterBean(String type, String value, boolean checked) {
        this.type = type;
        this.value = value;
        this.checked = checked;
    }

    public String getType() { return type; }
    public String getValue() { return value; }
    public boolean isChecked() { return checked; }
}
