/*
 * Shows a two-column grid of InvioBean rights for one stockId and loads it page by page through
 * DealRequest.getRightListData. initView restores fromName and stockId, then builds the grid over
 * rightDataList, a list shared with the adapter. startRequest and the refresh gesture call
 * requestRights(true), and load-more calls requestRights(false). Each non-empty page is appended
 * to rightDataList, passed to the adapter through resetData, and advances page. When fromName is
 * "DealStockDetailActivity", the fragment's own RefreshLayout gestures are switched off and finish
 * signals go to that activity's refreshLayout instead; setOnRefresh and setOnLoadMore are public
 * entry points into the same request.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.ListBaseBean;
import com.peldaro.ifensitoken.bean.invio.InvioBean;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.utils.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because the class has non-empty constructors; the values they set
 * survive re-creation through the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class DealSubscribeRightFragment extends ITBaseFragment {

    private LinearLayout llEmpty;
    private XRecyclerView xrvRightList;
    private DealSubscribeRightFragmentAdapter dealSubscribeRightFragmentAdapter;
    private List<InvioBean> rightDataList;
    private TextView tvEmptyHint;
    /**
     * Sent with every list request; it stays null when the fragment comes from newInstance, which
     * sets no arguments.
     */
    private String stockId;
    /**
     * Compared with "DealStockDetailActivity" in three places to decide whether this fragment runs
     * its own refresh gestures or is embedded in that activity.
     */
    private String fromName;
    private RefreshLayout refreshLayout;


    public DealSubscribeRightFragment() {
    }

    /**
     * A null fromName means the fragment is not embedded, so it attaches its own refresh and
     * load-more listeners.
     */
    public DealSubscribeRightFragment(String stockId) {
        this(null, stockId);
    }

    /**
     * Both values are also kept in the arguments, so a fragment the system re-creates through the
     * empty constructor gets them back in initView.
     */
    public DealSubscribeRightFragment(String fromName, String stockId) {
        this.fromName = fromName;
        this.stockId = stockId;
        Bundle args = new Bundle();
        args.putString("fromName", fromName);
        args.putString("stockId", stockId);
        setArguments(args);
    }

    /**
     * Sets no arguments, so initView leaves fromName and stockId null.
     */
    public static DealSubscribeRightFragment newInstance() {
        DealSubscribeRightFragment fragment = new DealSubscribeRightFragment();
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            fromName = getArguments().getString("fromName");
            stockId = getArguments().getString("stockId");
        }
        // The loading indicator is dismissed in both callbacks of requestRights.
        showLoading();
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tvEmptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);
        ((TextView) view.findViewById(R.id.tv_empty_hint)).setText(R.string.rights_empty);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        // In embedded mode both gestures are disabled here and no listeners are attached below.
        if (TextUtils.equals("DealStockDetailActivity", fromName)) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
        }
        rightDataList = new ArrayList<>();
        xrvRightList = (XRecyclerView) view.findViewById(R.id.xrv_right_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        xrvRightList.setLayoutManager(gridLayoutManager);
        // XRecyclerView's own pull and load-more are off; paging runs only through the surrounding
        // RefreshLayout.
        xrvRightList.setPullRefreshEnabled(false);
        xrvRightList.setLoadingMoreEnabled(false);
        // The adapter receives the same list instance that requestRights later clears and fills.
        dealSubscribeRightFragmentAdapter = new DealSubscribeRightFragmentAdapter(context, rightDataList);
        xrvRightList.setAdapter(dealSubscribeRightFragmentAdapter);
        if (!TextUtils.equals("DealStockDetailActivity", fromName)) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    setOnRefresh(true);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Passing false makes requestRights ask for the current page value rather than
                    // page 0.
                    setOnLoadMore(false);
                }
            });
        }
    }

    @Override
    public void startRequest() {
        requestRights(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.f_deal_subscribe_right;
    }

    @Override
    protected void onWidgetClick(View view) {
        super.onClick(view);
    }

    public void setOnRefresh(boolean isRefresh) {
        requestRights(isRefresh);
    }

    public void setOnLoadMore(boolean isRefresh) {
        requestRights(isRefresh);
    }

    /**
     * Index of the next page to request. It is reset to 0 on a successful refresh and advanced
     * only after a non-empty page, e.g. two non-empty loads leave it at 2.
     */
    private int page = 0;

    /**
     * Chooses which RefreshLayout to finish; in embedded mode the cast means the fragment must be
     * hosted by DealStockDetailActivity or a ClassCastException is thrown.
     */
    private void refreshAndLoadMore(boolean isRefresh, boolean isLoadNoMoreData) {
        if (TextUtils.equals("DealStockDetailActivity", fromName)) {
            loadFinish(((DealStockDetailActivity) getActivity()).refreshLayout, isRefresh, isLoadNoMoreData);
        } else {
            loadFinish(refreshLayout, isRefresh, isLoadNoMoreData);
        }
    }

    public void requestRights(final boolean isRefresh) {
        // A refresh asks for page 0; page itself goes back to 0 only when the refresh succeeds,
        // so a failed refresh leaves load-more on the page after the rows still shown.
        Logger.i("invio request list page = " + (isRefresh ? 0 : page));
        DealRequest.getInstance().getRightListData(context, stockId, isRefresh ? 0 : page, new IFHttpResult<ListBaseBean<InvioBean>>() {
            @Override
            public void onSuccess(String responseName, String msg, ListBaseBean<InvioBean> result) {
                dismissLoading();
                refreshAndLoadMore(isRefresh, false);
                if (result.isSuccess()) {
                    if (isRefresh) {
                        rightDataList.clear();
                        page = 0;
                    }
                    // Example: a refresh that returns 10 rows leaves page at 1, so the next
                    // load-more requests page 1; an empty page leaves page unchanged.
                    if (result.data != null && result.data.size() > 0) {
                        llEmpty.setVisibility(View.GONE);
                        rightDataList.addAll(result.data);
                        dealSubscribeRightFragmentAdapter.resetData(rightDataList);
                        page++;
                    } else {
                        // The empty hint appears only when nothing is shown and no page has been
                        // counted, that is, after a first load or refresh returns no rows.
                        if (rightDataList.size() <= 0 && page <= 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    // If data is null, only the earlier finish with no-more-data false takes
                    // effect; an empty page marks no more data.
                    if (result.data != null) {
                        refreshAndLoadMore(isRefresh, result.data.size() <= 0);
                    }
                } else {
                    // A response that is not successful keeps any rows already shown and shows the
                    // empty hint only when the list is empty.
                    if (rightDataList.size() <= 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                        tvEmptyHint.setText(getStringById(R.string.rights_empty));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // On a transport failure the list and page are left unchanged and a reload prompt
                // is shown.
                dismissLoading();
                refreshAndLoadMore(isRefresh, false);
                showReload();
            }
        });
    }
}
