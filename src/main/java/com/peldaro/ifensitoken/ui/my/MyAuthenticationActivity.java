/*
 * Collects a name and an ID number for real-name certification and submits them either as a new
 * certification or as a change, depending on an int extra read from the launching Intent. The
 * submit view starts disabled, and two text watchers enable it only while both fields hold text. A
 * click sends the request through MyRequestEngine with a loading dialog up. When the reply parses,
 * its message is shown, and on success the activity opens MyAuthenticationInfoActivity and
 * finishes itself.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;

/**
 * @desc 实名认证
 */
public class MyAuthenticationActivity extends ITBaseActivity {

    private LinearLayout llMyTab;
    private TextView tvCertification;
    private EditText etName;
    private EditText etNumber;
    /**
     * Mode flag taken from the Intent. The value 1 selects the update request. Any other value
     * selects a new certification, including the default 0 when the extra is absent.
     */
    private int modifyOrCertification;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        // MyAuthenticationInfoActivity puts 1 here when its certification view is tapped. Any
        // launch without the extra falls back to 0.
        modifyOrCertification = getIntent().getIntExtra("USER_AUTHENTICATION_MODIFY", 0);
    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_authentication);
        findViewById(R.id.iv_back).setOnClickListener(this);
        llMyTab = (LinearLayout) findViewById(R.id.ll_my_tab);
        // The tab row in this shared layout is hidden on this screen.
        llMyTab.setVisibility(View.GONE);
        etName = (EditText) findViewById(R.id.et_authentication_name);
        etNumber = (EditText) findViewById(R.id.et_authentication_number);
        tvCertification = (TextView) findViewById(R.id.tv_authentication_certification);
        // setListener uses tvCertification, etName and etNumber, so it must run after all three
        // lookups above.
        setListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_authentication;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authentication_certification:
                // For example, a launch from the info screen carries 1 and calls
                // updateAuthentication, while a launch with no extra carries 0 and calls
                // addAuthentication.
                if(modifyOrCertification == 1) {
                    updateAuthentication();
                } else {
                    addAuthentication();
                }
                break;
        }
    }
    private void setListener() {
        // Starts disabled because both fields are empty when the screen opens.
        updateCertification(false);
        tvCertification.setOnClickListener(this);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when this field and the other one are both non-empty. For example,
                // name "A" with an empty number stays disabled. Whitespace counts as content
                // because the text is not trimmed.
                if(!TextUtils.isEmpty(s.toString())) {
                    if(!TextUtils.isEmpty(etNumber.getText().toString())) {
                        updateCertification(true);
                    } else {
                        updateCertification(false);
                    }
                } else {
                    updateCertification(false);
                }
            }
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher, so an edit in either field re-checks the pair.
                if(!TextUtils.isEmpty(s.toString())) {
                    if(!TextUtils.isEmpty(etName.getText().toString())) {
                        updateCertification(true);
                    } else {
                        updateCertification(false);
                    }
                } else {
                    updateCertification(false);
                }
            }
        });
    }

    /**
     * 是否可点击
     */
    private void updateCertification(boolean isEnable) {
        // Both flags always get the same value, so the enabled and selected states never disagree.
        tvCertification.setEnabled(isEnable);
        tvCertification.setSelected(isEnable);
    }
    /**
     * 认证
     */
    private void addAuthentication() {
        // Both callbacks dismiss the loading dialog, so it does not stay up once any reply
        // arrives.
        showOperationLoadingDialog();
        // Both fields are sent as typed, without trimming, and the leading 1 is passed through
        // unchanged.
        MyRequestEngine.newInstance().addAuthentication(1,etName.getText().toString(),etNumber.getText().toString(),
                new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // A failure only closes the dialog and shows no message. The fields keep their
                // input, so the user can submit again.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                ModelBaseBean<BaseBean> result = GsonUtils.jsonToBean(responseString,
                        new TypeToken<ModelBaseBean<BaseBean>>() {
                        });
                // A null result, such as from a body that does not parse, leaves the screen as it
                // is and shows no message.
                if (result != null) {
                    // The server message is shown for both successful and failed replies. Only a
                    // successful reply leaves the screen.
                    showToastLegal(result.msg);
                    if (result.isSuccess()) {
                        jumpInfo();
                    }
                }
            }
        });
    }

    /**
     * 修改认证
     */
    private void updateAuthentication() {
        showOperationLoadingDialog();
        // Same flow as addAuthentication, with the same arguments, but it calls the update request
        // instead.
        MyRequestEngine.newInstance().updateAuthentication(1,etName.getText().toString(),etNumber.getText().toString(),
                new ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        ModelBaseBean<BaseBean> result = GsonUtils.jsonToBean(responseString,
                                new TypeToken<ModelBaseBean<BaseBean>>() {
                                });
                        if (result != null) {
                            showToastLegal(result.msg);
                            if (result.isSuccess()) {
                                jumpInfo();
                            }
                        }
                    }
                });
    }

    /**
     * 跳转信息界面
     */
    private void jumpInfo() {
        // Starts the info screen and finishes this form, so Back does not return to the form that
        // was just submitted.
        Intent intent = new Intent(this, MyAuthenticationInfoActivity.class);
        startActivity(intent);
        finish();
    }
}
