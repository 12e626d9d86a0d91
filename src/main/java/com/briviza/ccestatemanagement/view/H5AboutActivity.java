package com.briviza.ccestatemanagement.view;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.briviza.ccestatemanagement.R;
import com.briviza.ccestatemanagement.base.BaseActivity;
import com.briviza.ccestatemanagement.constants.Constant;
import com.briviza.ccestatemanagement.utils.X5WebView;

/**
 * The about page. `web` is bound by the committed H5AboutActivity_ViewBinding, so this class
 * carries no ButterKnife annotation (the processor would write a second binding).
 */
public class H5AboutActivity extends BaseActivity {
    X5WebView web;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_h5_about;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(Constant.ABOUT_US);
    }
}
