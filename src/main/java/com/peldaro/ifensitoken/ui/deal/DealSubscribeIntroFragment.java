/*
 * Loads one subscription item's details by stockId and shows them in a single XRecyclerView: a
 * header with a horizontal picture strip and the price, limit, opening time and total fields, a
 * key-value list as the body, and a footer with the introduction text. initView builds all views
 * and adapters over empty lists, and startRequest must come after it, since the response callback
 * writes into those views. On success the callback fills the shared lists, hands them to the
 * adapters, sets the texts and sets the host activity's title. The loaded bean is kept so that
 * getPrice can supply the host's subscribe dialog.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealSubscribeDetailBean;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.CustomSnapHelper;
import com.peldaro.ifensitoken.utils.DateUtils;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 认购简介
 */

public class DealSubscribeIntroFragment extends ITBaseFragment {

    /**
     * Host activity, cast in initView, so this fragment can only be attached to
     * DealSubscribeDetailActivity.
     */
    private DealSubscribeDetailActivity activity;
    private RecyclerView rvIntroList;
    private XRecyclerView xrvIntroInfoList;

    private RefreshLayout refreshLayout;
    private LinearLayout llEmpty;
    private TextView tvEmptyHint;

    private String stockId;

    /**
     * Shared with the picture adapter, which is created over this list; the request callback
     * appends to it.
     */
    private List<CommonPicAndVideoBean> pics = new ArrayList<>();
    /**
     * Shared with the info adapter in the same way, holding the key-value rows of the body.
     */
    private List<CommonKeyValueBean> introDataList = new ArrayList<>();

    private DealSubscribeIntroPicFragmentAdapter dealSubscribeIntroPicFragmentAdapter;
    private DealSubscribeIntroInfoFragmentAdapter dealSubscribeIntroInfoFragmentAdapter;

    /**
     * Stays null until a successful response carries data, and getPrice depends on that.
     */
    private DealSubscribeDetailBean dealSubscribeDetailBean;

    //======================================================== Header start ===========================================================
    private TextView tvHearderPrice;//头部的价格TextView
    private TextView tvHearderUnlimitedQuantity;//头部的没有到达限量数量TextView + 限量TextView
    private TextView tvHearderOpeningTimeValuse;//头部的开盘时间TextView
    private TextView tvHearderTotalAmountValues;//头部的发行总量TextView
    private TextView tvHearderLimitedValues;//头部的认购个人限量（只有在限量情况下有）
    //======================================================== Header end =============================================================


    private TextView tvFooterIntroduced; //尾部的项目简介TextView

    /**
     * Used when the system re-creates the fragment; stockId then comes from the arguments.
     */
    public DealSubscribeIntroFragment() {
    }

    /**
     * The stockId is also stored in the fragment arguments. A fragment re-created by the system
     * goes through the empty constructor and gets it back in initView.
     */
    @SuppressLint("ValidFragment")
    public DealSubscribeIntroFragment(String stockId) {
        this.stockId = stockId;
        Bundle args = new Bundle();
        args.putString("stockId", stockId);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_deal_subscribe_intro;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        if (getArguments() != null) stockId = getArguments().getString("stockId");
        // The loading view stays up until the request callback dismisses it, whether the request
        // succeeds or fails.
        showLoading();
        activity = (DealSubscribeDetailActivity)getActivity();

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tvEmptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh and load-more are both off, so the page loads its data only once.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        xrvIntroInfoList = (XRecyclerView) view.findViewById(R.id.xrv_intro_info_list);

        xrvIntroInfoList.setLayoutManager(new LinearLayoutManager(context,OrientationHelper.VERTICAL,false));
        xrvIntroInfoList.setPullRefreshEnabled(false);

        //======================================================== Header start ===========================================================

        View hearderView = LayoutInflater.from(context).inflate(R.layout.header_deal_subscribe, null);
        // The picture strip is a separate horizontal RecyclerView inside the header, and the
        // header scrolls as part of the vertical list.
        rvIntroList = (RecyclerView) hearderView.findViewById(R.id.xrv_intro_list);
        rvIntroList.setLayoutManager(new LinearLayoutManager(context,OrientationHelper.HORIZONTAL,false));
        dealSubscribeIntroPicFragmentAdapter = new DealSubscribeIntroPicFragmentAdapter(context,pics);
        rvIntroList.setAdapter(dealSubscribeIntroPicFragmentAdapter);
        final CustomSnapHelper mMySnapHelper = new CustomSnapHelper();
        mMySnapHelper.attachToRecyclerView(rvIntroList);

        tvHearderPrice = (TextView) hearderView.findViewById(R.id.tv_price);
        tvHearderUnlimitedQuantity = (TextView) hearderView.findViewById(R.id.unlimited_quantity);
        tvHearderOpeningTimeValuse = (TextView) hearderView.findViewById(R.id.tv_opening_time_valuse);
        tvHearderTotalAmountValues = (TextView) hearderView.findViewById(R.id.tv_total_amount_values);
        tvHearderLimitedValues = (TextView) hearderView.findViewById(R.id.tv_limited_values);
        // Added after its child views are looked up, and used as the first row of the vertical
        // list.
        xrvIntroInfoList.addHeaderView(hearderView);
        //======================================================== Header end =============================================================


        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_deal_stock_detail_intro, null);
        tvFooterIntroduced = (TextView) footerView.findViewById(R.id.tv_deal_stock_detail_intro_experience);//尾部项目简介
        // Padding is given in raw pixels, not dp: 80 on the left and right, 30 on top and none at
        // the bottom.
        tvFooterIntroduced.setPadding(80, 30, 80, 0);//左上右下

