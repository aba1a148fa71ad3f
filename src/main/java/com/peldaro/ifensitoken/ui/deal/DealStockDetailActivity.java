/*
 * Shows a live stock quote screen with four pager tabs, and lets a logged-in user follow the stock
 * or place buy and sell orders. initView reads the stock id and type from the intent, binds the
 * views, registers for EventBus and starts the stock-detail request task. Its results come back on
 * the main thread as ITStockInfoEvent or ITStockErrorEvent. onDestroy unregisters and shuts that
 * task down. Each quote refreshes the panel, isSub and the cached price that the buy and sell
 * dialogs start from. A trade runs through a chain of dialogs (amount entry, a confirmation with
 * fee and deposit, and an optional password prompt) before tradeStock sends it, with follow-up
 * dialogs posted after DELAY.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.MyUserCenterInfo;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.request.deal.StockEngineRequest;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdSetActivity;
import com.peldaro.ifensitoken.ui.widget.AuthenticationCheck;
import com.peldaro.ifensitoken.ui.widget.BoldAutoFitTextView;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票实时交易页
 */
public class DealStockDetailActivity extends ITBaseActivity {

    /**
     * Milliseconds each follow-up dialog waits, through Handler.postDelayed, before it is shown;
     * used by showStockBuyDialog, ShowSetPwdHintDialog and showEnterPwdDialog.
     */
    private final int DELAY = 350;
    /**
     * Read from the "stockId" intent extra and passed to the detail request, the rights fragment,
     * follow and unfollow calls, and every trade.
     */
    public String stockId;//股票ID
    private ViewPager viewPager;//Fragment切换容器
    private LinearLayout llTabMinues;
    private LinearLayout llTabkLine;
    private LinearLayout llTabRight;
    private LinearLayout llTabIntro;
    private LinearLayout llAdd;
    private LinearLayout llBuy;
    private LinearLayout llSell;
    private View vTabMinuesLine;
    private View vTabKline;
    private View vTabRight;
    private View vTabIntro;
    private View zhanweiView;
    /**
     * Hidden together with llBuySell when type is "2".
     */
    private View vLineBuySell; //买入卖出按钮上方的分隔线
    private LinearLayout llBuySell; //买入卖出按钮
    private ImageView ivUpIcon;
    private ImageView ivDownIcon;
    private AutofitTextView tvCPriceValue;
    private TextView tvIncreaseRateValue;
    private TextView tvIncreasePriceValue;
    private TextView tvCirculate;
    private TextView tvTHighest;
    private TextView tvTLowest;
    private TextView tvTBegin;
    private TextView tvYFinal;
    private TextView tvStockHandoverRate;
    private TextView tvstockVolPrefix;

    private BoldAutoFitTextView tvYFinalValue;
    private TextView tvTHighestValue;
    private TextView tvTLowestValue;
    private TextView tvTBeginValue;
    private TextView tvStockHandoverRateValue;
    private TextView tvStockVolValue;

    public DealStockMinutesFragment stockMinutesFragment;
    private DealStockKLineFragment stockKLineFragment;
    private DealSubscribeRightFragment dealSubscribeRightFragment;
    private List<ITBaseFragment> fragments = new ArrayList<>();

    /**
     * Trade type codes sent by tradeStock: BUY when isBuy is true, SELL otherwise.
     */
    private final String BUY = "1"; //买入
    private final String SELL = "2";//卖出

