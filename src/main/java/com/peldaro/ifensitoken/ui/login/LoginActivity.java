/*
 * Signs a user in with a dialing prefix, phone number and password, gated by a captcha check. The
 * prefix defaults to "86" and is replaced by a pick returned from LoginAreaActivity. A captcha
 * token can arrive in two ways: through the CaptchaManager listener, or as an ITCaptchaCodeEvent
 * on EventBus. Either path stores the token in validate and then calls doLogin. A successful
 * response saves the user, remembers the typed number for next time and closes the screen.
 * EventBus registration happens in initView and is undone in onDestroy.
 */
package com.peldaro.ifensitoken.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserInfo;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.ui.other.AsteriskPasswordTransformationMethod;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginActivity extends ITBaseActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult handles REQUEST_AREA by itself
     * and treats any other OK result, such as a finished registration, as a reason to close this
     * screen as well.
     */
    public static final int REQUEST_AREA = 1;
    public static final int REQUEST_REGISTER = 2;

    private TextView tvLogin;
    private TextView tvRegister;
    private TextView tvForget;
    private TextView tvList;

    private View closeView;
    private View eyesView;
    private ImageView ivEyes;

    private EditText etPhone;
    private EditText etPassword;

    /** 是否显示密码 */
    private boolean isPasswordVisible;

    private CaptchaManager captchaManager;
    /**
     * Token from the last passed captcha check. doLogin sends it, so it has to be set before
     * doLogin runs, and both the listener and the event handler set it first.
     */
    private String validate;

    /**
     * Dialing prefix without the "+" sign. It is joined directly in front of the typed number
     * whenever a request is built.
     */
    private String phoneCode = "86";

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvRegister = (TextView) findViewById(R.id.tv_login_register);
        tvForget = (TextView) findViewById(R.id.tv_login_forget);
        tvList = (TextView) findViewById(R.id.tv_login_prefix_list);

        closeView = findViewById(R.id.rl_login_close);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
        etPhone = (EditText) findViewById(R.id.et_login_phone);
        // Prefills the number stored by the last successful login, which is kept without the
        // prefix.
        etPhone.setText(SharedPreferenceUtils.getInstanceConfig().getString("USER_PHONE_NUM_UNCLEAR"));

        eyesView = findViewById(R.id.rl_login_eyes);
        ivEyes = (ImageView) findViewById(R.id.iv_login_eyes);

        tvForget.setOnClickListener(this);
        eyesView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        tvList.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results leave everything unchanged, and the returned data is read only for an
        // area pick.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_AREA) {
                // LoginAreaActivity returns the bare code under "INTENT_BEAN". The field stores it
                // without "+", while the label shows it with one, e.g. "852" is displayed as
                // "+852".
                phoneCode = data.getStringExtra("INTENT_BEAN");
                tvList.setText("+" + phoneCode);
            } else {
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_login;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_close:
                finish();
                break;
            case R.id.tv_login_register:
                startActivityForResult(new Intent(this, LoginRegisterActivity.class), REQUEST_REGISTER);
                break;
            case R.id.tv_login_prefix_list:
                Intent intent = new Intent(this, LoginAreaActivity.class);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.tv_login_forget:
                startActivity(new Intent(this, LoginForgetActivity.class));
                break;
            case R.id.rl_login_eyes:
                // 眼睛
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    ivEyes.setImageResource(com.peldaro.ifensitoken.R.mipmap.login_eyes_close);		 // 密码不可视
                    etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
                } else {
                    ivEyes.setImageResource(com.peldaro.ifensitoken.R.mipmap.login_eyes_open);
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.tv_login:
                // 登录
                if (TextUtils.isEmpty(etPhone.getText().toString()) || etPassword.getText().length() < 6
                        || etPassword.getText().length() > 18) {
                    if(TextUtils.isEmpty(etPhone.getText().toString())){
                        showToast(R.string.infor_incomplete);
                    }else{
                        showToast(R.string.password_hint);
                        return;
                    }
                    return;
                }

                // Built on first use and reused for every later login attempt.
                if (captchaManager == null) {
                    captchaManager = new CaptchaManager(this);
                }
                captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Login goes ahead only when the check reports "true" and a non-empty
                        // token. doLogin opens a dialog and reads views, so it is posted to the UI
                        // thread.
                        if (validate.length() > 0 && result.equals("true")) {
                            LoginActivity.this.validate = validate;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doLogin(); // 执行登录
                                }
                            });
                        } else {
                            showToast(R.string.verify_fail_hint);
                        }
                    }
                });
                break;
        }
    }

    /** 执行登录操作 */
    private void doLogin() {
        // 开启loading
        showOperationLoadingDialog();
        // The account is the prefix followed by the typed digits with no separator, e.g. "86" and
        // "5551234" become "865551234".
        LoginRequestEngine.newInstance().doLogin(phoneCode+etPhone.getText().toString(), etPassword.getText().toString(), validate, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // This only hides the dialog, so the fields keep their text. Tapping login again
                // runs a fresh captcha.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                // A response that does not parse gives null and is ignored with no message.
                ModelBaseBean<LoginUserInfo> result = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<LoginUserInfo>>() {
                });
                if (result != null) {
                    // The server message is shown whether or not the request succeeded.
                    showToastLegal(result.msg);
                    if (result.isSuccess()) {
                        LoginUserInfo user = result.data;
                        if (user != null) {
                            // The saved user keeps the full prefixed number. The preference keeps
                            // only the typed part, which is what initView puts back in the field.
                            user.phone = phoneCode + etPhone.getText().toString();
                            SharedPreferenceUtils.getInstanceConfig().put("USER_PHONE_NUM_UNCLEAR", etPhone.getText().toString());
                            LoginUserUtils.getInstance().saveUserInfo(user);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Second route into login: a captcha code posted on EventBus and delivered on the main thread.
     * Any non-empty code is stored and triggers doLogin, with no "true" result to check here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITCaptchaCodeEvent event) {
        String validate = event.getCode();
        if (validate.length() > 0) {
            this.validate = validate;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLogin(); // 执行登录
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference, so no later event reaches a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
