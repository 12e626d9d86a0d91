/*
 * Sets up a WebView in initView, with JavaScript on and UTF-8 as the default text encoding, then
 * loads the intent's url under the intent's title; back finishes.
 */
package com.briviza.ccestatemanagement.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;

/**
 * Shows the page of the "url" extra under the title of the "title" extra.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Used only for pages that do not state their own charset.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loaded after the client is set, so that rule already holds for the first page.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked(View view) {
        finish();
    }
}
