/*
 * Withdrawal screen: on start it fetches the user's withdrawal info, then fills in the destination
 * address, the coin balance and the fee text, and puts the minimum amount into the amount field's
 * hint. Tapping the address row opens the address picker with request code 1. Its result either
 * replaces the address text and id, or, with result 201, triggers a refetch. Submit checks that
 * the amount and address are non-empty and that the amount is at least underPrice, then passes the
 * amount and address id to the code screen with request code 2. That screen's OK result clears the
 * amount and shows the returned balance.
 */
package com.peldaro.ifensitoken.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyTakeCashInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.widget.DecimalDigitsInputFilter;
import com.peldaro.ifensitoken.utils.EditTextUtils;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.peldaro.ifensitoken.utils.NumberUtils;

public class MyTakeCashActivity extends ITBaseActivity {

    private TextView tv_address;
    private TextView tv_have_count;
    private TextView tv_poundage;
    private EditText et_take_cash;

    private String addressId;//选择的代币地址的id
    /**
     * Stays 0.0 until a fetch succeeds, so until then the minimum check in submit accepts any
     * amount that is not negative.
     */
    private double underPrice;//最少提多少


    @Override
    protected void initView() {
        setTitle(R.string.my_home_withdrawals);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_have_count = (TextView) findViewById(R.id.tv_have_count);
        tv_poundage = (TextView) findViewById(R.id.tv_poundage);
        et_take_cash = (EditText) findViewById(R.id.et_take_cash);

        // setFilters replaces every filter already on the field with this one-element array.
        et_take_cash.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4)});

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }


    /**
     * 初始化输入框
     *
     * @param editText      输入框
     * @param unit          最少提币数量
     */
    private void initEditText(EditText editText, String unit) {
        // Number class plus the decimal flag allows digits and a decimal point; with no signed
        // flag, a minus sign cannot be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        String hintFormat = getStringById(R.string.home_take_cash_minimun_hint);
        // The minimum is substituted into the hint format string, so the hint reflects the
        // server's value rather than a fixed text.
        String hint = String.format(hintFormat, unit);
        EditTextUtils.setEditTextHint(editText, hint, 15);
    }


    @Override
    protected void startRequest() {
        getData();
    }

    /**
     * Called from startRequest and again when the picker returns result 201, so it must tolerate
     * repeated calls that overwrite the fields.
     */
    private void getData() {
        showLoading();
        MyRequestEngine.newInstance().requestWithdrawal(new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception error, int flag) {
                // On failure only the loading indicator goes away, and the fields keep whatever
                // they showed before.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int flag) {
                dismissLoading();
                MyTakeCashInfo takeCashInfo = GsonUtils.jsonToBean(responseString, MyTakeCashInfo.class);
                if (takeCashInfo == null) {
                    Logger.e("takeCashInfo is null return");
                    return;
                }
                if (takeCashInfo.isSuccess()) {
                    MyTakeCashInfo.TakeCashData data = takeCashInfo.data;
                    if (data != null) {
                        MyTakeCashInfo.TakeCashData.TakeCashUser user_info = data.user_info;
                        MyTakeCashInfo.TakeCashData.TakeCashAddress address = data.address;
                        if (address != null) {
                            String eth_address = address.eth_address;
                            // An empty address leaves both the shown text and addressId unchanged,
                            // so an earlier pick survives a refetch that returns none.
                            if (!TextUtils.isEmpty(eth_address)) {
                                tv_address.setText(eth_address);
                                addressId = address.id;
                            }
                        }
                        if (user_info != null) {
                            String fancoin = user_info.fancoin;//拥有的币
                            String under_withdrawal_price = user_info.under_withdrawal_price;//最少提多少
                            String poundage = user_info.poundage;//提币手续费
                            // underPrice comes from getUnderPrice rather than from parsing
                            // under_withdrawal_price here, and submit compares against it.
                            underPrice = user_info.getUnderPrice();
                            tv_have_count.setText(fancoin);//用户剩多少币
                            String fee = String.format(getStringById(R.string.my_take_cash_each_time_will_cost_fee), poundage);
                            tv_poundage.setText(fee);
                            // The hint is only set once user_info arrives, so before that the
                            // field has no minimum hint.
                            initEditText(et_take_cash, under_withdrawal_price);
                        }
                    }
                } else {
                    String msg = takeCashInfo.msg;
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_take_cash;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when the address row opens the picker.
        if (requestCode == 1) {//选择地址的返回信息
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // These extra keys must match the ones the picker writes, or the text and id
                    // come back null.
                    String pick = data.getStringExtra("HOME_TAKE_CASH_PICK_ADDRESS_KEY");
                    addressId = data.getStringExtra("HOME_TAKE_CASH_PICK_ADDRESS_ID");
                    tv_address.setText(pick);
                    break;
                // Any other result code, such as a cancel, leaves the address as it is.
                case 201://重新获取提币信息
                    getData();
                    break;
            }
        } else if (requestCode == 2) {//成功提现后的信息
            if (resultCode == Activity.RESULT_OK) {
                et_take_cash.setText("");//输入框下次进来是空的
                // The code screen puts the remaining balance under this key, using "0" when the
                // server sent none.
                tv_have_count.setText(data.getStringExtra("INTENT_BEAN"));//设置剩余的总金额
            }
        }

    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_address:
                Intent intent = new Intent(this, MyTakeCashAddPickAddressActivity.class);
                // The picker starts on its add-address fragment when this text is empty, and on
                // its list otherwise.
                intent.putExtra("HOME_TAKE_CASH_PICK_ADDRESS_DEFAULT", tv_address.getText().toString());
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_submit:
                String cash = getEditText(et_take_cash);
                String address = tv_address.getText().toString().trim();
                if (TextUtils.isEmpty(cash) || TextUtils.isEmpty(address)) {
                    showUnableSubmitToast();
                    return;
                }
                // The check is strict: with underPrice 10, "9.5" shows the hint toast while "10"
                // goes through.
                double takeCash = NumberUtils.convertStringToDouble(cash, 0);
                if (takeCash < underPrice) {
                    showToast(R.string.my_take_cash_hint);
                    return;
                }
                Intent intentCode = new Intent(this, MyTakeCashCodeActivity.class);
                intentCode.putExtra("INTENT_BEAN", cash);
                // The address id travels under the INTENT_FROM_TYPE key, which the code screen
                // reads back as its addressId.
                intentCode.putExtra("INTENT_FROM_TYPE", addressId);
                startActivityForResult(intentCode, 2);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
