/*
 * Hosts the app's four-tab home screen, where four fragments and four bottom-navigation TextViews
 * are paired by array index and switched through showCurrentFragment. That method highlights the
 * matching tab and hands the whole fragment array and the chosen index to FragmentUtils. The
 * starting tab comes from the "INTENT_BEAN" extra, both on first start and when a new intent
 * reaches the running activity, and the order tab can then be told which inner tab to open. A
 * process-wide uncaught-exception handler is installed before base setup. A version check either
 * offers an update dialog or clears the download directory.
 */
package com.peldaro.ifensitoken.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.common.AppConfig;
import com.peldaro.ifensitoken.exception.CustomExceptionHandler;
import com.peldaro.ifensitoken.ui.deal.DealFragment;
import com.peldaro.ifensitoken.ui.invio.InvioFragment;
import com.peldaro.ifensitoken.ui.my.MyFragment;
import com.peldaro.ifensitoken.ui.order.OrderFragment;
import com.peldaro.ifensitoken.update.DownLoadManager;
import com.peldaro.ifensitoken.update.UpdateManager;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.FragmentUtils;
import com.peldaro.ifensitoken.utils.Logger;

import java.io.File;

/**
 * @描述：主页面
 */

public class MainActivity extends ITBaseActivity {

    /**
     * Shown only when AppConfig.IS_SUPPORT_DEV is true, otherwise GONE.
     */
    private TextView internal_hint;  //内部测试提示
    /**
     * Index i of mFragments and mTextViews names the same tab: 0 deal, 1 invio, 2 order, 3 my;
     * both lengths must match the four assignments in initView.
     */
    private Fragment[] mFragments = new Fragment[4];
    private TextView[] mTextViews = new TextView[4];
    /**
     * loadUCenterData reads this before showCurrentFragment overwrites it, so at that moment it
     * still holds the previously shown tab.
     */
    private int curIndex;   //当前碎片索引
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;  //系统退出时间
    /**
     * Inner tab for the order fragment, read from "INTENT_BEAN_TAB_APPOINT" and defaulting to 0.
     */
    private int orderSelect;    //订单选择页面
    private OrderFragment orderFragment;
    private DealFragment dealFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.a_home_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Installed before super.onCreate so that exceptions thrown during the base class setup
        // also reach the custom handler.
        initException();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startRequest() {
        checkVersion(this);
    }

    @Override
    protected void initData() {
        DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
        // A missing extra gives 0, the deal tab.
        curIndex = getIntent().getIntExtra("INTENT_BEAN", 0);
        showCurrentFragment(curIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        curIndex = intent.getIntExtra("INTENT_BEAN", 0);
        orderSelect = intent.getIntExtra("INTENT_BEAN_TAB_APPOINT", 0);
        // Must follow the curIndex update, because goOrderAppointFragment casts
        // mFragments[curIndex]; only index 2 reaches that cast, and that slot holds the
        // OrderFragment.
        goOrderAppointFragment(curIndex);
        showCurrentFragment(curIndex);
    }

    @Override
    protected void initView() {

        //Fragment 初始化
        mFragments[0] = dealFragment = DealFragment.newInstance();
        mFragments[1] = InvioFragment.newInstance();
        mFragments[2] = OrderFragment.newInstance();
        mFragments[3] = MyFragment.newInstance();

        //底部导航 初始化
        mTextViews[0] = (TextView) findViewById(R.id.tv_deal);
        mTextViews[1] = (TextView) findViewById(R.id.tv_invio);
        mTextViews[2] = (TextView) findViewById(R.id.tv_order);
        mTextViews[3] = (TextView) findViewById(R.id.tv_my);

        //底部导航 事件监听
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setOnClickListener(this);
        }
        isInternal();
    }

    /**
     * 是否 内部测试版本
     */
    private void isInternal() {
        internal_hint = (TextView) findViewById(R.id.internal_hint);
        internal_hint.setVisibility(AppConfig.IS_SUPPORT_DEV ? View.VISIBLE : View.GONE);
    }

