/*
 * Trading home screen: a sticky-header list with a banner carousel as its header row, filled from
 * one DealRequest response. onResume, pull-to-refresh and an environment-change event all lead to
 * requestDeal, which caches the response in resultData and rebuilds the banner and the list from
 * it. Response code 507 instead shows a dialog whose button finishes the activity. The list starts
 * with the untrading items, followed by either all stocks or the user's stocks, depending on
 * isAll. The two public sort methods re-sort the stocks from the cached response without a new
 * request.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealBannerBean;
import com.peldaro.ifensitoken.bean.deal.DealBean;
import com.peldaro.ifensitoken.bean.deal.DealListBean;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.ui.common.ItemOpenContext;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.BannerData;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.ConvenientBanner;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.OnItemClickListener;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**交易首页
 */
public class DealFragment extends ITBaseFragment implements OnItemClickListener {
    private StickyListHeadersListView stickyList;

    private RefreshLayout refreshLayout;

    private DealFragmentListAdapter mAdapter;
    private ConvenientBanner convenientBanner;
    /**
     * Cleared and refilled from each response; its indexes match the carousel pages, so
     * onItemClick positions map directly into it.
     */
    private List<BannerData> bannerDatas = new ArrayList<>();
    private RelativeLayout rlBanner, rlTop;

    private List<DealListBean> dealListBeans = new ArrayList<>();

    private int page = 0;
    private int order = 0;
    /**
     * Picks the stock group initList shows: true for all stocks, false for the user's own.
     */
    private boolean isAll = true;
    /**
     * The last response whose data was non-null; the sort methods read only from it.
     */
    private ModelBaseBean<DealBean> resultData;
    /**
     * newList, stockList and myStockList are overwritten by initList and by each sort call.
     */
    private List<DealListBean> newList;
    private List<DealListBean> stockList;
    private List<DealListBean> myStockList;

    public static DealFragment newInstance() {
        DealFragment fragment = new DealFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_deal_home;
    }

