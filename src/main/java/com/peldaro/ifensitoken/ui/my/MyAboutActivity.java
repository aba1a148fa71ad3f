/*
 * Shows an about screen with the app version and a link to the user agreement. initView binds the
 * version label and click listeners, and initData fills the label from ConstantValues.appversion,
 * so initData relies on initView having run first.
 */
package com.peldaro.ifensitoken.ui.my;

import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.common.ConstantValues;
import com.peldaro.ifensitoken.request.UrlClass;

public class MyAboutActivity extends ITBaseActivity {

    private TextView appVersion;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        appVersion.setText(ConstantValues.appversion);

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_about_us);
        appVersion = (TextView) findViewById(R.id.tv_app_verison);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_protocol).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_about;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_protocol:
            {
                // Opens the same user-agreement page as the sign-up screen, titled with the
                // user-protocol string.
                startWebViewActivity(getStringById(R.string.my_about_user_protocol), UrlClass.newInstance().webUserAgreement());
            }
                break;
        }
    }
}