    /**
     * 单击事件处理
     */
    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_deal:
                showCurrentFragment(0);
                break;
            case R.id.tv_invio:
                showCurrentFragment(1);
                break;
            case R.id.tv_order:
                isLogin();
                showCurrentFragment(2);
                break;
            case R.id.tv_my:
                showCurrentFragment(3);
                break;
        }
    }

    //跳转 订单 指定页面
    private void goOrderAppointFragment(int index) {
        // Only the order tab takes an inner tab selection; for any other index orderSelect is left
        // unused.
        if (index == 2) {
            orderFragment = ((OrderFragment) mFragments[curIndex]);
            orderFragment.setTabSelectInt(orderSelect);
        }
    }

    //显示底部导航
    private void showCurrentFragment(int index) {
        // Runs before curIndex changes so it can compare the old tab with the requested one.
        loadUCenterData(index);
        curIndex = index;
        // Clears every tab and then selects only the one at index; an index outside 0..3 leaves no
        // tab selected.
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setSelected(false);
            if (i == index) {
                mTextViews[i].setSelected(true);
            }
        }
        FragmentUtils.add(getSupportFragmentManager(), mFragments, R.id.fragment_container, curIndex);
    }

    /**
     * 刷新个人中心数据
     */
    private void loadUCenterData(int index) {
        // Refreshes only when moving into the last tab (3) from a different one: 0 to 3 refreshes,
        // 3 to 3 does not. Because curIndex starts at 0, a first start on tab 3 also refreshes.
        if (curIndex != index && index == mTextViews.length - 1)
            refreshUserCenter();
    }

    //初始化捕获异常
    private void initException() {
        CustomExceptionHandler mCustomExceptionHandler = new CustomExceptionHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(mCustomExceptionHandler);
    }


    /**
     * 退出返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here unless the deal fragment reports stoppedValue 507, in which case
        // neither the toast nor finish happens; other keys go to the base class.
        boolean usedEvent = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dealFragment != null && dealFragment.stoppedValue == 507) {
                usedEvent = false;
            } else {
                // Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000;
                // a press at 11500 ms differs by 1500, not above 2000, so the activity finishes. A
                // press at 12500 ms would show the toast again and restart the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast(R.string.exit_program);
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else {
            usedEvent = super.onKeyDown(keyCode, event);
        }
        return usedEvent;
    }


    /********************************************************************版本更新处理******************************************************************************************/

    public void checkVersion(final Activity activity) {
        UpdateManager.getIntance().checkNewVersion(activity, new UpdateManager.OnCheckListener() {
            @Override
            public void onSuccess(boolean isHasNewVersion, String is_update, String des, final String url, final String md5) {
                if (isHasNewVersion) {
                    String contentText = null;
                    if (TextUtils.isEmpty(des)) {
                        contentText = getStringById(R.string.update_default_content);
                    } else {
                        // The server text marks line breaks as "[n]", which are turned into real
                        // newlines.
                        contentText = des.replace("[n]", "\n");
                    }
                    //强制更新
                    boolean mForceUpdate = is_update.equals("3") ? true : false;

                    // The two flags are always opposite: false then true when forced, true then
                    // false otherwise. The left button does nothing; the right one starts the
                    // download with the URL and MD5 received from the check.
                    DialogUtil.getInstance().showUpdateDialog(activity,
                            R.string.new_version_update,
                            contentText,
                            mForceUpdate ? false : true, mForceUpdate ? true : false,
                            R.string.cancel, R.string.update, new DialogUtil.OnButtonListener() {
                                @Override
                                public void onClickLeft() {

                                }

                                @Override
                                public void onClickRight() {
                                    UpdateManager.getIntance().updateUNewVersion(activity, url, md5);
                                }
                            });
                } else {
                    Logger.i("The current version is up-to-date and does not need to be upgraded.");
                    // With no newer version, leftover downloaded files are removed.
                    DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failed check also clears the download directory before logging.
                DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
                Logger.e("onFailure , Version update failed!");
            }
        });
    }
}
