package com.dalverix.android.common;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.dalverix.android.common";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "fcmzh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_APP_ID = "com.drateren.newmtrader.fcmzh";
  public static final boolean IS_GOOGLE_PLAY = false;

  public static final String HTTP_HOST_RELEASE = "http://203.0.113.1:8057/zdtd/";
  public static final String HTTP_HOST_DEBUG = "http://192.168.20.231:8057/zdtd/";
  public static final String HTTP_HOST_UAT = "http://203.0.113.1:8057/zdtd/";


  public static final String MC_HTTP_HOST_RELEASE = "http://203.0.113.2:8866/";
  public static final String MC_HTTP_HOST_DEBUG = "http://203.0.113.2:8866/";

}
