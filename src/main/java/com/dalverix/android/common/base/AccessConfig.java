/*
 * Holds static switches that turn features, logging and server choices on or off for the whole
 * app. None of them is final, so any assignment at runtime changes what every later reader sees.
 */
package com.dalverix.android.common.base;

import com.dalverix.android.common.BuildConfig;

/**
 * 日常测试开关
 */
public class AccessConfig {
    public static boolean isReleaseDebug = true; //在isreleasedebug模式打打开日志，并被改写调了ip，需要测试环境

    public static boolean isUAT = false; // T是UAT F是生产环境

    /**
     * Evaluated once, when AccessConfig is first loaded. BUILD_TYPE is "release", so equals is
     * true and this starts false; changing either string later does not recompute it.
     */
    public static boolean isDebugOn = !Constant.BUILDCONFIG_TYPE_RELEASE
            .equals(BuildConfig.BUILD_TYPE); //release 包为 false，其余构建类型打开日志

    //是否打开interfaceSqueue 的日志
    public static boolean isMarketTimerOn = false;

    // 是否有订权，期权，投资板块
    public static boolean stockOption = true;

    // 是否含有现金宝,闪增模块
    public static boolean cashTreasure = true;

    //是否取消网关
    public static boolean cancelGateway = false;

    //是否合并自选和行情
    public static boolean isMergeOption = true;

    // 是否未融券
    public static boolean securitiesLoan = false;

    // 是否开启web模式切换
    public static boolean webDarkModel = true;

    // 是否有海外基金
    public static boolean overseasCard = false;

    // 是否走默认启动连接行情服务器,直接连赋值的方案
    public static boolean marketDebug = false;

    // 港股是否不用使用延时行情,防止的直接使用沪市3000点,深市3000点的问题
    public static boolean hsStockNotUseDelayMarket = true;

    //bugly打开控制台
    public static boolean buglyDebug = false;

    //登录的时候只查期货账户
    public static boolean onlyFutureAccount = true;

    //设置的时候去掉模拟账户项
    public static boolean removeMoniAccount = false;

}
