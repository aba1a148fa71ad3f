/*
 * Loads one deal's introduction from the server and shows it as a scrolling list. The list has
 * three parts: a picture/video banner in the header, key/value rows from the adapter in the
 * middle, and the intro text in the footer. initView builds these empty views and registers the
 * banner click handler. startRequest asks for the intro by the host activity's stockId, and on
 * success fills the rows, the footer text and the banner pages. The banner auto-turns only while
 * the fragment is resumed, and a banner tap opens a video or photo screen for that page.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealIntroBean;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.ui.invio.ITVideoActivity;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.BannerData;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.ConvenientBanner;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.OnItemClickListener;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 项目介绍 Fragment<br>
 */
public class DealStockDetailIntroFragment extends ITBaseFragment implements OnItemClickListener {


    private RefreshLayout refreshLayout;
    private XRecyclerView xrvIntroList;
    private LinearLayoutManager linearLayoutManager;
    private List<CommonKeyValueBean> introInfoDataList; //介绍列表数据
    private DealStockDetailIntroCommonAdapter commonAdapter; //介绍列表适配器
    private DealIntroBean dealIntroBean;
    private TextView tvDetailIntro;
    private ConvenientBanner convenientBanner; //Banner

    private List<String> bannerList;
    private List<BannerData> bannerDatas;

    private DealStockDetailActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.f_deal_subscribe_intro;
    }

    @Override
    public void initView() {
        // The loading state stays up until one of the startRequest callbacks dismisses it.
        showLoading();

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        // Both pull gestures are off because the content is one fixed page with no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        //初始化顶部详情Banner
        activity = (DealStockDetailActivity) getActivity();
        // Header and footer are inflated without a parent; the XRecyclerView adds them itself
        // below.
        View header = LayoutInflater.from(context).inflate(R.layout.header_deal_stock_detail_intro, null);
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_deal_stock_detail_intro, null);
        xrvIntroList = (XRecyclerView) view.findViewById(R.id.xrv_intro_info_list);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        xrvIntroList.setLayoutManager(linearLayoutManager);
        xrvIntroList.setPullRefreshEnabled(false);
        tvDetailIntro = (TextView) footer.findViewById(R.id.tv_deal_stock_detail_intro_experience);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenient_banner);
        convenientBanner.setPointViewVisible(true);

        xrvIntroList.setVisibility(View.VISIBLE);
        xrvIntroList.addHeaderView(header);
        // The footer is used only to show the intro text, so the load-more callbacks have nothing
        // to do.
        xrvIntroList.setFootView(footer, new CustomFooterViewCallBack() {
            @Override
            public void onLoadingMore(View yourFooterView) {

            }

            @Override
            public void onLoadMoreComplete(View yourFooterView) {

            }

            @Override
            public void onSetNoMore(View yourFooterView, boolean isNoMore) {

            }
        });

        // The adapter starts with an empty list; setInfoData later swaps in the server list
        // through resetData.
        introInfoDataList = new ArrayList<>();
        commonAdapter = new DealStockDetailIntroCommonAdapter(context, introInfoDataList,
                R.layout.item_deal_stock_detail_intro);
        xrvIntroList.setAdapter(commonAdapter);

        //Banner等比例
        CommonUtil.setPicScale(context, 1, convenientBanner);

        // Page taps come back to onItemClick with the index of the page.
        convenientBanner.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This guards against the banner field not yet being assigned when onResume runs.
        if (convenientBanner != null) {
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    @Override
    protected void startRequest() {
        // Both callbacks first dismiss the loading state. A failure hides the list and offers a
        // reload.
        DealRequest.getInstance().getIntroData(activity, activity.stockId, new IFHttpResult<ModelBaseBean<DealIntroBean>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int flag) {
                dismissLoading();
                xrvIntroList.setVisibility(View.GONE);
                showReload();
            }

            @Override
            public void onSuccess(String responseName, String msg, ModelBaseBean<DealIntroBean> result) {
                dismissLoading();
                xrvIntroList.setVisibility(View.VISIBLE);
                // If data is null the list is still shown, but it keeps its empty rows, no footer
                // text and no banner pages.
                dealIntroBean = result.data;

                if (dealIntroBean != null) {
                    setInfoData();  //设置详情字段数据
                    initBannerData();   //设置图片轮播数据
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent;
        // position indexes bannerDatas, the same list handed to setPages. Type 1 opens the video
        // screen with the video link. Any other type opens the photo screen with the image url.
        // Both screens take the value under "INTENT_BEAN".
        if (bannerDatas.get(position).type == 1) {
            intent = new Intent(getActivity(), ITVideoActivity.class);
            intent.putExtra("INTENT_BEAN", bannerDatas.get(position).link_url);
        } else {
            intent = new Intent(getActivity(), ITPhotoActivity.class);
            intent.putExtra("INTENT_BEAN", bannerDatas.get(position).url);
        }
        getActivity().startActivity(intent);
    }

    /**
     * 设置字段详情数据
     */
    private void setInfoData() {
        // A null info list leaves the adapter's earlier rows in place. The footer text is set
        // either way.
        introInfoDataList = dealIntroBean.getInfo_json();
        if (introInfoDataList != null) {
            commonAdapter.resetData(introInfoDataList);
        }

        tvDetailIntro.setText(dealIntroBean.getIntroduced());
    }

    /**
     * 设置轮播图片
     */
    private void initBannerData() {
        // A new list is built on each success. setPages runs only if there is at least one
        // picture; otherwise the banner keeps the pages it had.
        bannerDatas = new ArrayList<>();
        BannerData dealBannerDataBean;
        if (dealIntroBean.getPics() != null && dealIntroBean.getPics().size() > 0) {
            for (int i = 0; i < dealIntroBean.getPics().size(); i++) {
                dealBannerDataBean = new BannerData();
                // Every entry shows its image url as the banner picture. Only entries with
                // is_video of 1 also carry the video url in link_url, which onItemClick uses.
                dealBannerDataBean.type = dealIntroBean.getPics().get(i).getIs_video();
                if (dealBannerDataBean.type == 1) {
                    dealBannerDataBean.url = dealIntroBean.getPics().get(i).getImg_url();
                    dealBannerDataBean.link_url = dealIntroBean.getPics().get(i).getVideo_url();
                } else {
                    dealBannerDataBean.url = dealIntroBean.getPics().get(i).getImg_url();
                }
                bannerDatas.add(dealBannerDataBean);
            }
            convenientBanner.setPages(bannerDatas);
        }
    }
}
