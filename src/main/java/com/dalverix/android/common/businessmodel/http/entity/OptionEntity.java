/*
 * Request body for one page of option contracts: code is fixed by getInstance, while the page
 * number and size are set afterwards as strings.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * 期权合约分页请求，pageno 从 1 起
 */
public class OptionEntity {
    private final String code;
    private String pageno;
    private String size;

    private OptionEntity(String code) {
        this.code = code;
    }

    /**
     * Only way to build one; pageno and size stay null until they are set.
     */
    public static OptionEntity getInstance(String code) {
        return new OptionEntity(code);
    }

    public String getPageno() { return pageno; }
    public void setPageno(String pageno) { this.pageno = pageno; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
}
