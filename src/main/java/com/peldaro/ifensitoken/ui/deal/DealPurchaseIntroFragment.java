/*
 * Shows the detail page of one subscription offering inside a single XRecyclerView: a picture
 * carousel and price and time labels in the header, a key-value info list in the body, an intro
 * text in the footer, and an action button below. initView builds the views once, and initData
 * loads the unit strings. getInfo fetches the detail for stockId on startRequest and again on
 * every onResume, then fills all views from the response and sets the button state from the
 * offering's status. A click on the button passes login, authentication and trade-password checks
 * before it opens the purchase screen with values taken from the last loaded response.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealPurchaseDetailBean;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdSetActivity;
import com.peldaro.ifensitoken.ui.widget.AuthenticationCheck;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DateUtils;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.viewpager.gallery.view.InfinitePagerAdapter;
import com.peldaro.ifensitoken.viewpager.gallery.view.ZoomOutPageTransformer;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DealPurchaseIntroFragment extends ITBaseFragment {

    private ViewPager mViewPager;// 轮播图

    private InfinitePagerAdapter wrappedAdapter;

    private PicViewPageAdapter picViewPageAdapter;

    /**
     * Comes from the constructor or the arguments Bundle; it is sent with every detail request and
     * forwarded to the purchase screen under the key INTENT_BEAN.
     */
    private String stockId; //股票Id

    private LinearLayout llEmpty;

    private TextView tvEmptyHint;

    private SmartRefreshLayout refreshLayout;

    /**
     * One list instance is cleared and refilled on each successful load, then handed to the
     * carousel adapter.
     */
    private List<CommonPicAndVideoBean> pics = new ArrayList<>(); //图片List

    private XRecyclerView xrvIntroInfoList; //List

    /**
     * The same instance is given to the list adapter at creation and passed to its resetData after
     * each refill.
     */
    private List<CommonKeyValueBean> introDataList = new ArrayList<>(); //List data source

    private DealSubscribeIntroInfoFragmentAdapter dealSubscribeIntroInfoFragmentAdapter; //List Adapter

    private TextView tvDone; //申购按钮

    private DealPurchaseDetailActivity activity; //Parent Activity

    /**
     * Set in initData from a string resource; it is placed between a number and its unit in the
     * header labels.
     */
    private String space; //space unit

    /**
     * Stays null until a load returns data, and becomes null again if a later response has no
     * data; intentToPurchase does nothing while it is null.
     */
    private DealPurchaseDetailBean purchaseDetailBean; //申购详情数据

    private TextView tvHeaderPrice; //申购价格

    private TextView tvHeaderAmount; //申购总额

    private TextView tvHeaderMinimum; //最小申购量

    private TextView tvHeaderMaximum; //最大申购量

    private TextView tvHeaderLeastFreezing; //最少冻结IFS

    private TextView tvHeaderMostFreezing; //最多冻结IFS

    private TextView tvHeaderStartTime; //开始申购时间

    private TextView tvHeaderEndTime; //结束申购时间

    private TextView tvHeaderDrawTime; //开奖时间

    private TextView tvHeaderTradingTime; //开始交易时间

    private TextView tvFooterIntroduced; //底部介绍

    /**
     * Both are set in initData; header labels append them with string concatenation, so they would
     * print as "null" if a response were bound before initData ran.
     */
    private String unitIFS,unitS;

    /**
     * Android recreates fragments through the no-arg constructor, so stockId is also kept in the
     * arguments, which initView reads back.
     */
    @SuppressLint("ValidFragment")
    public DealPurchaseIntroFragment(String stockId) {
        this.stockId = stockId;
        Bundle args = new Bundle();
        args.putString("stockId", stockId);
        setArguments(args);
    }

    public DealPurchaseIntroFragment() {
    }

    @Override
    public void initView() {
        // After the system recreates the fragment through the empty constructor, this restores
        // stockId from the arguments that the other constructor saved.
        if (getArguments() != null) stockId = getArguments().getString("stockId");
        //loading
        showLoading();
        // activity
        activity = (DealPurchaseDetailActivity) getActivity();

        // 底部申购按钮
        tvDone = (TextView) view.findViewById(R.id.tv_done);

        // 空数据界面(用来显示空数据界面)
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        // 空数据界面文字
        tvEmptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);

        // 刷新重试控件
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        // set listener
        tvDone.setOnClickListener(this);

        //List view
        xrvIntroInfoList = (XRecyclerView) view.findViewById(R.id.xrv_intro_info_list);

        xrvIntroInfoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Pull-to-refresh is off; fresh data arrives through onResume instead.
        xrvIntroInfoList.setPullRefreshEnabled(false);

        //header
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_deal_purchase, null);

        //轮播图
        mViewPager = (ViewPager) headerView.findViewById(R.id.vp_pager);

        // Passing true makes the ViewPager draw pages from last to first, in the order the
        // zoom-out transformer works with.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));

        // Keeps three pages on each side alive, so the neighbouring pictures stay rendered beside
        // the current one across the page margin.
        mViewPager.setOffscreenPageLimit(3);

        //申购价格
        tvHeaderPrice = (TextView) headerView.findViewById(R.id.tv_price);

        //申购总额
        tvHeaderAmount = (TextView) headerView.findViewById(R.id.tv_amount);

        //最小申购量
        tvHeaderMinimum = (TextView) headerView.findViewById(R.id.tv_minimum);

        //最大申购量
        tvHeaderMaximum = (TextView) headerView.findViewById(R.id.tv_maximum);

        //最少冻结IFS
        tvHeaderLeastFreezing = (TextView) headerView.findViewById(R.id.tv_least_freezing);

        //最多冻结IFS
        tvHeaderMostFreezing = (TextView) headerView.findViewById(R.id.tv_most_freezing);

        //开始申购时间
        tvHeaderStartTime = (TextView) headerView.findViewById(R.id.tv_start_time);

        //结束申购时间
        tvHeaderEndTime = (TextView) headerView.findViewById(R.id.tv_end_time);

        //开奖时间
        tvHeaderDrawTime = (TextView) headerView.findViewById(R.id.tv_draw_time);

        //开始交易时间
        tvHeaderTradingTime = (TextView) headerView.findViewById(R.id.tv_trading_time);

        //add header
        xrvIntroInfoList.addHeaderView(headerView);

        //footer
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_deal_stock_detail_intro, null);

        tvFooterIntroduced = (TextView) footerView.findViewById(R.id.tv_deal_stock_detail_intro_experience);

        // These values are raw pixels, not dp, so the visible inset changes with screen density.
        tvFooterIntroduced.setPadding(80, 30, 80, 0);

        //add footer
        xrvIntroInfoList.setFootView(footerView, new CustomFooterViewCallBack() {
            // All three callbacks are empty, so the footer never reacts to load-more state; it
            // only carries the intro text set in getInfo.
            @Override
            public void onLoadingMore(View yourFooterView) {

            }

            @Override
            public void onLoadMoreComplete(View yourFooterView) {

            }

            @Override
            public void onSetNoMore(View yourFooterView, boolean noMore) {

            }
        });

        //adapter
        dealSubscribeIntroInfoFragmentAdapter = new DealSubscribeIntroInfoFragmentAdapter(context, introDataList);

        // 设置Adapter
        xrvIntroInfoList.setAdapter(dealSubscribeIntroInfoFragmentAdapter);
    }

    @Override
    protected void startRequest() {
        // The first load; onResume calls getInfo as well, so the data is fetched again each time
        // the fragment returns to the foreground.
        getInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        getInfo();
    }

    //获取详情接口
    private void getInfo() {
        // On failure the loading view is hidden and the reload view is shown; the existing list
        // contents are left as they were.
        DealRequest.getInstance().getPurchaseInfo(getActivity(), stockId, new IFHttpResult<ModelBaseBean<DealPurchaseDetailBean>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception throwable, int id) {
                //dismiss
                dismissLoading();
                //show reload view
                showReload();
            }

            @Override
            public void onSuccess(String responseName, String msg, final ModelBaseBean<DealPurchaseDetailBean> result) {
                dismissLoading();
                // The list is made visible in both branches; when data is null, the empty layout
                // is shown on top of whatever an earlier load left.
                xrvIntroInfoList.setVisibility(View.VISIBLE);
                purchaseDetailBean = result.data;
                if (purchaseDetailBean != null) {
                    llEmpty.setVisibility(View.GONE);
                    // Clearing both lists before refilling keeps a reload from adding duplicates;
                    // if the new response has no pictures, the carousel becomes empty rather than
                    // keeping the old images.
                    pics.clear();
                    introDataList.clear();
                    //设置图片
                    if (purchaseDetailBean.getPics() != null && purchaseDetailBean.getPics().size() > 0) {
                        pics.addAll(purchaseDetailBean.getPics());
                    }
                    //设置信息
                    if (purchaseDetailBean.getInfo_json() != null && purchaseDetailBean.getInfo_json().size() > 0) {
                        introDataList.addAll(purchaseDetailBean.getInfo_json());
                    }
                    //设置轮播图(视图)适配
                    setAdapter(pics);
                    //设置信息(内容)适配
                    dealSubscribeIntroInfoFragmentAdapter.resetData(introDataList);
                    // title
                    activity.setTitle(purchaseDetailBean.getName());
                    //申购价格
                    tvHeaderPrice.setText(purchaseDetailBean.getPrice() + space + getStringById(R.string.ifss));
                    //申购总额
                    tvHeaderAmount.setText(purchaseDetailBean.getLimit_count() + unitS);
                    //最小申购量
                    tvHeaderMinimum.setText(purchaseDetailBean.getPurchase_small_num() + unitS);
                    //最大申购量
                    tvHeaderMaximum.setText(purchaseDetailBean.getPurchase_big_num() + unitS);
                    //最少冻结IFS
                    tvHeaderLeastFreezing.setText(CommonUtil.DeciFormatFour(purchaseDetailBean.getPurchase_small_price())+space+unitIFS);
                    //最多冻结IFS
                    tvHeaderMostFreezing.setText(CommonUtil.DeciFormatFour(purchaseDetailBean.getPurchase_big_price())+space+unitIFS);
                    //开始申购时间
                    tvHeaderStartTime.setText(DateUtils.secondsTimeToString(purchaseDetailBean.getStart_time(), "yy/MM/dd  HH:mm:ss"));
                    //结束申购时间
                    tvHeaderEndTime.setText(DateUtils.secondsTimeToString(purchaseDetailBean.getEnd_time(), "yy/MM/dd  HH:mm:ss"));
                    //开奖时间
                    tvHeaderDrawTime.setText(DateUtils.secondsTimeToString(purchaseDetailBean.getLottery_time(), "yy/MM/dd  HH:mm:ss"));
                    //开始交易时间
                    tvHeaderTradingTime.setText(DateUtils.secondsTimeToString(purchaseDetailBean.getCirculation_time(), "yy/MM/dd  HH:mm:ss"));
                    //bottom introduce
                    tvFooterIntroduced.setText(purchaseDetailBean.getIntroduced());

                    // 底部点击
                    tvDone.setBackgroundColor(getColor(R.color.greycecece));
                    // The button is reset to grey, visible and disabled on every load, so if the
                    // status moves from 2 to 5 the button turns off again.
                    tvDone.setVisibility(View.VISIBLE);
                    tvDone.setEnabled(false);
                    // 只有申购中可以点击
                    switch (purchaseDetailBean.getStatus()) {
                        // Only status 2 enables the button and turns it yellow. For example,
                        // status 4 leaves it grey and disabled with the lottery text. A status
                        // outside 1 to 5 keeps the grey, disabled state but leaves the text from
                        // any earlier load.
                        case 1:// 未开始申购
                            tvDone.setText(getStringById(R.string.deal_purchase_status_not_start));
                            break;
                        case 2:// 申购中
                            tvDone.setText(getStringById(R.string.deal_purchase_status_start));
                            tvDone.setBackgroundColor(getColor(R.color.yellowDDC58B));
                            tvDone.setEnabled(true);
                            break;
                        case 3:// 申购成功
                            tvDone.setText(getStringById(R.string.deal_purchase_status_success));
                            break;
                        case 4:// 摇号中
                            tvDone.setText(getStringById(R.string.deal_purchase_status_shake));
                            break;
                        case 5:// 申购结束
                            tvDone.setText(getStringById(R.string.deal_purchase_status_end_purchase));
                            break;
                    }
                } else {
                    // Only the empty hint changes here; the header labels, lists and button keep
                    // what an earlier successful load put there.
                    tvEmptyHint.setText(getStringById(R.string.intro_empty));
                    llEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //    轮播图(视图)适配
    private void setAdapter(List<CommonPicAndVideoBean> pics) {
        // The first call creates both adapters and attaches the wrapper to the ViewPager. Later
        // calls reset the existing adapters, so the ViewPager keeps the same adapter instance
        // across reloads.
        if (picViewPageAdapter == null) {
            picViewPageAdapter = new PicViewPageAdapter(context, pics);
        } else {
            picViewPageAdapter.resetData(pics);
        }
        if (wrappedAdapter == null) {
            wrappedAdapter = new InfinitePagerAdapter(picViewPageAdapter);
            mViewPager.setAdapter(wrappedAdapter);
        } else {
            wrappedAdapter.reset(picViewPageAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_deal_purchase_intro;
    }

    @Override
    public void initData() {
        // These strings feed the header labels, for example price + space + unit.
        space = getStringById(R.string.unit_space);
        unitIFS = getStringById(R.string.ifs);
        unitS = getStringById(R.string.common_unit_second);
    }

    //点击处理
    @Override
    protected void onWidgetClick(View view) {
        // Each check that fails ends the click here. A user must be logged in, authenticated and
        // have a trade password to reach intentToPurchase; a logged-in, authenticated user without
        // a password gets the set-password dialog.
        switch (view.getId()) {
            // 底部申购
            case R.id.tv_done:
                // 登陆判断
                if (activity.isLogin()) {
                    if (AuthenticationCheck.getInstance().isAuthentication(context)) {
                        if (LoginUserUtils.getInstance().isSetPassword()) {
                            intentToPurchase();
                        } else {
                            ShowSetPwdHintDialog();
                        }
                    }
                }
                break;
        }
    }

    //提示设置交易密码Dialog
    private void ShowSetPwdHintDialog() {
        //延迟显示
        new Handler().postDelayed(new Runnable() {
            // Runs 350 ms after the click on the Handler created by the clicking thread; the
            // dialog's action button opens the trade-password setup screen.
            @Override
            public void run() {
                DialogUtil.getInstance().showStockDealResultDialog(activity, R.string.please_set_your_transaction_password,
                        R.string.go_set_it, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                intentSetPwd();
                            }
                        });
            }
        }, 350);
    }

    //跳转至设置交易密码页面(跳转格式)
    private void intentSetPwd() {
        Intent intent = new Intent();
        intent.setClass(activity, MyTransactionPwdSetActivity.class);
        startActivity(intent);
    }

    //数据传递至申购页面
    private void intentToPurchase() {
        // The extras are the maximum count as a long, the lottery time, the price as a double, the
        // poundage and stockId, and DealPurchaseActivity must read these exact keys. Nothing opens
        // if no data has loaded yet.
        if (purchaseDetailBean != null) {
            Intent intent = new Intent();
            intent.setClass(activity, DealPurchaseActivity.class);
            intent.putExtra("INTENT_MAX_NUM", purchaseDetailBean.getPurchase_big_numLong());
            intent.putExtra("INTENT_LOTTERY_TIME", purchaseDetailBean.getLottery_time());
            intent.putExtra("INTENT_PRICE", purchaseDetailBean.getPriceDouble());
            intent.putExtra("INTENT_POUNDAGE", purchaseDetailBean.getPoundage());
            intent.putExtra("INTENT_BEAN", stockId);
            startActivity(intent);
        }
    }
}
