/*
 * Adds shared screen behaviour on top of BaseActivity: a title bar, click routing with debounce, a
 * loading overlay added lazily, and helpers for resources, toasts, web pages, login checks and
 * finishing SmartRefreshLayout loads. super.onCreate has already run the subclass hooks, so the
 * back button wiring and the AppContext screen metrics written afterwards are not in place during
 * initView, initData or startRequest.
 */
package com.peldaro.ifensitoken;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.ui.common.CaptchaWebViewActivity;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.widget.LoadingView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 公共抽象类 过渡
 */
public abstract class ITBaseActivity extends BaseActivity implements View.OnClickListener {//过渡类类，按需求继承

    private TextView tvTitle, tvRight;
    private boolean isBackAble = true;
    protected LoadingView loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button is optional; layouts without iv_back are skipped.
        View backView = findViewById(R.id.iv_back);
        if (backView != null) backView.setOnClickListener(this);
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Overwrites the shared static metrics each time a screen is created.
        AppContext.scale = dm.density; //屏幕密度（0.75 / 1.0 / 1.5）
        AppContext.width = dm.widthPixels;
        AppContext.height = dm.heightPixels;
    }

    @Override
    public void setTitle(int titleResource) {
        // The title view is found once and cached, so the layout must contain tv_title or setText
        // throws NullPointerException.
        if (tvTitle == null) tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getStringById(titleResource));
    }

    public void setTitle(String title) {
        if (tvTitle == null) tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    public void setTopRightText(int strId) {
        if (tvRight == null) tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(getStringById(strId));
    }

    public void setTopRightText(String str) {
        if (tvRight == null) tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(str);
    }

    @Override
    public void onClick(View v) {
        // All clicks are debounced here, so subclasses must not check isFastClick again in
        // onWidgetClick.
        if (isFastClick()) return;
        // When back is disabled, the click is not swallowed: it still reaches onWidgetClick below,
        // as do reload clicks.
        if (v.getId() == R.id.iv_back && isBackAble) {
            finish();
        } else if (v.getId() == R.id.tv_reload) {
            startRequest();
        }
        onWidgetClick(v);
    }

    public void setBackAble(boolean backAble) {
        isBackAble = backAble;
    }

    private void addLoadingView() {
        // The overlay sits in the window content frame, pushed down by top_bar_height so the title
        // bar stays visible and usable above it.
        FrameLayout contentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        loadingView = new LoadingView(this);
        // Reload clicks from the overlay come back through onClick, which calls startRequest for
        // tv_reload.
        loadingView.setOnReloadListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int layoutheight = (int) resources.getDimension(R.dimen.top_bar_height);
        layoutParams.setMargins(0, layoutheight, 0, 0);
        contentView.addView(loadingView, layoutParams);
    }

    public void showReload() {
        if (loadingView != null) {
            loadingView.showReload();
        }
    }

    public void showLoading() {
        // The first call only creates and adds the overlay and does not call showLoading on it;
        // later calls do.
        if (loadingView == null) {
            addLoadingView();
        } else {
            loadingView.showLoading();
        }
    }

    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    public void showOperationLoadingDialog() {
        // Unlike showLoading, this always calls showOperationLoadingDialog, even right after
        // creating the overlay.
        if (loadingView == null) {
            addLoadingView();
        }
        loadingView.showOperationLoadingDialog();
    }

    public String getStringById(int resourcesId) {
        return resources.getString(resourcesId);
    }

    public int getColorById(int colorResourceId) {
        return resources.getColor(colorResourceId);
    }

    public int getDimensSize(int dimenId) {
        return resources.getDimensionPixelSize(dimenId);
    }

    public String getEditText(EditText editText) {
        // Trims whitespace, so a field holding only spaces yields an empty string.
        return editText.getText().toString().trim();
    }

    public String getTextViewStr(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void showUnableSubmitToast() {
        Toast.makeText(this, R.string.incomplete_filling, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int strId) {
        Toast.makeText(this, getStringById(strId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示合法toast
     */
    public void showToastLegal(String message) {
        // Null and empty messages are dropped, but a message of only spaces is still shown.
        if (!TextUtils.isEmpty(message))
            Toast.makeText(ITBaseActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开网页，传入标题和地址
     */
    public void startWebViewActivity(String title, String urlString) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        // The page title and address travel as extras named WEB_TITLE and WEB_URL.
        intent.putExtra("WEB_TITLE", title);
        intent.putExtra("WEB_URL", urlString);
        startActivity(intent);
    }

    /**
     * 验证码
     */
    public void startCaptchaWebViewActivity() {
        Intent intent = new Intent();
        intent.setClass(this, CaptchaWebViewActivity.class);
        intent.putExtra("WEB_URL", UrlClass.newInstance().captchaUrl());
        startActivity(intent);
    }

    /**
     * 刷新个人中心
     */
    public void refreshUserCenter() {
        EventBus.getDefault().post(new ITEvent.ITRefreshUserCenterEvent());
    }

    /**
     * 没有登录，启动登录页面
     */
    public boolean isLogin() {
        // Has a side effect: when not logged in it opens LoginActivity and returns false, so
        // callers should stop on false.
        boolean login = LoginUserUtils.getInstance().isLogin();
        if(!login){
            startActivity(new Intent(this, LoginActivity.class));
        }
        return login;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 结束刷新或加载更多
     * @param refreshLayout 由 SmartRefreshLayout 提供的刷新控件
     */
    public void loadFinish(RefreshLayout refreshLayout, boolean isRefresh, boolean isLoadNoMoreData) {
        // A null layout is ignored. Finishing a refresh also resets the no-more-data state so
        // load-more works again. Finishing a load-more picks the no-more-data state when
        // isLoadNoMoreData is true.
        if (refreshLayout != null) {//如果刷新头部控件不为空
            if (isRefresh) {
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            } else {
                if (isLoadNoMoreData) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }

}