    /**
     * Intent "type" extra as text; a missing extra gives "0". The value "2" hides the buy and sell
     * bar, and the value is also handed to the minutes fragment.
     */
    private String type;
    private String createTime;
    /**
     * Available balance as text, shown in the confirm dialog; stays "0" until getUserCenterData
     * gets a successful reply.
     */
    private String deposit = "0";
    /**
     * Latest price from the most recent quote whose status is not "3"; prefilled into the buy and
     * sell dialog, and null until such a quote arrives.
     */
    private String price;
    /**
     * Set from each quote by setStockInfoData and flipped by llAddOperation after a successful
     * follow or unfollow call.
     */
    private int isSub = 0;//股票是否订阅 1：已订阅
    public RefreshLayout refreshLayout;
    private Dialog loadingDialog;
    /**
     * The password dialog from showEnterPwdDialog, kept so tradeStock can dismiss it once the
     * server answers.
     */
    private Dialog dialog;
    /**
     * Last quote received from the event, returned by getDealStockInfo.
     */
    private DealStockInfo dealStockInfo;
    /**
     * Set once the suspension dialog has been shown, so later quotes with status "3" do not open
     * more dialogs.
     */
    private boolean isShowDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.a_deal_stock_detail;
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    public void initView() {
        // The "type" extra is read as an int and turned into text, so later checks compare
        // strings.
        createTime = getIntent().getStringExtra("createTime");
        stockId = getIntent().getStringExtra("stockId");
        type = String.valueOf(getIntent().getIntExtra("type", 0));

        zhanweiView = findViewById(R.id.v_zhanwei);
        vLineBuySell = findViewById(R.id.v_line_buy_sell);
        llBuySell = (LinearLayout) findViewById(R.id.ll_buy_sell);



        // The minutes tab is selected first, so load-more is off and pull-to-refresh goes to the
        // minutes fragment; onClick rebinds these for each tab.
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                stockMinutesFragment.setOnRefresh();
            }
        });
        //type 为 2 时隐藏买入卖出按钮及分隔线,否则显示
        if (TextUtils.equals("2", type)) {
            vLineBuySell.setVisibility(View.GONE);
            llBuySell.setVisibility(View.GONE);
        } else {
            vLineBuySell.setVisibility(View.VISIBLE);
            llBuySell.setVisibility(View.VISIBLE);
        }
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        llSell = (LinearLayout) findViewById(R.id.ll_sell);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        // Needed by isSubStock, which each quote calls through setStockInfoData.
        tvAddFavorite = (TextView) findViewById(R.id.btv_comment_add_favorite);
        ivUpIcon = (ImageView) findViewById(R.id.iv_up);
        ivDownIcon = (ImageView) findViewById(R.id.iv_down);
        tvCPriceValue = (AutofitTextView) findViewById(R.id.tv_stock_cprice);
        tvIncreaseRateValue = (TextView) findViewById(R.id.tv_stock_increase_rate);
        tvIncreasePriceValue = (TextView) findViewById(R.id.tv_stock_increase_price);
        tvCirculate = (TextView) findViewById(R.id.tv_circulate);
        tvTHighest = (TextView) findViewById(R.id.tv_stock_t_highest_prefix);
        tvTHighestValue = (TextView) findViewById(R.id.tv_stock_t_highest);
        tvTLowest = (TextView) findViewById(R.id.tv_stock_t_lowest_prefix);
        tvTLowestValue = (TextView) findViewById(R.id.tv_stock_t_lowest);
        tvTBegin = (TextView) findViewById(R.id.tv_stock_t_begin_prefix);
        tvTBeginValue = (TextView) findViewById(R.id.tv_stock_t_begin);
        tvYFinal = (TextView) findViewById(R.id.tv_stock_y_final_prefix);
        tvYFinalValue = (BoldAutoFitTextView) findViewById(R.id.tv_stock_y_final);
        tvStockHandoverRate = (TextView) findViewById(R.id.tv_stock_handover_rate);
        tvStockHandoverRateValue = (TextView) findViewById(R.id.tv_stock_handover_rate_sum);
        tvstockVolPrefix = (TextView) findViewById(R.id.tv_stock_vol_prefix);
        tvStockVolValue = (TextView) findViewById(R.id.tv_stock_vol);

        viewPager = (ViewPager) findViewById(R.id.vp_stock);

        llTabMinues = (LinearLayout) findViewById(R.id.ll_tab_minues);
        llTabkLine = (LinearLayout) findViewById(R.id.ll_tab_k_line);

        llTabRight = (LinearLayout) findViewById(R.id.ll_tab_right);
        llTabIntro = (LinearLayout) findViewById(R.id.ll_tab_intro);

        vTabMinuesLine = findViewById(R.id.v_tab_minues_line);
        vTabKline = findViewById(R.id.v_tab_k_line);
        vTabRight = findViewById(R.id.v_tab_right);
        vTabIntro = findViewById(R.id.v_tab_intro);

        // Marks the minutes tab as selected to match page 0 of the pager.
        llTabMinues.setSelected(true);

        // Both calls use stockId and type, so they run only after the extras are read; initData
        // registers for events before it starts the request.
        initData();
        initFragment();

        // For a logged-in user the balance is requested at once, so deposit can be filled before
        // any trade dialog opens.
        if (LoginUserUtils.getInstance().isLogin()) {
            getUserCenterData();
        }

        // All of these are routed to onClick, which switches on the view id.
        llAdd.setOnClickListener(this);
        llBuy.setOnClickListener(this);
        llSell.setOnClickListener(this);
        llTabMinues.setOnClickListener(this);
        llTabkLine.setOnClickListener(this);
        llTabRight.setOnClickListener(this);
        llTabIntro.setOnClickListener(this);
    }

    @Override
    protected void startRequest() {

    }

    @Override
    public void initData() {
        // The check guards the register call, because EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Results arrive as events handled by the two onEventMainThread methods at the end of the
        // class.
        StockEngineRequest.getInstance().excutedStockDetailRunnable(this, stockId);
    }

    /**
     * Clearing the reference after dismissing makes repeated calls do nothing.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The list is cleared first so a second call does not add duplicate pages. Page indexes are 0
     * minutes, 1 K-line, 2 rights and 3 intro, matching setCurrentItem in onClick.
     */
    private void initFragment() {
        fragments.clear();
        stockMinutesFragment = new DealStockMinutesFragment(type);
        fragments.add(stockMinutesFragment);

        stockKLineFragment = new DealStockKLineFragment();
        fragments.add(stockKLineFragment);

        dealSubscribeRightFragment = new DealSubscribeRightFragment("DealStockDetailActivity", stockId);
        fragments.add(dealSubscribeRightFragment);

        fragments.add(new DealStockDetailIntroFragment());

        // With four pages and a limit of 4, no page is ever beyond the offscreen limit, so each
        // stays in memory while tabs switch.
        viewPager.setOffscreenPageLimit(4);
        // getItem returns the instances built above, so the fragment fields refer to the pages the
        // adapter supplies.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    /**
     * Each tab case follows one pattern: select only its own tab, hide its own divider while
     * showing the others, move the pager to its index, and rebind the refresh layout to that
     * page's fragment.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_tab_minues: //分时线
                llTabMinues.setSelected(true);
                llTabkLine.setSelected(false);
                llTabRight.setSelected(false);
                llTabIntro.setSelected(false);

                // zhanweiView is visible for the minutes and K-line tabs and gone for rights and
                // intro.
                vTabMinuesLine.setVisibility(View.INVISIBLE);
                vTabKline.setVisibility(View.VISIBLE);
                vTabRight.setVisibility(View.VISIBLE);
                vTabIntro.setVisibility(View.VISIBLE);
                zhanweiView.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(0);

                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        stockMinutesFragment.setOnRefresh();
                    }
                });

                break;

            case R.id.ll_tab_k_line://k线图
                llTabMinues.setSelected(false);
                llTabkLine.setSelected(true);
                llTabRight.setSelected(false);
                llTabIntro.setSelected(false);

                zhanweiView.setVisibility(View.VISIBLE);
                vTabMinuesLine.setVisibility(View.VISIBLE);
                vTabKline.setVisibility(View.INVISIBLE);
                vTabRight.setVisibility(View.VISIBLE);
                vTabIntro.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(1);

                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        stockKLineFragment.setOnRefresh();
                    }
                });

                break;

            // Rights is the only tab that enables load-more; its refresh passes true to the
            // fragment and its load-more passes false.
            case R.id.ll_tab_right://权益
                llTabMinues.setSelected(false);
                llTabkLine.setSelected(false);
                llTabRight.setSelected(true);
                llTabIntro.setSelected(false);

                zhanweiView.setVisibility(View.GONE);
                vTabMinuesLine.setVisibility(View.VISIBLE);
                vTabKline.setVisibility(View.VISIBLE);
                vTabRight.setVisibility(View.INVISIBLE);
                vTabIntro.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(2);

                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        dealSubscribeRightFragment.setOnRefresh(true);
                    }
                });
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        dealSubscribeRightFragment.setOnLoadMore(false);
                    }
                });
                break;

            case R.id.ll_tab_intro://简介
                llTabMinues.setSelected(false);
                llTabkLine.setSelected(false);
                llTabRight.setSelected(false);
                llTabIntro.setSelected(true);

                zhanweiView.setVisibility(View.GONE);
                vTabMinuesLine.setVisibility(View.VISIBLE);
                vTabKline.setVisibility(View.VISIBLE);
                vTabRight.setVisibility(View.VISIBLE);
                vTabIntro.setVisibility(View.INVISIBLE);

                viewPager.setCurrentItem(3);

                // This case only turns load-more off and sets no refresh listener, so
                // pull-to-refresh keeps the listener bound by the tab shown before.
                refreshLayout.setEnableLoadMore(false);
                break;
            // Buy and sell both need login and authentication. The balance is re-requested before
            // the dialog opens, and the reply updates deposit asynchronously.
            case R.id.ll_buy:
                if (isLogin() && AuthenticationCheck.getInstance().isAuthentication(this)) {
                    getUserCenterData();
                    showStockBuyDialog(true);
                }
                break;
            case R.id.ll_sell:
                if (isLogin() && AuthenticationCheck.getInstance().isAuthentication(this)) {
                    getUserCenterData();
                    showStockBuyDialog(false);
                }
                break;

            case R.id.ll_add:
                llAddOperation();
                break;

            default:
                break;
        }
    }


    /**
     * 关注按钮操作
     */
    private void llAddOperation() {
        // Toggles following according to isSub: unsubscribe when it is 1, subscribe otherwise.
        // isSub and the button change only in onSuccess, so a failed call leaves both as they
        // were.
        if (isLogin()) {
            if (isSub == 1) {
                DealRequest.getInstance().unSubStock(stockId, new ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        isSub = 0;
                        isSubStock();
                    }
                });
            } else {
                DealRequest.getInstance().subStock(stockId, new ResponseCallBack(this) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        isSub = 1;
                        isSubStock();
                    }
                });
            }
        }
    }

    /**
     * 弹出买入卖出弹框
     *
     * @param isBuy
     */
    private void showStockBuyDialog(final boolean isBuy) {
        // Opens the amount dialog prefilled with the cached price. Its button's tag holds an
        // ArrayList of two strings, price at index 0 and amount at index 1, which are passed to
        // the confirm dialog after DELAY.
        DialogUtil.getInstance().showStockBuyDialog(this, isBuy, price, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //延迟片刻后再显示确认弹框
                        ArrayList<String> arrayListData = (ArrayList<String>) v.getTag();
                        // This local shadows the field, so the confirmation uses the price entered
                        // in the dialog rather than the latest quote.
                        final String price = arrayListData.get(0);
                        final String amount = arrayListData.get(1);
                        showStockConfirmDialog(isBuy, price, amount);
                    }

                }, DELAY);

            }
        });
    }

    /**
     * 买入/卖出确认 dialog 弹框
     *
     * @param isBuy
     */
    private void showStockConfirmDialog(final boolean isBuy, final String price, final String amount) {
        final double transactionFee;
        // The fee comes from AppContext.trade_poundage, and null or empty text gives 0.
        // Double.valueOf throws on text that is not a number.
        String trade_poundage = AppContext.getInstance().trade_poundage;
        Logger.i("trade_poundage = " + trade_poundage);
        if (!TextUtils.isEmpty(trade_poundage)) {
            transactionFee = Double.valueOf(trade_poundage);
        } else {
            transactionFee = 0;
            Logger.e("poundage is null");
        }

        // The clicked view's tag picks the action. "payOrTransfer" goes on toward the trade,
        // "recharge" opens the deposit screen, and any other tag does nothing.
        DialogUtil.getInstance().showStockConfirmDialog(this, isBuy, price, amount, transactionFee, deposit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (TextUtils.equals(tag, "payOrTransfer")) {//同意按钮
                    // No trade password set leads to the set-password hint. A set but overdue
                    // password leads to the password prompt. Otherwise the trade is sent at once
                    // with the cached password.
                    if (LoginUserUtils.getInstance().isSetPassword()) {//已设置交易密码
                        if (LoginUserUtils.getInstance().isPasswordOverdue()) {//密码超时,弹出输入密码框
                            showEnterPwdDialog(isBuy, price, amount);
                        } else { //调接口
                            String tradeType = isBuy ? BUY : SELL;
                            tradeStock(LoginUserUtils.getInstance().getUPayPassword(), stockId, tradeType, price, amount);
                        }
                    } else { //未设置交易密码,弹出提示
                        ShowSetPwdHintDialog();
                    }

                } else if (TextUtils.equals(tag, "recharge")) {//充值，跳转充值界面
                    Intent intent = new Intent(DealStockDetailActivity.this, MyDepositActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 未设置交易密码,弹出提示
     */
    private void ShowSetPwdHintDialog() {
        // After DELAY, a result dialog asks for a trade password, and its button opens the
        // password setup screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DialogUtil.getInstance().showStockDealResultDialog(DealStockDetailActivity.this, R.string.please_set_your_transaction_password, R.string.go_set_it, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//前往设置
                        Intent intent = new Intent();
                        intent.setClass(DealStockDetailActivity.this, MyTransactionPwdSetActivity.class);
                        startActivity(intent);
                    }
                });
            }

        }, DELAY);
    }

    /**
     * 弹出输入密码框
     *
     * @param isBuy
     * @param price
     * @param count
     */
    private void showEnterPwdDialog(final boolean isBuy, final String price, final String count) {
        // After DELAY, the password dialog opens. Its clicked view carries the typed password in
        // its tag, and the dialog is stored in the field so tradeStock can close it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog = DialogUtil.getInstance().showPwdDialog(DealStockDetailActivity.this, isBuy, R.string.enter_your_payment_password, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pwd = view.getTag().toString();
                        String tradeType = isBuy ? BUY : SELL;
                        tradeStock(pwd, stockId, tradeType, price, count);
                    }
                });
            }

        }, DELAY);
    }

    /**
     * 股票交易操作
     *
     * @param pwd
     * @param stock_id
     * @param trade_type
     * @param price
     * @param count
     */
    private void tradeStock(final String pwd, String stock_id, String trade_type, String price, String count) {
        // A reply with code 4000 shows a stock-closed dialog whose button finishes the activity. A
        // success stores the password and the current time in LoginUserUtils, so later trades skip
        // the prompt until isPasswordOverdue reports otherwise, and then refreshes the user
        // center. The server message is toasted in every onSuccess case, and onFailure does
        // nothing.
        DealRequest.getInstance().getStockTradeData(this, stock_id, price, count,
                pwd, trade_type, new IFHttpResult() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {

                    }

                    @Override
                    public void onSuccess(String responseName, String msg, Object result) {
                        BaseBean baseBean = (BaseBean) result;
                        // Closed whatever the result. It is null when the trade was sent with the
                        // cached password and no prompt was opened.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (baseBean.getCode() == 4000) {
                            DialogUtil.getInstance().showStockPauseDialog(DealStockDetailActivity.this, getString(R.string.dialog_delete_prompt), R.string.cancel, getString(R.string.dialog_stock_close), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else if (baseBean.isSuccess()) {
                            //成功之后更新缓存
                            LoginUserUtils.getInstance().setUPayPassword(pwd);
                            LoginUserUtils.getInstance().setPasswordTime(System.currentTimeMillis());
                            refreshUserCenter();
                        }
                        Toast.makeText(DealStockDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the quote panel from one quote. The sign of inc_num picks the style: below zero is red
     * with the down icon, above zero is green with the up icon and a "+" prefix, and zero is black
     * with no icon. For example, inc_num "1.25" with inc_rate "3.1" shows "+1.25(3.1%)" in green.
     */
    public void setStockInfoData(DealStockInfo result) {
        setTitle(result.getStock_name());
        isSub = result.getIs_sub();
        tvCPriceValue.setText(result.getNow());
        tvTHighestValue.setText(result.getHighest());
        tvTBeginValue.setText(result.getOpen());
        tvStockHandoverRateValue.setText(result.getTo_rate() + "%");
        tvTLowestValue.setText(result.getLowest());
        // This view is filled from the turnover field, and the next one from times with an "s"
        // suffix.
        tvYFinalValue.setText(result.getTurnover());
        tvStockVolValue.setText(result.getTimes() + "s");
        int color;

        // Double.valueOf throws if inc_num is null or not a number, so the panel below is then
        // left half updated.
        Double incNum = Double.valueOf(result.getInc_num());
        color = getResources().getColor(R.color.black333333);
        if (incNum < 0) { //股票跌
            ivDownIcon.setVisibility(View.VISIBLE);
            ivUpIcon.setVisibility(View.GONE);
            color = getResources().getColor(R.color.redff2d41);
            // The value already carries its minus sign; for example, "-0.5" and "-1.2" give
            // "-0.5(-1.2%)" in red.
            tvIncreasePriceValue.setText(result.getInc_num() + "(" + result.getInc_rate() + "%)");
        } else if (incNum > 0) { //股票涨
            ivDownIcon.setVisibility(View.GONE);
            ivUpIcon.setVisibility(View.VISIBLE);
            color = getResources().getColor(R.color.green30A431);
            tvIncreasePriceValue.setText("+" + result.getInc_num() + "(" + result.getInc_rate() + "%)");
        } else { //股票0
            ivDownIcon.setVisibility(View.GONE);
            ivUpIcon.setVisibility(View.GONE);
            ivUpIcon.setVisibility(View.GONE);
            tvIncreasePriceValue.setText(result.getInc_num() + "(" + result.getInc_rate() + "%)");
        }

        // One colour is applied to the price, the change and five statistic values, so they all
        // follow the direction of the move.
        tvIncreasePriceValue.setTextColor(color);
        tvCPriceValue.setTextColor(color);
        tvYFinalValue.setTextColor(color);
        tvTBeginValue.setTextColor(color);
        tvTHighestValue.setTextColor(color);
        tvStockHandoverRateValue.setTextColor(color);
        tvTLowestValue.setTextColor(color);
        // Runs on every quote, so the follow button tracks the server's is_sub value.
        isSubStock();
    }

    private TextView tvAddFavorite;
    /**
     * 根据订阅状态刷新关注按钮, 1：已订阅
     */
    private void isSubStock() {
        // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds,
        // which are empty until set; the minimum size is used for both icons.
        if (isSub == 1) {
            tvAddFavorite.setTextColor(getColorById(R.color.black333333));
            Drawable img = getResources().getDrawable(R.drawable.comment_added_ic);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); //设置边界
            tvAddFavorite.setCompoundDrawables(img, null, null, null); //画在左边
        } else {
            tvAddFavorite.setTextColor(getColorById(R.color.yellowDDC58B));
            Drawable img = getResources().getDrawable(R.drawable.comment_add_favorites_ic);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); //设置边界
            tvAddFavorite.setCompoundDrawables(img, null, null, null); //画在左边
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and stopping the quote task keep further quotes from reaching this
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        StockEngineRequest.getInstance().shutDownTimerRunnable();
    }

    private void getUserCenterData() {
        // refreshUserCenter runs first; then the user center reply is parsed and data.available is
        // copied into deposit. A failed request, an unparsable body, an unsuccessful code or
        // missing data each leave deposit unchanged.
        refreshUserCenter();
        MyRequestEngine.newInstance().requestUserCenter(new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                //获得UserCenterclass
                MyUserCenterInfo centerInfo = GsonUtils.jsonToBean(responseString, MyUserCenterInfo.class);
                if (centerInfo != null) {
                    MyUserCenterInfo.UserCenterData centerData = centerInfo.data;
                    if (centerInfo.isSuccess() && centerData != null) {
                        deposit = String.valueOf(centerData.getAvailable());
                    }
                }
            }
        });
    }

    //获取股票的全部数据，数据在Activity
    public DealStockInfo getDealStockInfo() {
        // Null until the first quote event arrives.
        return dealStockInfo;
    }

    /**
     * 接收股票的实时行情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockInfoEvent event) {
        // Status "3" shows a dialog with the status message once, and its button finishes the
        // activity; while this status holds, price and the panel are not updated. Any other status
        // stores now as price and redraws the panel.
        dismissLoading();
        //数据存放在Activity
        dealStockInfo = event.getData();

        if (TextUtils.equals("3", dealStockInfo.getStock_status())) {//股票暂停
            if (!isShowDialog) {
                DialogUtil.getInstance().showStockStatusDialog(this, 0, 0, R.string.cancel, dealStockInfo.getStock_status_msg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            // Set on every suspended quote, so the check above allows the dialog only for the
            // first.
            isShowDialog = true;
        } else {
            price = dealStockInfo.getNow();  // 最新价格

            if (dealStockInfo != null) {
                setStockInfoData(dealStockInfo);
            }
        }
    }

    /**
     * 获取股票的实时行情失败，关闭加载框、重新加载分时数据并提示错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockErrorEvent event) {
        // On a failed quote request the loading view closes, the minutes fragment reloads its
        // data, and the error text is toasted only when it is not empty.
        dismissLoading();
        stockMinutesFragment.reloadStockAllInfo();
        if (!TextUtils.isEmpty(event.getData())) {
            Toast.makeText(this, event.getData(), Toast.LENGTH_SHORT).show();
        }
    }

}
