/*
 * Shows a page from the extra "url" under a title from "WebActivityTitle". The back key first
 * steps back through page history. Leaving through the back arrow or the back key goes through
 * close(), so the caller receives RESULT_OK either way.
 */
package com.dalverix.android.common.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.BaseActivity;

/**
 * 网页：在 WebView 中打开 extra "url"，标题取 "WebActivityTitle"；关闭时返回 RESULT_OK
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int layoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.tv_web_title);
        title.setText(getIntent().getStringExtra("WebActivityTitle"));
        findViewById(R.id.iv_web_back).setOnClickListener(v -> close());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks page history first; the activity closes only once the WebView has
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    private void close() {
        // The result is set before finish so it is delivered to the caller's onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still intact.
        webView.destroy();
        super.onDestroy();
    }
}
