/*
 * Remembered trading account with plain get/set pairs; the key, the remember flag and the password
 * are separate fields, and nothing here ties them together.
 */
package com.dalverix.android.common.businessmodel.db;

/**
 * 记住的交易账号（主键 = commodityType + accountType + accountName）
 */
public class TradeAccountBean {
    /**
     * Not derived from the fields it is made of: changing commodityType, accountType or
     * accountName leaves it as it was, so it has to be set to match them.
     */
    private String primaryKey;
    private String commodityType;
    private String accountName;
    private String accountType;
    private int accountId;
    /**
     * Only a flag; setting it to false does not clear password.
     */
    private boolean rememberPw;
    private String password;
    private long upDateDate;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public boolean isRememberPw() {
        return rememberPw;
    }

    public void setRememberPw(boolean rememberPw) {
        this.rememberPw = rememberPw;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getUpDateDate() {
        return upDateDate;
    }

    public void setUpDateDate(long upDateDate) {
        this.upDateDate = upDateDate;
    }
}
