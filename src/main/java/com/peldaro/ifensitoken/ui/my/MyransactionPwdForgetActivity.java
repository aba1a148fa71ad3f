/*
 * Collects the details for resetting a forgotten payment password. The logged-in phone is shown
 * read-only, the user requests a verification code through a slide captcha, then enters the code,
 * name and ID card number. Tapping the code row runs the captcha. A passing result stores its
 * token in validate and calls getCodeFromServer, which disables the row, sends the request and
 * starts a 60-second countdown on success; the countdown callbacks relabel the row and finally
 * re-enable it. Next checks that all four values are present and opens the set-password screen as
 * page 2 with the three entries as extras, finishing this screen.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.utils.CountDownTimerEx;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

public class MyransactionPwdForgetActivity extends ITBaseActivity implements CountDownTimerEx.OnCountDownTimerListener {


    private TextView tv_phone; //手机号
    private TextView tv_get_code; // 获取验证码
    private EditText et_vcode; //验证码
    private RelativeLayout rl_vcode;


    private EditText et_name; //姓名
    private EditText et_card_num; //身份证号码

    /**
     * Created on the first tap of the code row and reused for later taps.
     */
    private CaptchaManager captchaManager; //滑动验证

    private final int REQUEST_AREA = 1;//区号
    private String countryCode; //区号
    private final String COUNTRY_CODE = "86"; //区号

    private String uPhone;
    /**
     * Token from a passed captcha, sent with the code request.
     */
    private String validate;


    //重新获取验证码的毫秒驱动类
    private final Long DOUNT_TIME = 60 * 1000L;
    /**
     * 1000 ms ticks against the 60000 ms total give a label that counts down one second at a time.
     */
    private final Long DOWNINTERVAL = 1000L;
    private CountDownTimerEx downTimerEx;

    @Override
    protected void startRequest() {

    }


    @Override
    protected void initData() {
        uPhone = LoginUserUtils.getInstance().getUPhone();
        // A phone stored without a leading plus is shown with one, so 123 becomes +123; one that
        // already starts with + is shown unchanged.
        tv_phone.setText((uPhone.startsWith("+") ? uPhone : "+" + uPhone));
        initCountDownTimer();

    }

    /**
     * 验证码倒计时相关操作
     */
    private void initCountDownTimer() {
        // The timer comes from getInstance and is set up and bound to this screen on each
        // initData, which is why onDestroy detaches it again.
        downTimerEx = CountDownTimerEx.getInstance();
        downTimerEx.init(DOUNT_TIME, DOWNINTERVAL);
        downTimerEx.setTimerListener(this);
    }

    @Override
    protected void initView() {
        setTitle(R.string.forget_payment_password);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_vcode = (EditText) findViewById(R.id.et_vcode);
        rl_vcode = (RelativeLayout) findViewById(R.id.rl_vcode);

        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);

        rl_vcode.setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);

        getIntentData();
    }

    /**
     * 读取传入的姓名、证件号和验证码
     */
    private void getIntentData() {
        Intent it = getIntent();
        String name = it.getStringExtra("PWD_GORGET_NAME");
        String cardNO = it.getStringExtra("PWD_GORGET_CARDNO");
        String vcode = it.getStringExtra("PWD_GORGET_VCODE");


        // Only non-empty extras are written, so a first visit without extras leaves the fields as
        // the layout defines them.
        if (!TextUtils.isEmpty(vcode)) {
            et_vcode.setText(vcode);
        }
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
        }

        if (!TextUtils.isEmpty(cardNO)) {
            et_card_num.setText(cardNO);
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.a_my_transaction_pwd_forger;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next://重置交易密码
                goSetPwd();
                break;
            case R.id.rl_vcode:
                if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    showToast(R.string.infor_incomplete);
                    return;
                }
                /**
                 * 初始化滑动验证
                 */
                if (captchaManager == null) {
                    captchaManager = new CaptchaManager(this);
                }
                captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String code, String message) {
                        // Both a non-empty code and the literal result "true" are required;
                        // anything else shows the failure hint and sends no request.
                        if (code.length() > 0 && result.equals("true")) {
                            validate = code;
                            //验证成功
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // The request updates views, so it runs on the UI thread in
                                    // case the captcha callback arrives on another thread.
                                    getCodeFromServer();
                                }
                            });
                        } else {
                            //验证失败
                            showToast(R.string.verify_fail_hint);
                        }
                    }
                });

                break;

        }
    }

    /**
     * 返回交易密码设置
     */
    private void goSetPwd() {
        String phone = uPhone;
        String vcode = getEditText(et_vcode);
        String name = getEditText(et_name);
        String cardNum = getEditText(et_card_num);

        Logger.i("goSetPwd , phone = " + phone);
        boolean isOk = isOk(phone, vcode, name, cardNum);
        if (isOk) {

            Intent it = new Intent();
            it.setClass(this, MyTransactionPwdSetActivity.class);
            // Page 2 is the value that makes the set screen copy these extras into statics and the
            // verify screen choose the reset request.
            it.putExtra("PWD_FROM_PAGE", 2);
            it.putExtra("PWD_GORGET_VCODE", vcode);
            it.putExtra("PWD_GORGET_NAME", name);
            it.putExtra("PWD_GORGET_CARDNO", cardNum);
            startActivity(it);

            // Finishing here means the verify screen's error path starts a fresh copy of this
            // screen with the entries rather than returning to this one.
            finish();
        } else {
            showUnableSubmitToast();
        }
    }

    /**
     * 生成新的验证码
     * */
    private void getCodeFromServer() {
        String phone = uPhone;
        Logger.i("getCodeFromServer , phone = " + phone);
        // The row is made unclickable before the request so repeated taps cannot send duplicate
        // requests; failure re-enables it at once.
        setGetCodeView(false);
        showOperationLoadingDialog();
        LoginRequestEngine.newInstance().getLoginCode(phone,validate, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int requestCode) {
                dismissLoading();
                setGetCodeView(true);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int requestCode) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    showToastLegal(baseBean.msg);
                    if (baseBean.isSuccess()) {
                        // On success the row stays disabled until the countdown's onFinish
                        // re-enables it.
                        downTimerEx.start();
                        return;
                    }
                }
                // No code was sent, so no countdown will turn the row back on.
                setGetCodeView(true);
            }
        });
    }



    /**
     * 必填内容判断
     */
    private boolean isOk(String phone, String vcode, String name, String cardNum) {
        // All four must be non-empty as getEditText returns them, and TextUtils.isEmpty checks
        // only for null or zero length, so whitespace-only text counts as present.
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(vcode) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimerEx != null) {
            // Cancelling and clearing the listener stop later ticks from touching the views of a
            // destroyed screen.
            downTimerEx.cancel();
            downTimerEx.setTimerListener(null);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms shows as 59 s.
        tv_get_code.setText((millisUntilFinished / 1000) + " s");
    }

    @Override
    public void onFinish() {
        tv_get_code.setText(R.string.login_register_get_code);
        setGetCodeView(true);
    }

    private void setGetCodeView(boolean isClickAble) {
        rl_vcode.setClickable(isClickAble);
        rl_vcode.setFocusable(isClickAble);
    }
}
