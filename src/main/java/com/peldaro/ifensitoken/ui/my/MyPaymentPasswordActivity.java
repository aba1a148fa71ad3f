/*
 * Acts as a menu for the payment password. On each resume it reads LoginUserUtils.isSetPassword to
 * choose between a "modify" and a "set" label and to show or hide the forget row. Clicks open the
 * change, set or forget screen, each only after isLogin and AuthenticationCheck pass. Five public
 * static strings keep values across those screens, and onDestroy resets all of them to empty.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.ui.widget.AuthenticationCheck;

/**
 * 我的 交易密码
 */
public class MyPaymentPasswordActivity extends ITBaseActivity {

    /**
     * These fields are static, so they outlive any single instance of this screen until onDestroy
     * clears them.
     */
    public static String firstPassword = "";
    public static String oldPassword = "";
    public static String forgetVCode = "";
    public static String forgetName = "";
    public static String forgetCardNO = "";

    private TextView tvPassword;
    private RelativeLayout rl_forget_password;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The password-set state is re-read on every resume, so returning from the set screen
        // updates the label and reveals the forget row without recreating the activity.
        if (LoginUserUtils.getInstance().isSetPassword()) {
            rl_forget_password.setVisibility(View.VISIBLE);
            tvPassword.setText(getStringById(R.string.modify_payment_password));
        } else {
            rl_forget_password.setVisibility(View.GONE);
            tvPassword.setText(getStringById(R.string.set_payment_password));
        }

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_payment_password);
        tvPassword = (TextView) findViewById(R.id.tv_set_password);

        rl_forget_password = (RelativeLayout) findViewById(R.id.rl_forget_password);
        rl_forget_password.setOnClickListener(this);

        findViewById(R.id.rl_set_password).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_my_payment_password;
    }

    @Override
    protected void onWidgetClick(View view) {

        // A single Intent is reused, and each case only sets its target class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_set_password:
                // The checks run in order: login, then authentication, then the password-set
                // state, which picks the change screen over the set screen.
                if (isLogin()) {
                    if (AuthenticationCheck.getInstance().isAuthentication(this)) {
                        if (LoginUserUtils.getInstance().isSetPassword()) {
                            intent.setClass(this, MyTransactionPwdChangeActivity.class);
                            startActivity(intent);
                        } else {
                            // The login and authentication checks are evaluated again here before
                            // the set screen opens.
                            if (isLogin() && AuthenticationCheck.getInstance().isAuthentication(this)) {
                                intent.setClass(this, MyTransactionPwdSetActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }

                break;

            case R.id.rl_forget_password:
                // The forget flow needs login and authentication. Its row is only visible once a
                // password has been set.
                if (isLogin() && AuthenticationCheck.getInstance().isAuthentication(this)) {
                    intent.setClass(this, MyransactionPwdForgetActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resetting the shared static values here means a later visit starts with empty strings.
        firstPassword = "";
        oldPassword = "";
        forgetVCode = "";
        forgetName = "";
        forgetCardNO = "";
    }
}
