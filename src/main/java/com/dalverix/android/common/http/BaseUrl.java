/*
 * Keeps the business servers' addresses as static fields that start empty and are filled at
 * startup. It also opens the customer service page in the web view activity.
 */
package com.dalverix.android.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalverix.android.common.R;
import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ToastUtil;

/**
 * 各业务服务器地址，启动时由设置与字典填入
 */
public class BaseUrl {
    /** 最优地址列表服务器 */
    public static String HTTP_HOST_BEST_IP = "";
    /** 语音助手服务 */
    public static String HTTP_DA_HELPER_VOICE_ADDR = "";
    public static String HTTP_HOST_LIVE = "";
    public static String httpHost_StockPick = "";
    public static String httpHost_TuiSong = "";

    /** 在线客服：在 WebViewActivity 中打开 url；没有地址时提示 */
    public static void kefu(Context context, String url) {
        // An empty or missing address shows a short toast and opens nothing.
        if (CommonUtils.isEmpty(url)) {
            ToastUtil.showShort(context.getString(R.string.http_kefu_no_addr));
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("WebActivityTitle", context.getString(R.string.http_kefu_title));
        // A context that is not an Activity, such as the application, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
