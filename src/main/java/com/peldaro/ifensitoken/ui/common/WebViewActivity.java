/*
 * In-app browser that reads the WEB_URL and WEB_TITLE extras and loads the URL with the encrypted
 * parameter string appended. Link navigation stays inside the WebView. When a page finishes
 * loading, the screen title becomes the page's own title, or WEB_TITLE if the page has none. The
 * hardware back key and the back icon both step back through WebView history before closing the
 * activity, and page scripts can close it through Token.back.
 */
package com.peldaro.ifensitoken.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.TreeMap;

/**
 * 网址加载入口
 */

public class WebViewActivity extends ITBaseActivity {

    private WebView mWebView;
    private String webUrl;
    private String webTitle;


    @Override
    protected int getLayoutId() {

        return R.layout.a_webview;
    }

    @Override
    protected void initView() {
        // Must come before initWebView, which uses both webUrl and webTitle.
        getIntentData();
        setBackAble(false);
        mWebView = (WebView) findViewById(R.id.webview);
        initWebView(mWebView, webUrl);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("WEB_URL");
        webTitle = intent.getStringExtra("WEB_TITLE");

    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView mWebView, String webUrl) {
        Logger.i("webUrl = " + webUrl + " , webTitle = " + webTitle);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启JS支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("gbk");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);
        mWebView.setInitialScale(0);
        mWebView.requestFocus();

        String paramsString = EncryptRequestParams.getInstance().getEncryptionParamsString(new TreeMap<String, String>());

        // WEB_URL must be present, because a StringBuilder built from a null String throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder(webUrl).append(paramsString);
        String url = sb.toString();
        mWebView.loadUrl(url);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Same Token name as the captcha page, so page scripts can call back() in either activity.
        mWebView.addJavascriptInterface(this, "Token");

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写 WebViewClient
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If a page has an empty or missing title, the screen shows the WEB_TITLE passed
                // in, which may itself be null.
                if (TextUtils.isEmpty(view.getTitle())) {
                    setTitle(webTitle);
                } else {
                    setTitle(view.getTitle());
                }
            }
        });


    }

    //=========================================== 控制点击后退键,返回上一页 =============================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while there is history to go back to. Otherwise super
        // handles it, which normally closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //===================================================js接口======================================================
    @JavascriptInterface
    public void back() {
        finish();
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                // Follows the same rule as the back key: each tap goes back one page, and the
                // activity closes only from the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();// 返回前一个页面

                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void startRequest() {

    }

}
