/*
 * Loads the user's real-name certification record and shows its name and card number. startRequest
 * shows a loading state and fetches the record. If the reply succeeds and carries data, the
 * content is shown and the certification type is saved to LoginUserUtils. Otherwise the content is
 * hidden and a reload prompt appears. When the type equals "2", a modify entry and a prompt dialog
 * appear, and tapping the entry reopens MyAuthenticationActivity in modify mode and closes this
 * screen.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.my.MyAuthenticationBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;

/**
 * @desc 实名认证 认证信息
 */
public class MyAuthenticationInfoActivity extends ITBaseActivity {

    private TextView tvCertification;
    private TextView tvType;
    private TextView tvPlace;
    private TextView tvName;
    private TextView tvNumber;
    /**
     * Container that is hidden whenever the fetch fails or returns no usable data.
     */
    private LinearLayout llContent;

    @Override
    protected void startRequest() {
        showLoading();
        getAuthentication();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_authentication_info);
        llContent = (LinearLayout) findViewById(R.id.ll_authentication_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tv_authentication_type);
        tvPlace = (TextView) findViewById(R.id.tv_authentication_place);
        tvName = (TextView) findViewById(R.id.tv_authentication_name);
        tvNumber = (TextView) findViewById(R.id.tv_authentication_number);
        tvCertification = (TextView) findViewById(R.id.tv_authentication_certification);
        setListener();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_authentication_info;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authentication_certification:
                Intent intent = new Intent(this, MyAuthenticationActivity.class);
                // The extra 1 puts MyAuthenticationActivity into update mode, so it calls
                // updateAuthentication instead of addAuthentication.
                intent.putExtra("USER_AUTHENTICATION_MODIFY",1);
                startActivity(intent);
                // Finishing here pairs with jumpInfo in the form screen, which reopens this
                // activity after a save and finishes itself. Only one of the two screens stays on
                // the back stack.
                this.finish();
                break;
        }
    }

    private void setListener() {
        tvCertification.setOnClickListener(this);
    }
    /**
     * 获取用户实名认证
     */
    private void getAuthentication() {
        showOperationLoadingDialog();
        MyRequestEngine.newInstance().getAuthentication(
                new ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                        // Hides any shown content before offering reload.
                        llContent.setVisibility(View.GONE);
                        dismissLoading();
                        showReload();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        ModelBaseBean<MyAuthenticationBean> result = GsonUtils.jsonToBean(
                                responseString,
                                new TypeToken<ModelBaseBean<MyAuthenticationBean>>() {
                                }
                        );
                        // All three checks must pass. A parsed reply that reports failure or has
                        // null data takes the reload branch below, the same as a body that does
                        // not parse.
                        if (result != null && result.isSuccess() && result.data != null) {
                                MyAuthenticationBean authenticationBean = result.data;
                                llContent.setVisibility(View.VISIBLE);
                                tvType.setVisibility(View.VISIBLE);
                                tvPlace.setVisibility(View.VISIBLE);
                                // Only the name and card number are filled from the reply. The
                                // type and place views are just made visible.
                                tvName.setText(authenticationBean.getAuthentication_info().getName());
                                tvNumber.setText(authenticationBean.getAuthentication_info().getCardno());
                                // The type is stored in LoginUserUtils before the branch, so it is
                                // saved even when the modify entry stays hidden.
                                LoginUserUtils.getInstance().setUAuthentication(authenticationBean.getAuthentication_type());
                            // TextUtils.equals accepts null, so a missing type counts as not "2"
                            // and hides the entry.
                            if(TextUtils.equals(authenticationBean.getAuthentication_type(),"2")) {
                                tvCertification.setVisibility(View.VISIBLE);
                                // Shown each time a record of type "2" loads. The title and body
                                // come from the two string resources, and the three zero arguments
                                // are passed as they are.
                                DialogUtil.getInstance().showCommonTitleButtonDialog(MyAuthenticationInfoActivity.this,
                                        true,
                                        0,
                                        0,
                                        0,
                                        R.string.dialog_authentication_sure,
                                        R.string.my_authentication_18_prompt,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                            } else {
                                tvCertification.setVisibility(View.GONE);
                            }
                        } else {
                            llContent.setVisibility(View.GONE);
                            showReload();
                        }
                    }
                });
    }
}
