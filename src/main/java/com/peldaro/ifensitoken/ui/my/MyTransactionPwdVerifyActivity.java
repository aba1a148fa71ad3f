/*
 * Takes the second entry of the payment password and compares it with the first entry held in
 * MyPaymentPasswordActivity.firstPassword. On a match it enables submit, whose request depends on
 * the PWD_FROM_PAGE extra: 0 sets, 1 modifies using the stored old password, and 2 resets using
 * the verification code, name and card number that the set screen copied into statics. A mismatch
 * sends the user back to the set screen with source type 1. Each request shows a loading dialog
 * and parses the response into BaseBean. On success it saves the new password in LoginUserUtils
 * and posts message 0 to mHandler after a delay.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.manager.PayPopWindowManager;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * 验证交易密码
 */
public class MyTransactionPwdVerifyActivity extends MyTransactionPwdBaseActivity implements OnPwdInputActionListener{

    /**
     * 第二次输入的密码
     */
    private String secondPassword = "";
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
        fromPage = intent.getIntExtra("PWD_FROM_PAGE", 0);
        setTitle(fromPage == 1 ? R.string.modify_payment_password : R.string.set_payment_password);
        tvTip.setText(this.getStringById(R.string.my_set_pwd_please_enter_six_digit_passwords_again));
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        secondPassword = "";
        tv_next.setVisibility(View.VISIBLE);
    }


    @Override
    public void setListener() {
        super.setListener();
        // Submit starts disabled and is enabled only by a matching second entry in inputFinish.
        setIvSubmit(false);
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
                submit();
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
        // The second entry is kept so submit can send it after a match.
        secondPassword = psw;
        strPassword = "";
        // TextUtils.equals tolerates null on either side, so no null check is needed before
        // comparing.
        if(TextUtils.equals(MyPaymentPasswordActivity.firstPassword, secondPassword)){
            tvPwdTip.setVisibility(View.INVISIBLE);
            setIvSubmit(true);
        }else{
            Toast.makeText(this, R.string.my_pwd_pwd_do_not_match, Toast.LENGTH_SHORT).show();
            Logger.i("The two passwords do not match");
            // The arguments are source type 1, which the set screen treats as a mismatch re-entry,
            // and the current page, so the retry keeps the same request type.
            openSetPwdActivty(1, fromPage);
        }

        Logger.d("second password input finished");
    }

    //返回当前输入的位数
    @Override
    public void inputPosition(int inputPosition)
    {
        // Same range as the set screen: positions 0 to 4 disable submit, while -1 and 5 leave it
        // unchanged.
        if (inputPosition <= 4 && inputPosition != -1)
        {
            setIvSubmit(false);
        }
    }


    /**
     * 提交修改密码
     */
    private void submit() {
        // A page value outside 0, 1 and 2 matches no case, so submit sends no request.
        switch (fromPage)
        {
            case 0://设置交易密码接口
                setPwd(secondPassword);
                break;
            case 1://修改交易密码接口
                modifyPwd(MyPaymentPasswordActivity.oldPassword, secondPassword);
                break;
            case 2://重置交易密码接口
                resetPwd(secondPassword, MyPaymentPasswordActivity.forgetVCode, MyPaymentPasswordActivity.forgetName,
                        MyPaymentPasswordActivity.forgetCardNO);
                break;
        }
    }

    /**
     * 设置交易密码
     */
    private void setPwd(final String newPwd){
        showOperationLoadingDialog();
        MyRequestEngine.newInstance().setPassWord(newPwd, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int requestCode) {
                // A failed request only closes the dialog, with no toast or state change, and
                // submit stays enabled for another try.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int requestCode) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // An unparseable body ends the callback before any toast, so the dialog closes
                // with no message.
                if (baseBean == null) {
                    Logger.e("baseBean is null return");
                    return;
                }
                if (baseBean.isSuccess()) {
                    // The locally cached payment password is updated only after the server reports
                    // success.
                    LoginUserUtils.getInstance().setUPayPassword(newPwd);
                    mHandler.sendEmptyMessageDelayed(0, 1200);
                }
                // The server message is shown for success and failure alike.
                showToastLegal(baseBean.msg);
            }
        });
    }

    /**
     * 修改交易密码
     */
    private void modifyPwd(String oldPwd, final String newPwd) {
        Logger.i("modifyPwd");
        showOperationLoadingDialog();
        MyRequestEngine.newInstance().modifyPassWord(oldPwd, newPwd, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int requestCode) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int requestCode) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean == null) {
                    Logger.e("baseBean is null return");
                    return;
                }
                if (baseBean.isSuccess()) {
                    LoginUserUtils.getInstance().setUPayPassword(newPwd);
                    mHandler.sendEmptyMessageDelayed(0, 1200);
                }else if(baseBean.getCode()== 6005){
                    openPwdChangeActivty();
                }
                showToastLegal(baseBean.msg);
            }
        });
    }

    /**
     *
     *重置交易密码
     */
    private void resetPwd(final String newPwd, final String VCode, final String name, final String cardNO) {
        Logger.i("resetPwd");
        showOperationLoadingDialog();
        MyRequestEngine.newInstance().resetTradePassWord(newPwd, VCode, name, cardNO, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int requestCode) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int requestCode) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean == null) {
                    Logger.e("baseBean is null return");
                    return;
                }
                if (baseBean.isSuccess()) {
                    LoginUserUtils.getInstance().setUPayPassword(newPwd);
                    mHandler.sendEmptyMessageDelayed(0, 1200);
                }else{
                    int code = baseBean.getCode();
                    // For either of these two codes the user is sent back to the forget screen,
                    // which refills its fields from these extras. Message 0 is posted after 1000
                    // ms rather than the 1200 ms used on success.
                    if(code==5011||code == 6009){
                        // 返回忘记密码页面并带回已填写的信息
                        Intent it = new Intent();
                        it.setClass(MyTransactionPwdVerifyActivity.this, MyransactionPwdForgetActivity.class);
                        it.putExtra("PWD_GORGET_NAME",name);
                        it.putExtra("PWD_GORGET_CARDNO",cardNO);
                        it.putExtra("PWD_GORGET_VCODE",VCode);
                        startActivity(it);
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
                showToastLegal(baseBean.msg);
            }
        });
    }

}
