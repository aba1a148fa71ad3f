/*
 * Changes the payment password. The user first enters the current six-digit password through the
 * shared popup keypad. The next button then stores it in MyPaymentPasswordActivity.oldPassword,
 * opens the set-password screen and closes this one. initData clears
 * MyPaymentPasswordActivity.firstPassword and starts with the button disabled. The popup reports
 * progress through inputPosition and completion through inputFinish, and inputFinish enables the
 * button.
 */
package com.peldaro.ifensitoken.ui.my;

import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.manager.PayPopWindowManager;

public class MyTransactionPwdChangeActivity extends MyTransactionPwdBaseActivity implements OnPwdInputActionListener {


    private String modifyPwd;
    private TextView tvCancel;

    @Override
    protected void initView() {
        super.initView();
        // The title's back arrow is hidden; the cancel text on the right closes the screen
        // instead.
        findViewById(R.id.iv_back).setVisibility(View.GONE);//隐藏标题返回按钮

        tvCancel = (TextView) findViewById(R.id.tv_right);
        tvCancel.setTextColor(getResources().getColor(R.color.grey999999));
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(this);//取消按钮点击

        setTitle(R.string.modify_payment_password);
    }

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        // Cleared so that no first entry left over from an earlier password flow carries into this
        // one.
        MyPaymentPasswordActivity.firstPassword = "";
        tvTip.setText(getStringById(R.string.my_set_pwd_please_enter_transaction_passwords));
        setIvNext(false);
    }


    @Override
    public void setListener() {
        super.setListener();
    }


    @Override
    protected void onWidgetClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_next:
                // isCanClick only becomes true after inputFinish has delivered a full password.
                if (!isCanClick) {
                    showUnableSubmitToast();
                    return;
                }
                mdifySubmit();
                break;
            case R.id.ll_key:
                PayPopWindowManager.getInstance().showPayPwdView(MyTransactionPwdChangeActivity.this, rlParent, MyTransactionPwdChangeActivity.this, tvList, strPassword);
                break;
            case R.id.tv_right:
                finish();
                break;
        }
    }

    private void mdifySubmit() {
        // The entered password is handed on through a static field rather than through the intent.
        MyPaymentPasswordActivity.oldPassword = modifyPwd;
        // Sends 0 as pwd_from_type and 1 as PWD_FROM_PAGE, and the base class then closes this
        // screen.
        openSetPwdActivty(0, 1);
    }


    @Override
    protected void finishActivty() {
        finish();
    }


    @Override
    public void inputFinish(String password) {
        // strPassword is reset to empty, and the next popup is opened with that empty value.
        strPassword = "";
        modifyPwd = password;
        setIvNext(true);
    }

    @Override
    public void inputPosition(int position) {
        // Positions 0–4 disable the button, for example after a digit is deleted from a full
        // entry; -1 and anything above 4 leave it unchanged.
        if (position <= 4 && position != -1) {
            setIvNext(false);
        }
    }


}
