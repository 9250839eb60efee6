/*
 * Shows toasts with the application as context, so callers need no activity.
 */
package com.dalverix.android.common.utils;

import android.widget.Toast;

import com.dalverix.android.common.base.GlobalBaseApp;

public class ToastUtil {
    public static void showShort(String msg) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(GlobalBaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(GlobalBaseApp.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
