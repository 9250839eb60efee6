/*
 * Feedback screen that sends the trimmed text to the backend through HttpAPI.addFeedback. It
 * reports the result with a toast and closes only when the request succeeds.
 */
package com.drateren.newmtrader.activity.my;

import android.os.Bundle;
import android.widget.EditText;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.ToastUtil;
import com.drateren.newmtrader.R;

/** 投诉建议：内容经 HttpAPI.addFeedback 发到后台，提示结果 */
public class FeedbackActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText content = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(v -> {
            // Whitespace-only input trims to empty and is refused with the hint toast before any
            // request is made.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtil.showShort(getString(R.string.feedback_hint));
                return;
            }
            // enqueue sends the request in the background, and each tap that passes the check
            // sends its own request.
            RetrofitGenerator.generator(HttpAPI.class).addFeedback(text).enqueue(new BaseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The toast and finish are posted with runOnUiThread, so they run on the main
                    // thread whichever thread BaseCallback calls from.
                    runOnUiThread(() -> {
                        ToastUtil.showShort(getString(R.string.feedback_ok));
                        finish();
                    });
                }

                @Override
                public void onFail(String errorMsg) {
                    // On failure the callback's message is shown as it is, and the screen stays
                    // open for another try.
                    runOnUiThread(() -> ToastUtil.showShort(errorMsg));
                }
            });
        });
    }
}