    @Override
    public void startRequest() {
        // Reloads on an environment switch; the first load is onResume's.
        if (isResumed()) requestDeal(true,order,isAll);
    }

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        // Load-more is off; each response replaces the whole list.
        refreshLayout.setEnableLoadMore(false);
        View hearderView = LayoutInflater.from(context).inflate(R.layout.header_deal, null);
        rlBanner = (RelativeLayout) hearderView.findViewById(R.id.rl_banner);
        rlTop = (RelativeLayout) hearderView.findViewById(R.id.rl_top);
        convenientBanner = (ConvenientBanner) hearderView.findViewById(R.id.convenient_banner);
        convenientBanner.setPointViewVisible(true);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        // The adapter starts with no data, and setDatas fills it once a response arrives.
        mAdapter = new DealFragmentListAdapter(getActivity(), null, this);
        stickyList.setVerticalScrollBarEnabled(false);
        stickyList.setDividerHeight(0);
        // The banner header scrolls away with the list as its first row.
        stickyList.addHeaderView(hearderView);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Passes the current order and isAll, so a pull-to-refresh keeps the chosen stock
                // group.
                requestDeal(true,order,isAll);
            }
        });
        convenientBanner.setOnItemClickListener(this);
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading indicator is dismissed in both the failure and the success callback.
        showLoading();
        requestDeal(true,order,isAll);
        if (convenientBanner != null) {
            // The carousel advances every 3000 ms while the fragment is resumed, and onPause stops
            // it.
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes bannerDatas, the same list passed to setPages.
        ItemOpenContext.getInstance().bannerIntent(getActivity(), bannerDatas.get(position));
    }

    public void requestDeal(final boolean isRefresh,int order, final boolean isAll) {
        mAdapter.setFirstAndAll(true, true);
        DealRequest.getInstance().getDealData(getActivity(), order, new IFHttpResult<ModelBaseBean<DealBean>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // On failure only the refresh state ends; the banner and list keep their previous
                // contents.
                dismissLoading();
                loadFinish(refreshLayout, isRefresh, false);
            }

            @Override
            public void onSuccess(String responseName, String msg, ModelBaseBean<DealBean> result) {
                dismissLoading();
                loadFinish(refreshLayout, isRefresh, false);
                // Code 507 is checked before isSuccess and stored in stoppedValue. The dialog's
                // button finishes the hosting activity, not just this fragment.
                if (result.getCode() == 507) {
                    stoppedValue = result.getCode();
                    DialogUtil.getInstance().showStockStoppedDialog(getActivity(), getStringById(R.string.the_trading_has_been_stopped), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                } else {
                    if (result.isSuccess()) {
                        if (isRefresh) {
                            dealListBeans.clear();
                        }
                        // A successful response with null data leaves the previous banner and list
                        // on screen.
                        if (result.data != null) {
                            // Cleared before initBanner appends, otherwise every refresh would add
                            // a duplicate set of pages.
                            bannerDatas.clear();
                            resultData = result;
                            initBanner(result);
                            initList(result, isAll);
                        }
                    }
                }
            }
        });
    }

    private void initBanner(ModelBaseBean<DealBean> result) {
        List<DealBannerBean> bannerBeans = result.data.getBanner();
        // With no banners, both the banner row and the top row are hidden.
        if (bannerBeans != null && !bannerBeans.isEmpty()) {
            for (int i = 0; i < bannerBeans.size(); i++) {
                BannerData bannerData = new BannerData();
                DealBannerBean bannerBean = bannerBeans.get(i);
                bannerData.id = bannerBean.getId();
                bannerData.banner_type = bannerBean.getBanner_type();
                bannerData.url = bannerBean.getFocusimage();
                bannerData.linkid = bannerBean.getLinkid();
                bannerData.title = bannerBean.getTitle();
                bannerData.link_url = bannerBean.getLink_url();
                bannerDatas.add(bannerData);
            }
            convenientBanner.setPages(bannerDatas);
            rlBanner.setVisibility(View.VISIBLE);
            rlTop.setVisibility(View.VISIBLE);
        } else {
            rlBanner.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
        }
    }

    /**
     * 价格排序
     */
    public void initPriceSortList(final String priceStatus) {
        // Works only from the cached response, so calling this before the first response with data
        // does nothing.
        if (resultData != null && resultData.data != null) {
            newList = resultData.data.getUntrading();
            stockList = resultData.data.getStock();
            myStockList = resultData.data.getMy_stock();
            List<DealListBean> dealListBeansList = new ArrayList<>();
            if (newList != null && newList.size() > 0) {
                dealListBeansList.addAll(newList);
            }
            if (stockList != null && stockList.size() > 0) {
                try {
                    Collections.sort(stockList, new Comparator<DealListBean>() {
                        @Override
                        public int compare(DealListBean bean1, DealListBean bean2) {

                            // "up" sorts by price from highest to lowest, and any other value from
                            // lowest to highest; for example, prices 3.5, 10 and 7 become 10, 7,
                            // 3.5 for "up".
                            if (TextUtils.equals(priceStatus, "up")) {
                                return Double.compare(Double.valueOf(bean2.getPrice()), Double.valueOf(bean1.getPrice()));
                            } else {
                                return Double.compare(Double.valueOf(bean1.getPrice()), Double.valueOf(bean2.getPrice()));
                            }
                        }
                    });
                }catch (Exception e)
                {
                    // A price that Double.valueOf cannot parse stops the sort. The error is
                    // logged, and the stocks are still appended in whatever order sorting left
                    // them.
                    Logger.e(e.toString());
                }
                dealListBeansList.addAll(stockList);
            } else {
                // A placeholder bean with show_type 2 and the empty flag stands in for the missing
                // stock section.
                DealListBean stockListEmpty = new DealListBean();
                stockListEmpty.setShow_type(2);
                stockListEmpty.setEmpty(true);
                dealListBeansList.add(stockListEmpty);
            }
            // This always shows the all-stocks group, whatever isAll is.
            mAdapter.setDatas(dealListBeansList);
        }
    }

    /**
     * 涨幅排序
     */
    public void initChgSortList(final String chgStatus) {
        // Builds the list the same way as initPriceSortList, but keyed on getAmp.
        if (resultData != null && resultData.data != null) {
            newList = resultData.data.getUntrading();
            stockList = resultData.data.getStock();
            myStockList = resultData.data.getMy_stock();
            List<DealListBean> dealListBeansList = new ArrayList<>();
            if (newList != null && newList.size() > 0) {
                dealListBeansList.addAll(newList);
            }
            if (stockList != null && stockList.size() > 0) {
                try {
                    Collections.sort(stockList, new Comparator<DealListBean>() {
                        @Override
                        public int compare(DealListBean bean1, DealListBean bean2) {
                            if (TextUtils.equals(chgStatus, "up")) {
                                // With "up", the highest change comes first; for example, -2, 5
                                // and 1 become 5, 1, -2. Any other value gives ascending order.
                                return Double.compare(Double.valueOf(bean2.getAmp()), Double.valueOf(bean1.getAmp()));
                            } else {
                                return Double.compare(Double.valueOf(bean1.getAmp()), Double.valueOf(bean2.getAmp()));
                            }
                        }
                    });
                }catch (Exception e)
                {
                    Logger.e(e.toString());
                }
                dealListBeansList.addAll(stockList);
            } else {
                DealListBean stockListEmpty = new DealListBean();
                stockListEmpty.setShow_type(2);
                stockListEmpty.setEmpty(true);
                dealListBeansList.add(stockListEmpty);
            }
            // As with the price sort, the all-stocks group is shown whatever isAll is.
            mAdapter.setDatas(dealListBeansList);
        }
    }



    /**
     * The isAll parameter shadows the field and decides the group for this response only.
     */
    private void initList(ModelBaseBean<DealBean> result, boolean isAll) {
        newList = result.data.getUntrading();
        stockList = result.data.getStock();
        myStockList = result.data.getMy_stock();
        if (isAll)
            initAllList();
        else
            initMyStockList();
    }

    public void initAllList() {
        List<DealListBean> dealListBeansList = new ArrayList<>();
        // Untrading items always lead the list when there are any.
        if (newList != null && newList.size() > 0) {
            dealListBeansList.addAll(newList);
        }
        if (stockList != null && stockList.size() > 0) {
            dealListBeansList.addAll(stockList);
        } else {
            // The same placeholder as in the sort methods, used when there are no stocks at all.
            DealListBean stockListEmpty = new DealListBean();
            stockListEmpty.setShow_type(2);
            stockListEmpty.setEmpty(true);
            dealListBeansList.add(stockListEmpty);
        }
        mAdapter.setDatas(dealListBeansList);
    }

    public void initMyStockList() {
        List<DealListBean> dealListBeansList = new ArrayList<>();
        if (newList != null && newList.size() > 0) {
            dealListBeansList.addAll(newList);
        }
        if (myStockList != null && myStockList.size() > 0) {
            dealListBeansList.addAll(myStockList);
        } else {
            // Used when the user holds no stocks, so the list still ends with a stock-section row.
            DealListBean stockListEmpty = new DealListBean();
            stockListEmpty.setShow_type(2);
            stockListEmpty.setEmpty(true);
            dealListBeansList.add(stockListEmpty);
        }
        mAdapter.setDatas(dealListBeansList);
    }

    /**
     * Delivered on the main thread; startRequest reloads only while the fragment is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.IFIdeChangeEvent event) {
        startRequest();
    }

    /**
     * Set to 507 when trading has stopped, and nothing here sets it back to 0.
     */
    public int stoppedValue;
}
