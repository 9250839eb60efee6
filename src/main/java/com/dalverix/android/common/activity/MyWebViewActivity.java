/*
 * Opens the URL from the extra "url" in a WebView with JavaScript and DOM storage enabled. A
 * bottom bar with a close button is shown only on request, and the WebView is destroyed with the
 * activity.
 */
package com.dalverix.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.BaseActivity;

/**
 * 网页：加载 extra "url"；extra "showbottomlayout" 为 "1" 时显示带关闭按钮的底栏
 */
public class MyWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int layoutId() {
        return R.layout.activity_my_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.my_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        View bottom = findViewById(R.id.my_web_bottom_layout);
        // Only the exact string "1" shows the bar; a missing extra or any other value uses GONE,
        // so the bar takes no space.
        bottom.setVisibility("1".equals(getIntent().getStringExtra("showbottomlayout")) ? View.VISIBLE : View.GONE);
        findViewById(R.id.my_web_close).setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
