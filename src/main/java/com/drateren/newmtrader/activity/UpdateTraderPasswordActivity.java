/*
 * Screen for changing the trading password. It reads the old and new passwords, rejects empty
 * input, and sends the change over the futures or stock trading connection selected by the "from"
 * extra. A toast reports whether the request was sent, and the screen closes only when the feed
 * accepted it.
 */
package com.drateren.newmtrader.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;

/**
 * 修改交易密码：extra "from" 为 "futureOrder" 时经期货交易连接发送，为 "stockOrder" 时经股票交易连接发送
 */
@Route(path = "/shell/UpdateTraderPasswordActivity")
public class UpdateTraderPasswordActivity extends BaseActivity {
    private EditText oldPasswordEt;
    private EditText newPasswordEt;

    @Override
    protected int layoutId() {
        return R.layout.activity_update_trader_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.trade_pw_title);
        oldPasswordEt = findViewById(R.id.trade_pw_old);
        newPasswordEt = findViewById(R.id.trade_pw_new);
        findViewById(R.id.trade_pw_confirm).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        String oldPassword = oldPasswordEt.getText().toString();
        String newPassword = newPasswordEt.getText().toString();
        // Only emptiness is checked; the passwords are passed exactly as typed, with no trimming,
        // so surrounding spaces are kept.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            ToastUtil.showShort(getString(R.string.trade_pw_empty));
            return;
        }
        // A missing or unknown "from" value sends nothing, so sent stays false and the failure
        // toast shows.
        String from = getIntent().getStringExtra("from");
        boolean sent = false;
        if ("futureOrder".equals(from)) {
            sent = TraderDataFeed.getInstances().sendChangePassword(oldPassword, newPassword);
        } else if ("stockOrder".equals(from)) {
            sent = StockTraderDataFeed.getInstances().sendChangePassword(oldPassword, newPassword);
        }
        // sent is only the feed's return value; this screen does not wait for any server reply
        // before closing.
        if (sent) {
            ToastUtil.showShort(getString(R.string.trade_pw_sent));
            finish();
        } else {
            ToastUtil.showShort(getString(R.string.trade_pw_send_fail));
        }
    }
}
