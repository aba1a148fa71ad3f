/*
 * Hosts the picking or adding of a withdrawal address by swapping one of two fragments into
 * R.id.fl_view. The address text passed in decides the start: an empty one shows the add fragment,
 * anything else shows the list fragment, which also receives that address as an argument. Back,
 * from the hardware key or the title arrow, returns from the add fragment to the list when an
 * address existed, and otherwise closes the screen. setBackAble is switched off each time a
 * fragment is shown and back on in onDestroy.
 */
package com.peldaro.ifensitoken.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.captcha.CaptchaManager;
import com.peldaro.ifensitoken.utils.FragmentUtils;

public class MyTakeCashAddPickAddressActivity extends ITBaseActivity {

    private Fragment fragment;

    public String pickAddress;//选择的默认地址
    public boolean hasAddress = true;//是否已有地址
    public CaptchaManager captchaManager;

    public static final int PICK_ADDRESS_LIST = 0;//选择地址
    public static final int PICK_ADDRESS_ADD = 1;//添加地址


    @Override
    protected void initView() {
        setTitle(R.string.my_home_take_cash_add_pick_address);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void startRequest() {
        if (fragment != null) {
            // Only the list fragment has data to reload; the add fragment is left alone.
            if (fragment instanceof TaskCashPickAddressListFragment) {
                ((TaskCashPickAddressListFragment) fragment).getData();
            }
        }
    }

    @Override
    protected void initData() {
        getIntentData();
        showFragment(TextUtils.isEmpty(pickAddress) ? PICK_ADDRESS_ADD : PICK_ADDRESS_LIST);
    }

    private void getIntentData() {
        pickAddress = getIntent().getStringExtra("HOME_TAKE_CASH_PICK_ADDRESS_DEFAULT");
        // hasAddress is true exactly when a non-empty address was passed in; back() uses it to
        // decide whether a list exists to return to.
        hasAddress = (TextUtils.isEmpty(pickAddress)) ? false : true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_take_cash_add_pick_address;
    }

    public void showFragment(int showType) {
        // The bundle stays null for the add fragment, so only the list fragment gets the default
        // address as an argument.
        Bundle bundle = null;
        switch (showType) {
            case PICK_ADDRESS_LIST:
                bundle = new Bundle();
                bundle.putString("HOME_TAKE_CASH_PICK_ADDRESS_DEFAULT", pickAddress);
                fragment = TaskCashPickAddressListFragment.newInstance();
                break;

            case PICK_ADDRESS_ADD:
                fragment = TaskCashPickAddressAddFragment.newInstance();
                break;
        }
        FragmentUtils.replace(getSupportFragmentManager(), fragment, R.id.fl_view, bundle, false);
        setBackAble(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key with true stops the default back handling from finishing the activity,
        // so back() alone decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                back();
                break;

        }
    }

    /**
     * 返回
     */
    private void back() {
        // From the add fragment, back goes to the list when an address existed; in every other
        // case it closes the screen.
        if (fragment != null) {
            if (fragment instanceof TaskCashPickAddressAddFragment) {
                if (hasAddress) {
                    showFragment(PICK_ADDRESS_LIST);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setBackAble(true);
    }
}
