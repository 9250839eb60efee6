/*
 * Asks the user to log in to a trading account. init builds the dialog and show displays it, so
 * init must run first.
 */
package com.dalverix.android.common.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dalverix.android.common.R;

/**
 * 提示先登录交易账户。交易登录是登录的替身（本工程不重建），所以“去登录”只关闭对话框，不发出登录事件。
 */
public class MainTradeLoginDialog {
    private final Context context;
    private AlertDialog dialog;

    public MainTradeLoginDialog(Context context) {
        this.context = context;
    }

    public MainTradeLoginDialog init() {
        // Both buttons have null listeners, so either one only closes the dialog.
        dialog = new AlertDialog.Builder(context).setMessage(R.string.voice_login_message)
                .setPositiveButton(R.string.voice_login_ok, null)
                .setNegativeButton(R.string.voice_cancel, null).create();
        return this;
    }

    public void show() {
        // Throws NullPointerException if init has not run.
        dialog.show();
    }
}
