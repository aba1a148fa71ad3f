/*
 * Settings menu in which each row opens another screen. The login-password row launches
 * LoginForgetActivity for a result, and on RESULT_OK this screen sends the user to LoginActivity
 * and closes. The rules and help rows open web pages whose addresses come from UrlClass. The about
 * row opens MyAboutActivity, and logout signs out through LoginUserUtils, shows a toast and closes
 * this screen.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.login.LoginForgetActivity;

/**
 * 系统设置
 */

public class MySettingsActivity extends ITBaseActivity {

    /**
     * This request code ties the password-change launch to its handling in onActivityResult.
     */
    public static final int REQUEST_MODIFY = 1;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_settings);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_modify_login_pwd).setOnClickListener(this);
        findViewById(R.id.rl_rules).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_setting;
    }

    @Override
    protected void onWidgetClick(View view) {

        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_modify_login_pwd:
                intent.setClass(this, LoginForgetActivity.class);
                // INTENT_BEAN carries a string resource id here, not a plain number.
                intent.putExtra("INTENT_BEAN", R.string.my_setting_modify_login_password);
                // The screen is started for a result so that a successful change can be followed
                // by a fresh login.
                startActivityForResult(intent, REQUEST_MODIFY);
                break;
            case R.id.rl_rules:
                startWebViewActivity(getStringById(R.string.rules_title), UrlClass.newInstance().webTradingRules());
                break;
            case R.id.rl_about:
                intent.setClass(this, MyAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_help:
                startWebViewActivity(getStringById(R.string.help), UrlClass.newInstance().webHelp());
                break;
            case R.id.tv_logout:
                // Logout, the toast and finish run in that order, so the toast is shown from this
                // screen just before it closes.
                LoginUserUtils.getInstance().loginOut(this);
                showToast(R.string.logout_success_hint);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for REQUEST_MODIFY opens the login screen; a cancel or any other
        // request code leaves the user on this screen.
        if (requestCode == REQUEST_MODIFY && resultCode == RESULT_OK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
