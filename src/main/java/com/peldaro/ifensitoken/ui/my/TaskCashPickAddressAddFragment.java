/*
 * Lets the signed-in user bind a new withdrawal address from inside
 * MyTakeCashAddPickAddressActivity. Getting a code is a two-step chain: tapping tv_get_code runs
 * the activity's captcha, its result is stored in validate, and then getCode asks the server for a
 * code for the stored phone number. A successful code request starts a countdown that keeps the
 * button disabled until onFinish. Submitting sends the address, phone and typed code, and on
 * success the host activity either closes or switches fragments. The fragment shares the
 * activity's captchaManager, pickAddress and loading dialogs.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.login.LoginRequestEngine;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.CountDownTimerEx;
import com.peldaro.ifensitoken.utils.EditTextUtils;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * 我的--提现--添加地址(新)
 */
public class TaskCashPickAddressAddFragment extends ITBaseFragment implements CountDownTimerEx.OnCountDownTimerListener {

    /**
     * Acts as both the get-code button and the countdown display: onTick replaces its text with
     * the remaining seconds, and onFinish restores the label.
     */
    private  TextView tv_get_code;
    /**
     * Obtained through CountDownTimerEx.getInstance() rather than constructed, so init and
     * setTimerListener here reconfigure that instance.
     */
    private CountDownTimerEx downTimerEx;
    /**
     * 60 * 1000 ms, so the button stays disabled for one minute after a code is sent, updated
     * every DOWNINTERVAL (1000 ms).
     */
    private  final Long DOUNT_TIME = 60*1000L;
    private  final Long DOWNINTERVAL = 1*1000L;

    private EditText et_take_cash_address;
    private EditText et_take_cash_vcode;
    private MyTakeCashAddPickAddressActivity cashAddPickAddressActivity;
    /**
     * Read in initData from LoginUserUtils and may be stored with or without a leading "+";
     * display, code request and submit each handle that prefix differently.
     */
    private String phoneNum;
    /**
     * Captcha code from onValidate, passed along with the code request in getCode.
     */
    private String validate;
    private TextView tv_phone;

    public static TaskCashPickAddressAddFragment newInstance(){
        TaskCashPickAddressAddFragment fragment = new TaskCashPickAddressAddFragment();
        return fragment;
    }

    @Override
    public void initView() {
        // The cast requires the host to be MyTakeCashAddPickAddressActivity; any other host throws
        // ClassCastException here.
        cashAddPickAddressActivity = (MyTakeCashAddPickAddressActivity) getActivity();

        et_take_cash_address = (EditText) view.findViewById(R.id.et_take_cash_address);
        et_take_cash_vcode = (EditText) view.findViewById(R.id.et_take_cash_vcode);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_get_code = (TextView)  view.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);

