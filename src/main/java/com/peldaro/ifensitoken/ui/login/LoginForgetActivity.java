/*
 * Resets a forgotten password, or changes the password of a signed-in user. The code button runs a
 * captcha check, then getCode requests a verification code. When that request is accepted, a
 * 60-second countdown starts; it disables the button and shows the seconds left. The next button
 * checks the number, the code and a 6–18 character password, then doForgetLogin submits them. The
 * title resource passed in the intent picks the mode, and in modify mode a success returns
 * RESULT_OK and calls loginOut. The timer comes from CountDownTimerEx.getInstance; it is
 * configured in initData and cancelled and detached in onDestroy.
 */
package com.peldaro.ifensitoken.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.ui.other.AsteriskPasswordTransformationMethod;
import com.peldaro.ifensitoken.utils.CountDownTimerEx;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.KeyboardUtils;

/**
 * 找回/修改密码
 */
public class LoginForgetActivity extends ITBaseActivity implements CountDownTimerEx.OnCountDownTimerListener {

    /**
     * Same value as LoginActivity's constant. It is the only request this screen starts for a
     * result.
     */
    public static final int REQUEST_AREA = 1;

    private EditText etPassword;
    private EditText etPhone;
    private EditText etCode;

    private TextView tvCode;
    private TextView tvList;
    private TextView tvNext;

    /** 是否显示密码 */
    private boolean isPasswordVisible;

    private View eyesView;
    private ImageView ivEyes;

    private CaptchaManager captchaManager;
    /**
     * Token from the last passed captcha. It goes with the code request only, not with the final
     * reset submission.
     */
    private String validate;

    /**
     * Countdown of 60,000 ms in total, with one tick every 1,000 ms.
     */
    private final Long DOUNT_TIME = (long) (1000 * 60);
    private final Long DOWNINTERVAL = (long) 1000;
    /** 获取验证码倒计时 */
    private CountDownTimerEx downTimerEx;

    private String phoneCode = "86";
    /**
     * True only when opened with the modify-password title. It decides whether a success calls
     * loginOut and sets RESULT_OK.
     */
    private boolean isModify = false;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        // The timer is obtained through getInstance rather than constructed. It gets its duration
        // and this screen as listener here, before getCode can call start.
        downTimerEx = CountDownTimerEx.getInstance();
        downTimerEx.init(DOUNT_TIME, DOWNINTERVAL);
        downTimerEx.setTimerListener(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_forget_close).setOnClickListener(this);
        tvList = (TextView) findViewById(R.id.tv_forget_prefix_list);
        tvCode = (TextView) findViewById(R.id.tv_forget_code);
        tvNext = (TextView) findViewById(R.id.tv_next);

        etPassword = (EditText) findViewById(R.id.et_forget_password);
        etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
        etPhone = (EditText) findViewById(R.id.et_forget_phone);
        etCode = (EditText) findViewById(R.id.et_forget_code);
        eyesView = findViewById(R.id.rl_forget_eyes);
        ivEyes = (ImageView) findViewById(R.id.iv_forget_eyes);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        // The caller passes a string resource id, and a missing extra falls back to the
        // forget-password title. Any id other than my_setting_modify_login_password is still
        // shown, but runs the forget flow.
        int title = getIntent().getIntExtra("INTENT_BEAN", R.string.login_forget_password);
        isModify = (title == R.string.my_setting_modify_login_password);
        tvTitle.setText(title);

        eyesView.setOnClickListener(this);

