/*
 * Runs the sign-up screen: the user picks an area code, asks for a verification code, then submits
 * a nickname, phone, password and code. Asking for a code goes through a captcha first. Only a
 * passing captcha stores the validate token and calls getCode, and only a successful getCode reply
 * starts the countdown that disables the code button until onFinish. Submitting checks the fields
 * on the device, then doRegister sends the area code joined to the phone number. On a successful
 * reply with user data it saves the user and closes with RESULT_OK. The phoneCode field links the
 * area picker's result to both requests.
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

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserInfo;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.ui.other.AsteriskPasswordTransformationMethod;
import com.peldaro.ifensitoken.ui.widget.ITCheckedRelativelayout;
import com.peldaro.ifensitoken.utils.CountDownTimerEx;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.KeyboardUtils;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

/**
 * Implements the timer listener so the countdown drives the code button's label and enabled state.
 */
public class LoginRegisterActivity extends ITBaseActivity implements CountDownTimerEx.OnCountDownTimerListener {
    //获取验证码
    private TextView tvCode;

    /**
     * Obtained from CountDownTimerEx.getInstance() in initData, so it may be shared beyond this
     * screen; onDestroy cancels it and removes this listener.
     */
    private CountDownTimerEx downTimerEx;
    /*60s*/
    private final Long DOUNT_TIME = 60 * 1000L;
    /**
     * A 1,000 ms step against the 60,000 ms total, so the code button's label is refreshed once
     * per second.
     */
    private final Long DOWNINTERVAL = 1000L;

    //注册
    private TextView tvRegister;
    //区号展示列表
    private TextView tvList;
    /**
     * Request code for the area picker opened from the prefix label; onActivityResult checks it
     * together with RESULT_OK before reading the chosen code.
     */
    public static final int REQUEST_AREA = 1;

    //密码输入框
    private EditText etPassword;
    //手机号输入框
    private EditText etPhone;
    //验证码输入框
    private EditText etCode;
    //昵称输入框
    private EditText etNick;

    //明文密码开关
    private ImageView ivEyes;
    private View eyesView;
    /**
     * Starts false to match the asterisk transformation set in initView; the eye toggle always
     * flips this flag and swaps the transformation together.
     */
    private boolean isPasswordVisible;

    private CaptchaManager captchaManager;
    /**
     * Captcha token written in onValidate just before getCode is posted and sent with the code
     * request; it keeps the last passing value across later taps.
     */
    private String validate;

    //注册协议 展示
    private TextView tvProtocol;
    private ITCheckedRelativelayout rlProtocol;

    //电话号码前缀 默认中国86
    private String phoneCode = "86";

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        // Configures the timer and registers this screen as its listener before any code request
        // can start it.
        downTimerEx = CountDownTimerEx.getInstance();
        downTimerEx.init(DOUNT_TIME, DOWNINTERVAL);
        downTimerEx.setTimerListener(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_register_close).setOnClickListener(this);
        tvList = (TextView) findViewById(R.id.tv_register_prefix_list);
        tvProtocol = (TextView) findViewById(R.id.tv_register_protocol);
        rlProtocol = (ITCheckedRelativelayout) findViewById(R.id.rl_register_protocol);
        tvCode = (TextView) findViewById(R.id.tv_register_code);
        tvRegister = (TextView) findViewById(R.id.tv_next);
        etPassword = (EditText) findViewById(R.id.et_register_password);
        etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
        etPhone = (EditText) findViewById(R.id.et_register_phone);
        etCode = (EditText) findViewById(R.id.et_register_code);
        etNick = (EditText) findViewById(R.id.et_register_nick);
        eyesView = findViewById(R.id.rl_register_eyes);
        ivEyes = (ImageView) findViewById(R.id.iv_register_eyes);

