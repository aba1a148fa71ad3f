/*
 * Shows a captcha page in a WebView and passes the page's answer back to the app. initView reads
 * the WEB_URL extra and loads that URL with the string from EncryptRequestParams, built from an
 * empty TreeMap, appended to it. The page calls back into this activity through a JavaScript
 * object named Token. back closes the screen at once, while vCodeResult posts the code on EventBus
 * and closes the screen one second later.
 */
package com.peldaro.ifensitoken.ui.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码页面
 */

public class CaptchaWebViewActivity extends ITBaseActivity {

    private WebView mWebView;
    private String webUrl;
    //处理延时操作
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {

        return R.layout.vcode_webview;
    }

    @Override
    protected void initView() {
        // Must run before initWebView, which reads webUrl; webUrl stays null until the extra is
        // read.
        getIntentData();
        mWebView = (WebView) findViewById(R.id.webview);
        initWebView(mWebView, webUrl);
    }

    private void getIntentData() {
        webUrl = getIntent().getStringExtra("WEB_URL");

    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView mWebView, String webUrl) {
        Logger.i("webUrl = " + webUrl);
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

        // With an empty map, the appended string holds only what the helper adds by itself. It is
        // joined directly after webUrl, with no separator added here.
        String paramsString = EncryptRequestParams.getInstance().getEncryptionParamsString(new TreeMap<String, String>());

        // Needs WEB_URL to be present, because a StringBuilder built from a null String throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder(webUrl).append(paramsString);
        String url = sb.toString();
        mWebView.loadUrl(url);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the global
        // Token.
        mWebView.addJavascriptInterface(this, "Token");
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写 WebViewClient
                view.loadUrl(url);
                return true;
            }
        });
    }


    //====================================================js接口======================================================
    @JavascriptInterface
    public void back() {
        finish();
    }

    @JavascriptInterface
    public void vCodeResult(String code) {
        EventBus.getDefault().post(new ITEvent.ITCaptchaCodeEvent(code));
        mHandler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1 * 1000);
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void startRequest() {

    }

}