        tvNext.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvList.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only area picks are handled. The prefix is stored bare and shown with "+".
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK) {
            phoneCode = data.getStringExtra("INTENT_BEAN");
            tvList.setText("+" + phoneCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_login_forget;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_forget_close:
                finish();
                break;
            case R.id.tv_forget_prefix_list:
                Intent intent = new Intent(this, LoginAreaActivity.class);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.tv_forget_code:
                // 获取验证码
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.infor_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Hides the keyboard before the captcha flow begins.
                KeyboardUtils.hideSoftInput(view);
                // 验证码流程
                if (captchaManager == null) {
                    captchaManager = new CaptchaManager(this);
                }
                captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Same rule as on the login screen: "true" and a non-empty token. getCode
                        // touches views, so it is posted to the UI thread.
                        if (validate.length() > 0 && result.equals("true")) {
                            LoginForgetActivity.this.validate = validate;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCode();
                                }
                            });
                        } else {
                            showToast(R.string.verify_fail_hint);
                        }
                    }
                });
                break;
            case R.id.rl_forget_eyes:
                // 眼睛
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    ivEyes.setImageResource(R.mipmap.login_eyes_close);          // 密码不可视
                    etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
                } else {
                    ivEyes.setImageResource(R.mipmap.login_eyes_open);
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                etPassword.setSelection(etPassword.getText().length());
                break;

            case R.id.tv_next:
                String phone2 = etPhone.getText().toString();
                // Both the number and the code must be non-empty, and then the password must be 6
                // to 18 characters long. For example, 6 passes and 19 shows password_hint.
                if (TextUtils.isEmpty(phone2) || TextUtils.isEmpty(etCode.getText().toString())) {
                    showToast(R.string.infor_incomplete);
                    return;
                }
                if (etPassword.getText().length() < 6 || etPassword.getText().length() > 18) {
                    showToast(R.string.password_hint);
                    return;
                }
                KeyboardUtils.hideSoftInput(view);
                // No captcha is run here. The code obtained through getCode is what the submission
                // carries.
                doForgetLogin();
                break;
        }
    }

    /** 提交找回/修改密码 */
    private void doForgetLogin() {
        // 开启loading
        showOperationLoadingDialog();
        // Sends the prefixed number, the code and the new password, e.g. "86" and "5551234" give
        // "865551234".
        LoginRequestEngine.newInstance().doForgetLogin(phoneCode+etPhone.getText().toString(), etCode.getText().toString(), etPassword.getText().toString(),
                new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // Only the dialog is closed, so the fields stay filled for another try.
                dismissLoading();
            }


            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                BaseBean bean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (bean != null) {
                    showToastLegal(bean.msg);
                    if (bean.isSuccess()) {
                        // In modify mode the caller gets RESULT_OK and loginOut is called before
                        // closing. In forget mode the screen just closes.
                        if (isModify) {
                            setResult(RESULT_OK);
                            LoginUserUtils.getInstance().loginOut(LoginForgetActivity.this);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /** 获取登录验证码 */
    private void getCode() {
        // 开启loading
        showOperationLoadingDialog();
        // 发起网络请求
        LoginRequestEngine.newInstance().getLoginCode(phoneCode+etPhone.getText().toString(), validate, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
            }


            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // A response that does not parse gives null, shows nothing and starts no
                // countdown.
                dismissLoading();
                BaseBean bean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (bean != null) {
                    showToastLegal(bean.msg);
                    if (bean.isSuccess()) {
                        // The countdown starts only for an accepted request. A failed or rejected
                        // request leaves the button enabled, so it can be tapped again at once.
                        downTimerEx.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and finish calls from reaching the views of a destroyed
        // screen; clearing the listener lets the shared timer drop the screen.
        if (downTimerEx != null) {
            downTimerEx.cancel();
            downTimerEx.setTimerListener(null);
        }
    }

    // ----------------------------- 倒计时 -----------------------------
    @Override
    public void onTick(long millisUnitFinished) {
        // Integer division drops the fraction, e.g. 42,700 ms shows "42 s". The button is disabled
        // on every tick, so no second request can start during the countdown.
        tvCode.setText((millisUnitFinished / 1000) + " s");
        tvCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Restores the original label and enables the button again once the 60 seconds have run
        // out.
        tvCode.setText(R.string.login_register_get_code);
        tvCode.setEnabled(true);
    }

}
