/*
 * Collects the first entry of a six-digit payment password and keeps it in the static
 * MyPaymentPasswordActivity.firstPassword, where the verify screen later compares the second entry
 * against it. initView reads the source type and page extras. For page 2 (the forget-password
 * path) it also copies the verification code, name and card number into statics that the verify
 * screen's reset request reads. The next button stays off until inputFinish fires, and the page
 * value is passed on when the verify step opens.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.view.View;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.manager.PayPopWindowManager;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * 设置交易密码
 */
public class MyTransactionPwdSetActivity extends MyTransactionPwdBaseActivity implements OnPwdInputActionListener{

    /**
     * 密码来源类型
     */
    private int fromType;
    /**
     * 跳转类型
     */
    private int fromPage;

    /**
     * 初始化VIew
     */
    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        fromType = intent.getIntExtra("pwd_from_type", 0);
        fromPage = intent.getIntExtra("PWD_FROM_PAGE", 0);
        // Page 1 gets the modify title; 0, 2 or any other value gets the set title.
        setTitle(fromPage == 1 ? R.string.modify_payment_password : R.string.set_payment_password);
        // A re-entry after a mismatch (fromType 1) carries no forget extras, so the values the
        // forget screen gave are kept.
        if(fromPage ==2 && fromType != 1){
            MyPaymentPasswordActivity.forgetVCode = intent.getStringExtra("PWD_GORGET_VCODE");
            MyPaymentPasswordActivity.forgetName = intent.getStringExtra("PWD_GORGET_NAME");
            MyPaymentPasswordActivity.forgetCardNO = intent.getStringExtra("PWD_GORGET_CARDNO");

        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Clearing the shared first entry stops a stale value from an earlier visit from matching
        // a new second entry.
        MyPaymentPasswordActivity.firstPassword = "";
        tvTip.setText(this.getStringById(R.string.my_set_pwd_please_enter_six_digit_passwords));
        // Only the mismatch re-entry shows the extra tip line.
        if (fromType == 1 )
        {
            tvPwdTip.setVisibility(View.VISIBLE);
        }
        setIvNext(false);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    //开始请求网络
    @Override
    protected void startRequest() {
    }

    /**
     * 点击事件处理
     */
    @Override
    protected void onWidgetClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_next:
                if (!isCanClick)
                {
                    showUnableSubmitToast();
                    return;
                }
                openSetPwdVerifyActivty(fromPage);
                break;
            case R.id.ll_key:
                PayPopWindowManager.getInstance().showPayPwdView(this, rlParent, this, tvList, strPassword);
                break;
        }
    }

    /**
     *页面关闭操作
     */
    @Override
    protected void finishActivty()
    {
        finish();
    }

    //输入密码完成后的处理
    @Override
    public void inputFinish(String psw)
    {
        MyPaymentPasswordActivity.firstPassword = psw;
        // The entry lives only in the shared static; strPassword, which the ll_key branch hands to
        // the keypad view, is reset to empty.
        strPassword = "";
        Logger.d("password input finished");
        setIvNext(true);
    }

    //返回当前输入的位数
    @Override
    public void inputPosition(int inputPosition)
    {
        // Positions 0 to 4 turn the next button off, so 3 disables it while 5 or -1 leave it as it
        // is; in this class only inputFinish turns it back on.
        if (inputPosition <= 4 && inputPosition != -1)
        {
            setIvNext(false);
        }
    }

}
