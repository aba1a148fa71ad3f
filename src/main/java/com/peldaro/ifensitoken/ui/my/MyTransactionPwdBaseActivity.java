/*
 * Abstract base for the six-digit payment password screens. It binds the shared layout, the six
 * TextViews that show the entered digits and the next/done button, and it routes clicks through
 * onWidgetClick, which subclasses override. isCanClick, set through setIvNext or setIvSubmit,
 * tells subclasses whether the button's action may go ahead, and both setters also switch the
 * button's label. The open* methods start the next password screen, then post message 0 to the
 * handler, which calls the subclass's finishActivty so the current screen closes after the new one
 * starts. onDestroy dismisses the shared payment-password popup.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.manager.PayPopWindowManager;

public abstract class MyTransactionPwdBaseActivity extends ITBaseActivity {

    protected TextView tvTip;
    protected TextView tvPwdTip;
    protected TextView tv_next;
    protected RelativeLayout rlParent;
    protected LinearLayout llKey;
    protected TextView[] tvList;
    protected String strPassword;
    protected boolean isCanClick = false;

    @Override
    protected void initView() {
        setTitle(R.string.set_payment_password);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvPwdTip = (TextView) findViewById(R.id.tv_pwd_tip);
        tv_next = (TextView) findViewById(R.id.tv_next);
        llKey = (LinearLayout) findViewById(R.id.ll_key);

        // Exactly six slots, which clearPwd's loop over indices 0–5 relies on.
        tvList = new TextView[6];
        tvList[0] = (TextView) findViewById(R.id.tv_pass1);
        tvList[1] = (TextView) findViewById(R.id.tv_pass2);
        tvList[2] = (TextView) findViewById(R.id.tv_pass3);
        tvList[3] = (TextView) findViewById(R.id.tv_pass4);
        tvList[4] = (TextView) findViewById(R.id.tv_pass5);
        tvList[5] = (TextView) findViewById(R.id.tv_pass6);

        tv_next.bringToFront();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);//完成按钮

        // Called last, because setListener uses llKey and tv_next, which must already be bound;
        // subclasses may override it.
        setListener();
    }


    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {

    }

    public void clearPwd() {
        for (int i = 0; i < 6; i++) {
            tvList[i].setText("");
        }
    }

    public void setListener() {
        llKey.setOnClickListener(this);
        tv_next.setOnClickListener(this);//完成按钮
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_my_set_pay_pwd_base;
    }

    /**
     * The switch here has no cases, so each subclass handles its own clicks in its override.
     */
    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {

        }
    }



    public void setIvNext(boolean isCanClick) {
        this.isCanClick = isCanClick;
        tv_next.setText(getStringById(R.string.next));
    }

    public void setIvSubmit(boolean isCanClick) {
        this.isCanClick = isCanClick;
        tv_next.setText(getStringById(R.string.done));
    }

    /**
     * from is sent as "pwd_from_type" and fromPage as "PWD_FROM_PAGE".
     */
    public void openSetPwdActivty(int from, int fromPage) {
        Intent intent = new Intent(MyTransactionPwdBaseActivity.this, MyTransactionPwdSetActivity.class);
        intent.putExtra("pwd_from_type", from);
        intent.putExtra("PWD_FROM_PAGE", fromPage);
        startActivity(intent);
        // The finish goes through the handler instead of being called directly, so it runs on a
        // later turn of the message loop, after startActivity returns.
        mHandler.sendEmptyMessage(0);
    }

    public void openSetPwdVerifyActivty(int fromPage) {
        Intent intent = new Intent(MyTransactionPwdBaseActivity.this, MyTransactionPwdVerifyActivity.class);
        intent.putExtra("PWD_FROM_PAGE", fromPage);
        startActivity(intent);
        mHandler.sendEmptyMessage(0);
    }

    public void openPwdChangeActivty() {
        Intent intent = new Intent(MyTransactionPwdBaseActivity.this, MyTransactionPwdChangeActivity.class);
        startActivity(intent);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity
     * and runs finishActivty there.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    finishActivty();
                    break;
            }
        }
    };

    /**
     * Each subclass decides how to close once it has opened the next screen.
     */
    protected abstract void finishActivty();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayPopWindowManager.getInstance().dismiss();
    }
}