        // The footer callbacks are empty because load-more is disabled and the footer only holds
        // the introduction text.
        xrvIntroInfoList.setFootView(footerView, new CustomFooterViewCallBack() {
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

        dealSubscribeIntroInfoFragmentAdapter = new DealSubscribeIntroInfoFragmentAdapter(context,introDataList);
        xrvIntroInfoList.setAdapter(dealSubscribeIntroInfoFragmentAdapter);
    }

    @Override
    protected void startRequest() {
        DealRequest.getInstance().getSubscribeDetailData(getActivity(), stockId, new IFHttpResult<ModelBaseBean<DealSubscribeDetailBean>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception throwable, int flag) {
                // On failure the loading view is replaced by the base fragment's reload view.
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(String responseName, String msg, ModelBaseBean<DealSubscribeDetailBean> result) {//请求认购详情列表
                dismissLoading();
                // The list is shown even when data is null, and the empty hint then appears below.
                xrvIntroInfoList.setVisibility(View.VISIBLE);

                dealSubscribeDetailBean = result.data;

                if (dealSubscribeDetailBean != null){

                    //设置顶部数据
                    if (dealSubscribeDetailBean.getPics() != null && dealSubscribeDetailBean.getPics().size() > 0){
                        // Appends to the list the adapter already holds; a null or empty picture
                        // list leaves the list unchanged.
                        pics.addAll(dealSubscribeDetailBean.getPics());
                    }

                    //设置中部的列表数据
                    if (dealSubscribeDetailBean.getInfo_json() != null && dealSubscribeDetailBean.getInfo_json().size() > 0){
                        introDataList.addAll(dealSubscribeDetailBean.getInfo_json());
                    }

                    // Both adapters are given the filled lists only after both lists have been
                    // appended to.
                    dealSubscribeIntroPicFragmentAdapter.resetData(pics);
                    dealSubscribeIntroInfoFragmentAdapter.resetData(introDataList);

                    activity.setTitle(dealSubscribeDetailBean.getName());
                    // Price text gets a " IFS/s" suffix, so "0.5" is shown as "0.5 IFS/s".
                    tvHearderPrice.setText(dealSubscribeDetailBean.getPrice() + " IFS/s");

                    // Only the string "0" counts as unlimited; any other value, including null,
                    // takes the limited branch, so "100" is shown as "100" followed by the unit
                    // string.
                    if (TextUtils.equals("0",dealSubscribeDetailBean.getLimit_count())){//限量为0则为认购不限量，需要隐藏认购个人限量的标题和数量
                        tvHearderLimitedValues.setVisibility(View.INVISIBLE);
                        tvHearderUnlimitedQuantity.setText(getStringById(R.string.deal_subscribe_unlimited_quantity));
                        view.findViewById(R.id.rl_limited).setVisibility(View.INVISIBLE);

                    }else{//如果不为0则为限量，需要显示认购个人限量标题和数量
                        tvHearderLimitedValues.setVisibility(View.VISIBLE);
                        tvHearderLimitedValues.setText(dealSubscribeDetailBean.getLimit_count() + getStringById(R.string.deal_subscribe_limited_unit));
                        tvHearderUnlimitedQuantity.setText(getStringById(R.string.deal_subscribe_limited));
                        view.findViewById(R.id.rl_limited).setVisibility(View.VISIBLE);
                    }
                    // start_time is formatted with the pattern "yyyy-MM-dd  HH:mm:ss", which has
                    // two spaces between the date and the time.
                    tvHearderOpeningTimeValuse.setText(DateUtils.secondsTimeToString((dealSubscribeDetailBean.getStart_time()),"yyyy-MM-dd  HH:mm:ss"));
                    // The total count is shown with a " s" suffix, so "1000" becomes "1000 s".
                    tvHearderTotalAmountValues.setText(dealSubscribeDetailBean.getStock_count() + " s");
                    tvFooterIntroduced.setText(dealSubscribeDetailBean.getIntroduced());

                }else{
                    // A response without data shows the empty hint, and the header and footer keep
                    // their layout defaults.
                    tvEmptyHint.setText(getStringById(R.string.intro_empty));
                    llEmpty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 返回价格
     */
    public String getPrice(){
        // Returns an empty string until data has loaded; the host activity checks for this and
        // does not open the subscribe dialog without a price.
        return  dealSubscribeDetailBean != null ? dealSubscribeDetailBean.getPrice():"";
    }

    /**
     * Nothing here registers for clicks, so this handler is empty.
     */
    @Override
    protected void onWidgetClick(View view) {

    }

}
