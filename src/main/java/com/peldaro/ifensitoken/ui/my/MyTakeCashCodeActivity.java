/*
 * Second withdrawal step: the user gets an SMS code and submits it along with the amount and
 * address id from the previous screen. Getting a code runs the captcha first. Only a "true" result
 * with a non-empty code stores that code in validate and sends the SMS request on the UI thread,
 * with "+" stripped from the phone number. A successful SMS request starts the shared 60-second
 * countdown, which keeps the get-code button disabled, updates its label each second and
 * re-enables it when it finishes. A successful withdrawal refreshes the user center, returns
 * RESULT_OK with the remaining balance and closes the screen.
 */
package com.peldaro.ifensitoken.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.MyTakeCashResult;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.CountDownTimerEx;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

public class MyTakeCashCodeActivity extends ITBaseActivity implements CountDownTimerEx.OnCountDownTimerListener {

    /**
     * 60 × 1000 ms, so the get-code button stays locked for 60 seconds after a code is sent.
     */
    private final Long DOUNT_TIME = 60 * 1000L;//总时长
    /**
     * Ticks every 1000 ms, which is why onTick can show whole seconds.
     */
    private final Long DOWNINTERVAL = 1 * 1000L;//每秒递减
    private CountDownTimerEx downTimerEx;

    private TextView tvCode;
    private TextView tvPhone;
    private String phoneNum;
    private EditText etCode;
    private CaptchaManager captchaManager;//验证码校验管理
    private String validate;
    private String addressId;
    private String cash;


    @Override
    protected void initView() {
        setTitle(R.string.my_home_withdrawals);
        tvCode = (TextView) findViewById(R.id.tv_get_code);
        tvCode.setOnClickListener(this);

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        phoneNum = LoginUserUtils.getInstance().getUPhone();
        // The number is always shown with a leading "+": a stored "12345" is displayed as
        // "+12345".
        tvPhone.setText(phoneNum.startsWith("+") ? phoneNum : "+" + phoneNum);

        etCode = (EditText) findViewById(R.id.et_take_cash_vcode);

        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        downTimerEx = CountDownTimerEx.getInstance();
        // The shared timer is re-initialised and pointed at this screen each time the screen
        // opens; onDestroy detaches it again.
        downTimerEx.init(DOUNT_TIME, DOWNINTERVAL);
        downTimerEx.setTimerListener(this);

        // Keys match the ones MyTakeCashActivity writes when it starts this screen.
        addressId = getIntent().getStringExtra("INTENT_FROM_TYPE");
        cash = getIntent().getStringExtra("INTENT_BEAN");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_task_cash_code;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit://提币
                // Only emptiness is checked here; the code's format is left to the server.
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    showToast(R.string.infor_incomplete);
                    return;
                }
                takeCash();
                break;
            case R.id.tv_get_code:
                // replace removes every "+", not only a leading one: "+12345" becomes "12345".
                final String phoneToSend = phoneNum.startsWith("+") ? phoneNum.replace("+", "") : phoneNum;
                if (TextUtils.isEmpty(phoneToSend)) {
                    showUnableSubmitToast();
                    return;
                }
                // Created lazily on the first tap and reused on later taps.
                if (captchaManager == null) {
                    captchaManager = new CaptchaManager(this);
                }
                captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String code, String msg) {
                        // The SMS request goes out only when the result is exactly "true" and the
                        // code is non-empty; that code is then sent with it as validate.
                        if (code.length() > 0 && result.equals("true")) {
                            validate = code;
                            // Posting to the UI thread lets the request and its dialog start
                            // there, whatever thread the captcha callback ran on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCode(phoneToSend);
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

    /**
     * 获取验证码
     */
    private void getCode(String phoneToSend) {
        showOperationLoadingDialog();
        LoginRequestEngine.newInstance().getLoginCode(phoneToSend, validate, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception error, int flag) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int flag) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        // The countdown and the disabled state start only on success, so after a
                        // failure the button stays usable for a retry.
                        downTimerEx.start();
                        tvCode.setEnabled(false);
                    }
                    // The server's message is shown whether the request succeeded or not.
                    showToastLegal(baseBean.msg);
                }
            }
        });

    }

    /**
     * 进行提币
     */
    private void takeCash() {
        showOperationLoadingDialog();
        // The code is read from the field at submit time, together with the amount and address id
        // taken from the intent.
        MyRequestEngine.newInstance().requestDrawal(addressId,cash,etCode.getText().toString(), new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception error, int flag) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int flag) {
                dismissLoading();
                MyTakeCashResult takeCashResult = GsonUtils.jsonToBean(responseString, MyTakeCashResult.class);
                if (takeCashResult == null) {
                    Logger.e("takeCashResult is null return");
                    return;
                }
                if (takeCashResult.isSuccess()) {
                    refreshUserCenter();
                    Intent intent = new Intent();
                    MyTakeCashResult.TakeCashResult data = takeCashResult.data;
                    // When data is null, the result intent carries no balance extra, so the
                    // withdrawal screen reads null for it.
                    if (data != null) {
                        String fancoin = data.fancoin;
                        if (TextUtils.isEmpty(fancoin)) {
                            // An empty balance is sent back as "0".
                            intent.putExtra("INTENT_BEAN", "0");
                        } else {
                            intent.putExtra("INTENT_BEAN", fancoin);
                        }
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                // The message toast is shown on both outcomes, including after finish on success.
                showToastLegal(takeCashResult.msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is shared: stop it and let it drop this screen.
        if (downTimerEx != null) {
            downTimerEx.cancel();
            downTimerEx.setTimerListener(null);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 59500 ms left shows "59s".
        tvCode.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Restores the get-code label and makes the button tappable again once the countdown ends.
        tvCode.setText(getStringById(R.string.take_cash_add_address_get_code));
        tvCode.setEnabled(true);
    }
}
