/*
 * Watch-list group stored by OptionalGroupDao and keyed on groupName; contracts is one
 * comma-separated string, so adding or removing a contract means rewriting the whole string.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 自选分组；defaultv 为 0 的是默认分组，contracts 为逗号分隔的 交易所+合约号
 */
public class OptionalGroupBean {
    private String groupName;
    /**
     * OptionalGroupDao.getDefaultBean selects the row where this is 0.
     */
    private int defaultv;
    private String contracts;
    private String updateDate;

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public int getDefaultv() { return defaultv; }
    public void setDefaultv(int defaultv) { this.defaultv = defaultv; }
    public String getContracts() { return contracts; }
    public void setContracts(String contracts) { this.contracts = contracts; }
    public String getUpdateDate() { return updateDate; }
    public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }
}
