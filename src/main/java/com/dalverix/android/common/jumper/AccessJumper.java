package com.dalverix.android.common.jumper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalverix.android.common.activity.ContractChartActivity;
import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;

/**
 * 应用内 zdgj:// 链接跳转
 */
public class AccessJumper {
    private static final String TAG = "AccessJumper";
    private static final String SCHEME = "zdgj";

    public static void innerJumpBySchema(Context context, String schema) {
        Uri uri = CommonUtils.isEmpty(schema) ? null : Uri.parse(schema);
        // Rejects empty input, any other scheme and a link without a host, so the switch never
        // sees null.
        if (uri == null || !SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            LogUtils.e(TAG, "unknown schema: " + schema);
            return;
        }
        Intent intent;
        switch (uri.getHost()) {
            case "contractDetail3":
                intent = new Intent(context, ContractChartActivity.class);
                for (String key : new String[]{ContractChartActivity.EXCHANGE_NO, ContractChartActivity.CODE,
                        ContractChartActivity.CHART_TYPE, ContractChartActivity.CHART_CYCLE}) {
                    // A parameter missing from the link is put as a null extra.
                    intent.putExtra(key, uri.getQueryParameter(key));
                }
                break;
            case "optionSubscribe":
                String url = AccessDbManager.create(SysDictDao.class).getDescriptionByType("market_subscribe_url");
                if (CommonUtils.isEmpty(url)) {
                    LogUtils.e(TAG, "no market_subscribe_url for " + schema);
                    return;
                }
                intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("url", url);
                break;
            default:
                LogUtils.e(TAG, "unknown schema: " + schema);
                return;
        }
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
