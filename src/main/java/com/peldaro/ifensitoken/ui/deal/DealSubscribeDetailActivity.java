/*
 * Shows the detail page of one subscription item, named by the "stockId" intent extra, as a
 * two-page pager (intro and rights) that two tab headers switch between. A subscribe button starts
 * a chain of dialogs: first a subscription dialog priced from the intro fragment, then either a
 * payment password dialog or a prompt to set a password, then the purchase request, and finally a
 * success dialog, an insufficient-balance dialog or a toast. Each follow-up dialog is posted DELAY
 * milliseconds later on a new Handler. initData uses viewPager, which initView assigns, so the
 * base class must call initView first.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdSetActivity;
import com.peldaro.ifensitoken.ui.widget.AuthenticationCheck;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.NoScrollViewPager;
import com.peldaro.ifensitoken.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DealSubscribeDetailActivity extends ITBaseActivity {

    private String stockId;
    private View vIntroLine;
    private View vRightLine;
    private RelativeLayout rlIntro;
    private RelativeLayout rlRight;
    private NoScrollViewPager viewPager;

    private TextView tvSubscribe;

    private Dialog dialog;

    /**
     * Milliseconds that each follow-up dialog waits before it is shown, applied through
     * Handler.postDelayed.
     */
    private final int DELAY = 350;
    /**
     * Page list for the pager: index 0 is the intro page and index 1 the rights page, and its size
     * is the page count.
     */
    private List<ITBaseFragment> fragments = new ArrayList<ITBaseFragment>();
    /**
     * Source of the price for the subscribe dialog; it is replaced whenever the pager instantiates
     * position 0.
     */
    private DealSubscribeIntroFragment dealSubscribeIntroFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.a_deal_subscribe_detail;
    }

    @Override
    protected void initData() {
        // May be null if the extra is absent; both fragments receive the same value.
        stockId = getIntent().getStringExtra("stockId");

        // The intro fragment must stay at index 0, because instantiateItem casts position 0 to
        // DealSubscribeIntroFragment and the intro tab selects item 0.
        fragments.add(dealSubscribeIntroFragment = new DealSubscribeIntroFragment(stockId));
        fragments.add(new DealSubscribeRightFragment(stockId));

        // The adapter hands back the instances held in the list, so the same fragments are reused
        // for each position. After a re-creation the pager shows the fragments it restored, so the
        // intro reference is taken from the page it shows.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) dealSubscribeIntroFragment = (DealSubscribeIntroFragment) fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A limit of 3 is more than the two pages, so both fragments stay attached and keep their
        // loaded data while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

    }

    @Override
    protected void initView() {

        findViewById(R.id.v_line).setVisibility(View.GONE);

        rlIntro = (RelativeLayout) findViewById(R.id.rl_intro);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);

        vIntroLine = findViewById(R.id.v_intro_line);
        vRightLine = findViewById(R.id.v_right_line);

        viewPager = (NoScrollViewPager) findViewById(R.id.vp_subscribe_detail);
        tvSubscribe = (TextView) findViewById(R.id.tv_subscribe);

        // The subscribe button shows only when the "type" extra equals "2"; TextUtils.equals
        // treats a missing extra as unequal, so the button is hidden.
        if(TextUtils.equals(getIntent().getStringExtra("type"),"2")){
            tvSubscribe.setVisibility(View.VISIBLE);
        }else{
            tvSubscribe.setVisibility(View.GONE);
        }

        rlIntro.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
    }

    /**
     * Left empty because each fragment issues its own request.
     */
    @Override
    protected void startRequest() {

    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()){

            case R.id.rl_intro: //简介
                // Applies the same "type" rule as initView again, because selecting the rights tab
                // hides the button.
                tvSubscribe.setVisibility(TextUtils.equals(getIntent().getStringExtra("type"), "2") ? View.VISIBLE : View.GONE);
                vIntroLine.setVisibility(View.VISIBLE);
                vRightLine.setVisibility(View.INVISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_right: //权益
                tvSubscribe.setVisibility(View.GONE);
                vIntroLine.setVisibility(View.INVISIBLE);
                vRightLine.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_subscribe://我要认购
                // Both login and authentication must pass, and the dialog opens only once the
                // intro fragment has loaded its price (an empty string until then).
                if(isLogin() && AuthenticationCheck.getInstance().isAuthentication(this) && !TextUtils.isEmpty(dealSubscribeIntroFragment.getPrice())){
                    // The price string goes into the dialog, and the confirm listener receives a
                    // view whose tag carries the count that is passed on to showEnterPwdDialog.
                    DialogUtil.getInstance().showStockSubscriptionDialog(this,dealSubscribeIntroFragment.getPrice(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { //点击确定认购按钮

                            // Without a transaction password the user is shown the set-password
                            // prompt instead of the password dialog.
                            if (LoginUserUtils.getInstance().isSetPassword() ){
                                showEnterPwdDialog(view.getTag().toString());
                            }else {
                                ShowSetPwdHintDialog();
                            }
                        }
                    });
                }

                break;
        }
    }

    /**
     * 提示未设置交易密码
     */
    private void ShowSetPwdHintDialog() {
        // The Handler is created on the thread that handles the click, so the delayed dialog is
        // shown on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.getInstance().showStockDealResultDialog(DealSubscribeDetailActivity.this, R.string.please_set_your_transaction_password, R.string.go_set_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //去设置（按钮点击之后）
                        intentSetPwd();
                    }
                });
            }
        }, DELAY);
    }

    /**
     * 跳转设置交易密码页面
     */
    private void intentSetPwd() {
        // This activity stays in the back stack, so the user returns here after setting the
        // password.
        Intent intent = new Intent();
        intent.setClass(this, MyTransactionPwdSetActivity.class);
        startActivity(intent);
    }

    /**
     * 输入支付密码dialog
     */
    private void showEnterPwdDialog(final String count) {
        // count is final so the nested request callback can read it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reference is kept so the request's onSuccess can dismiss this password
                // dialog.
                dialog = DialogUtil.getInstance().showPwdDialog(DealSubscribeDetailActivity.this, true, R.string.enter_your_payment_password, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //点击确定按钮
                        //请求IFS购买状态的接口
                        DealRequest.getInstance().getSubscribeData(DealSubscribeDetailActivity.this, stockId, count,v.getTag().toString(), new IFHttpResult<BaseBean>() {
                            @Override
                            public void onFailure(int statusCode, String responseString, Exception throwable, int flag) {
                            }
                            @Override
                            public void onSuccess(String responseName, String msg, BaseBean result) {
                                // Dismissed before any outcome, so the result dialog or toast
                                // appears with the password dialog already closed.
                                dialog.dismiss();

                                // On success the result dialog is scheduled and refreshUserCenter
                                // is called right away, before that dialog appears.
                                if(result.isSuccess()){//请求成功改为购买成功
                                    showSuccessDialog();
                                    refreshUserCenter();
                                }else{  //否则购买失败
                                    // Code 3005 opens the recharge dialog; any other failure code
                                    // shows the server's message as a toast.
                                    if(result.getCode() == 3005){//IFS余额不足
                                        showMeneyNotEnoughDialog();
                                    }else{
                                        showToast(msg);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }, DELAY);
    }



    /**
     * 余额不足
     */
    private void showMeneyNotEnoughDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.getInstance().showStockDealResultDialog(DealSubscribeDetailActivity.this, R.string.insufficient_account_balance, R.string.recharge, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击充值按钮，跳转到IFS充值页面
                        // Opens the deposit page on top of this activity, which stays open.
                        Intent intent = new Intent(DealSubscribeDetailActivity.this, MyDepositActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }, DELAY);
    }

    /**
     * 认购成功dialog
     */
    private void showSuccessDialog() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtil.getInstance().showStockDealResultDialog(DealSubscribeDetailActivity.this, R.string.subscribe_succeeded, R.string.details, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击查看按钮，跳到MainActivity并关闭当前页面
                        // Opens MainActivity with INTENT_BEAN 2 and INTENT_BEAN_TAB_APPOINT 1;
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // MainActivity in the task, and finish() closes this page.
                        Intent intentOrder =  new Intent();
                        intentOrder.setClass(DealSubscribeDetailActivity.this, MainActivity.class);
                        intentOrder.putExtra("INTENT_BEAN", 2);
                        intentOrder.putExtra("INTENT_BEAN_TAB_APPOINT", 1);
                        intentOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentOrder);
                        finish();
                    }
                });
            }
        }, DELAY);
    }


}