        EditTextUtils.setEditTextMaxLines(et_take_cash_address);
    }

    /**
     * Called from initData, so the timer is configured and this fragment is its listener before
     * any getCode success calls start().
     */
    private void initCountDownTimer() {
        downTimerEx = CountDownTimerEx.getInstance();
        downTimerEx.init(DOUNT_TIME, DOWNINTERVAL);
        downTimerEx.setTimerListener(this);
    }

    @Override
    public void startRequest() {
    }

    @Override
    protected void initData() {
        initCountDownTimer();
        phoneNum = LoginUserUtils.getInstance().getUPhone();

        // initData uses tv_phone, so it must run after initView. For display a "+" is added only
        // when missing: "8613800" shows as "+8613800", while "+1555" is left unchanged.
        tv_phone.setText(phoneNum.startsWith("+") ? phoneNum : "+"+phoneNum);

    }

    @Override
    public int getLayoutId() {
        return R.layout.take_cash_pick_address_add;
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_get_code:
                // String.replace removes every "+", not only the leading one: "+8613800" becomes
                // "8613800" for the request.
                String phoneToSend = phoneNum.startsWith("+") ? phoneNum.replace("+","") : phoneNum;
                // A phone that is empty after stripping, such as "+" alone, shows the
                // unable-submit toast and never starts the captcha.
                if (TextUtils.isEmpty(phoneToSend)) {
                    cashAddPickAddressActivity.showUnableSubmitToast();
                    return;
                }

                // Created lazily on the activity, so the same manager is reused across taps and
                // across fragment switches.
                if(cashAddPickAddressActivity.captchaManager==null){
                    cashAddPickAddressActivity.captchaManager = new CaptchaManager(context);
                }
                cashAddPickAddressActivity.captchaManager.execute(new CaptchaManager.OnCaptchaListener() {
                    @Override
                    public void onValidate(String result, String code, String message) {
                        // Only a non-empty code together with a result of exactly "true" counts as
                        // passed; any other outcome shows verify_fail_hint and leaves the button
                        // clickable.
                        if (code.length() > 0 && result.equals("true")) {
                            validate = code;
                            // Posted with runOnUiThread so the view change and the request start
                            // on the main thread, whichever thread onValidate is called on.
                            cashAddPickAddressActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Disabled before the request so repeated taps don't send
                                    // another code. onFinish, or a failed request, makes it
                                    // clickable again.
                                    tv_get_code.setClickable(false);
                                    getCode(phoneToSend);
                                }
                            });
                        } else{
                            showToast(R.string.verify_fail_hint);
                        }

                    }
                });
                break;
            case R.id.tv_done:
                String address = getEditText(et_take_cash_address);
                String vcode = getEditText(et_take_cash_vcode);

                // All three values must be non-empty; otherwise nothing is sent and the
                // unable-submit toast is shown.
                if (isOK(address, vcode, phoneNum)) {
                    Logger.i("toServer submit");
                    // Submits phoneNum as stored, possibly with its "+", unlike getCode, which
                    // sends the stripped number.
                    addAddress(address, phoneNum, vcode);
                }else{
                    cashAddPickAddressActivity.showUnableSubmitToast();
                }
                break;
        }
    }

    /**
     * Shows loading, then posts the new address. A failure only hides loading, so the user can tap
     * done again.
     */
    private void addAddress(String address, String phoneNum, String vcode) {
        cashAddPickAddressActivity.showLoading();
        MyRequestEngine.newInstance().requestAddWithdrawal(address, phoneNum, vcode, new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                cashAddPickAddressActivity.dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                cashAddPickAddressActivity.dismissLoading();
                // When parsing yields null, only the loading is dismissed and no toast or
                // navigation follows.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        // An empty pickAddress on the activity closes it with result 201.
                        // Otherwise the activity switches to the address list.
                        if(TextUtils.isEmpty(cashAddPickAddressActivity.pickAddress)) {
                            cashAddPickAddressActivity.setResult(201, new Intent());
                            cashAddPickAddressActivity.finish();
                        }else{
                            cashAddPickAddressActivity.showFragment(MyTakeCashAddPickAddressActivity.PICK_ADDRESS_LIST);
                        }
                    }
                    // The server's message is toasted whether or not the add succeeded, so
                    // rejections reach the user.
                    showToastLegal(baseBean.msg);
                }
            }
        });
    }

    /**
     * Depends on validate having been set by a passed captcha just before; onClick calls it only
     * from that success path.
     */
    private void getCode(String phoneToSend) {
        cashAddPickAddressActivity.showOperationLoadingDialog();//发送验证码

        LoginRequestEngine.newInstance().getLoginCode(phoneToSend, validate, new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                cashAddPickAddressActivity.dismissLoading();
                tv_get_code.setClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                cashAddPickAddressActivity.dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);

                if (baseBean != null) {
                    if (baseBean.isSuccess()) {
                        // Starting the countdown is the only path that keeps the button disabled
                        // after a successful response; onFinish re-enables it.
                        downTimerEx.start();
                    }
                    showToastLegal(baseBean.msg);
                }
                // No code was sent, so no countdown will turn the button back on.
                if (baseBean == null || !baseBean.isSuccess()) {
                    tv_get_code.setClickable(true);
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" as empty, but whitespace-only input such as "  " passes
     * this check.
     */
    private boolean isOK(String address, String vcode, String phoneNum) {
        if (TextUtils.isEmpty(address)
                || TextUtils.isEmpty(vcode)
                || TextUtils.isEmpty(phoneNum)){
            Logger.e("data is null return");
            return false;
        }
        return true;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,500 ms remaining shows as "59s".
        tv_get_code.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        tv_get_code.setText(getStringById(R.string.take_cash_add_address_get_code));
        tv_get_code.setClickable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so later ticks don't write to views of a destroyed layout, and lets
        // the shared timer drop this fragment.
        if (downTimerEx != null) {
            downTimerEx.cancel();
            downTimerEx.setTimerListener(null);
        }
    }
}
