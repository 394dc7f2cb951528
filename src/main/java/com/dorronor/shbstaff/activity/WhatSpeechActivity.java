package com.dorronor.shbstaff.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorronor.shbstaff.R;

/**
 * Shows the page at the "url" extra (agreement, privacy, money, rank, help and rest pages). The
 * title bar takes the page's title; an empty url leaves the page blank.
 */
public class WhatSpeechActivity extends BaseActivity {

    WebView webView;
    TextView titleName;

    @Override
    public void initView() {
        setContentView(R.layout.activity_what_speech);
        titleName = findViewById(R.id.title_name);
        webView = findViewById(R.id.web_view);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        super.initData();
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, and the title follows the loaded page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                titleName.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
