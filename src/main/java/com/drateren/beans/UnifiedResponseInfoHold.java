/*
 * Base position record that carries the contract number for the holding subclasses.
 */
package com.drateren.beans;

/**
 * 股票持仓（统一账户）基类
 */
public class UnifiedResponseInfoHold {
    public String contractNo;
}
