/*
 * Deletes trading log files older than the retention period. It falls back to internal storage
 * when the external files folder is unavailable and walks subfolders recursively; the folders
 * themselves stay.
 */
package com.drateren.newmtrader.utils;

import android.content.Context;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.LogUtils;

import java.io.File;

/**
 * 交易日志
 */
public class ReadLogUtils {

    /** 删除交易日志目录下超过 Constant.retentionDays 天未修改的文件 */
    public static void deleteOldTraderLog2() {
        Context context = GlobalBaseApp.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // 24L makes the product a long: 30 days is 2,592,000,000 ms, which is beyond the int
        // range.
        long cutoff = System.currentTimeMillis() - Constant.retentionDays * 24L * 60 * 60 * 1000;
        deleteOlder(new File(base, Constant.TARDERLOGFILEPATHSTRING), cutoff);
    }

    private static void deleteOlder(File dir, long cutoff) {
        File[] files = dir.listFiles();
        // A folder that is absent or cannot be listed returns null and is skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteOlder(f, cutoff);
            } else if (f.lastModified() < cutoff && !f.delete()) {
                LogUtils.e("ReadLogUtils", "delete failed: " + f);
            }
        }
    }
}
