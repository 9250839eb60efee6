/*
 * Read-only dictionary row: values come only through the three-argument constructor, since the
 * class has no setters.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 字典表的一行：type + value 为主键，description 为内容（地址、链接、开关等）
 */
public class SysDictBean {
    private String type;
    private String value;
    private String description;

    /**
     * Leaves type, value and description null, and nothing in this class can fill them afterwards.
     */
    public SysDictBean() {
    }

    public SysDictBean(String type, String value, String description) {
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getType() { return type; }
    public String getValue() { return value; }
    public String getDescription() { return description; }
}