        eyesView.setOnClickListener(this);
        tvList.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvCode.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the bare code in the "INTENT_BEAN" extra, e.g. "86" shown as "+86"; a
        // cancelled pick leaves the previous code and label in place.
        if (requestCode == REQUEST_AREA && resultCode == RESULT_OK) {
            phoneCode = data.getStringExtra("INTENT_BEAN");
            tvList.setText("+" + phoneCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_login_register;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_register_close:
                finish();
                break;
            case R.id.tv_next:
                // Phone and code are checked as typed, but the nickname is trimmed first, so a
                // nickname of only spaces counts as empty.
                if (TextUtils.isEmpty(etPhone.getText().toString()) || TextUtils.isEmpty(etCode.getText().toString()) || TextUtils.isEmpty(etNick.getText().toString().trim())) {
                    showToast(R.string.infor_incomplete);
                } else {
                    // Length is counted in characters and must be 6 to 18 inclusive: a 5- or
                    // 19-character password shows the hint instead of registering.
                    if (etPassword.getText().length() < 6 || etPassword.getText().length() > 18) {
                        showToast(R.string.password_hint);
                    } else if (!rlProtocol.isSelected()) {
                        showToast(R.string.register_agreement_not_select);
                    } else {
                        KeyboardUtils.hideSoftInput(view);
                        doRegister();
                    }
                }
                break;
            case R.id.tv_register_prefix_list:
                Intent intent = new Intent(this, LoginAreaActivity.class);
                startActivityForResult(intent, REQUEST_AREA);
                break;
            case R.id.tv_register_code:
                // Only the phone is needed to ask for a code; it is trimmed for this check, unlike
                // the value later sent by getCode.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    Toast.makeText(this, R.string.infor_incomplete, Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(view);
                // Created on the first tap and reused on later taps.
                if (captchaManager == null) captchaManager = new CaptchaManager(this);
                captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        // Both conditions must hold: result must be exactly "true" and validate
                        // must be non-empty. It then becomes the token sent with the code
                        // request.
                        if (validate.length() > 0 && result.equals("true")) {
                            LoginRegisterActivity.this.validate = validate;
                            // getCode shows a dialog and the countdown changes views, so it is
                            // posted to the UI thread in case the captcha calls back on another
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCode();
                                }
                            });

                        } else {  //验证失败
                            showToast(R.string.verify_fail_hint);
                        }
                    }
                });
                break;
            case R.id.rl_register_eyes:
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    ivEyes.setImageResource(R.mipmap.login_eyes_close);
                    etPassword.setTransformationMethod(AsteriskPasswordTransformationMethod.getInstance());
                } else {
                    ivEyes.setImageResource(R.mipmap.login_eyes_open);
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.tv_register_protocol:
                startWebViewActivity(getStringById(R.string.my_about_user_protocol), UrlClass.newInstance().webUserAgreement());
                break;
        }
    }


    /**
     * Sends the nickname, the prefixed phone (e.g. "86" + "12345" gives "8612345"), the password
     * and the code. The loading dialog is dismissed on every reply, whether it fails or succeeds.
     */
    private void doRegister() {
        showOperationLoadingDialog();
        LoginRequestEngine.newInstance().doRegister(etNick.getText().toString(), phoneCode + etPhone.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                ModelBaseBean<LoginUserInfo> result = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<LoginUserInfo>>() {
                });
                // A reply that cannot be parsed ends here silently and leaves the user on the
                // form.
                if (result == null) return;
                // The server message is shown whether or not registration succeeded.
                showToastLegal(result.msg);
                if (result.isSuccess()) {
                    LoginUserInfo userInfo = result.data;
                    if (userInfo != null) {
                        // RESULT_OK is set before finish so the caller learns registration worked;
                        // a success without data keeps this screen open.
                        setResult(RESULT_OK);
                        // The saved user carries the prefixed number, while the preference below
                        // keeps only the digits typed, without the area code.
                        userInfo.phone = phoneCode + etPhone.getText().toString();
                        //保存手机号本地
                        SharedPreferenceUtils.getInstanceConfig().put("USER_PHONE_NUM_UNCLEAR", etPhone.getText().toString());
                        LoginUserUtils.getInstance().saveUserInfo(userInfo);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Requests a code for the prefixed phone with the captcha token; a failed or unparseable reply
     * leaves the button enabled for a retry.
     */
    private void getCode() {
        showOperationLoadingDialog();
        LoginRequestEngine.newInstance().getLoginCode(phoneCode + etPhone.getText().toString(), validate, new ResponseCallBack(LoginRegisterActivity.this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                BaseBean base = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (base != null) {
                    showToastLegal(base.msg);
                    if (base.isSuccess()) {
                        downTimerEx.start();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no further ticks touch this screen's views after it is destroyed, and the
        // listener cleared so the shared timer lets the screen go.
        if (null != downTimerEx) {
            downTimerEx.cancel();
            downTimerEx.setTimerListener(null);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59,400 ms left shows "59 s"; disabling on each
        // tick blocks new requests until onFinish.
        tvCode.setText(millisUntilFinished / 1000 + " s");
        tvCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Restores the label and enables the button so another code can be requested.
        tvCode.setText(R.string.login_register_get_code);
        tvCode.setEnabled(true);
    }
}
