/*
 * Shows a two-column grid of invio items that InvioRequest fetches page by page, with
 * pull-to-refresh and load-more driven by a RefreshLayout. getData handles both cases. A refresh
 * asks for page 0 and, on success, clears the shared invioList before appending, while load-more
 * asks for the current page counter. The same list object is handed to the adapter at creation and
 * passed again through resetData after each change. An IFIdeChangeEvent delivered on the main
 * thread shows the loading view and reloads from page 0.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.ListBaseBean;
import com.peldaro.ifensitoken.bean.invio.InvioBean;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.invio.InvioRequest;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * invio 权益页面
 */
public class InvioFragment extends ITBaseFragment {

    private XRecyclerView xrvInvioHome;

    private RefreshLayout refreshLayout;

    /** 页数 */
    private int page = 0;

    /** 列表数组 */
    private List<InvioBean> invioList;

    /** 首页列表适配器 */
    private InvioFragmentAdapter invioFragmentAdapter;

    public static InvioFragment newInstance() {
        InvioFragment fragment = new InvioFragment();
        return fragment;
    }

    @Override
    public void initView() {
        // Both views are looked up in the inflated view, so processView and setListener must run
        // after these two lines.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        xrvInvioHome = (XRecyclerView) view.findViewById(R.id.xrv_invio_home);
        //初始布局
        processView();
        //设置事件
        setListener();
    }

    @Override
    public void startRequest() {
        // Used both for the first load and when an IFIdeChangeEvent arrives, so every start shows
        // the loading view and asks for page 0.
        showLoading();
        getData(true);
    }

    @Override
    protected void initData() {
        // The isRegistered guard keeps a repeated initData call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_invio_home;
    }

    @Override
    protected void onWidgetClick(View widget) {

    }

    //初始化布局
    private void processView() {
        invioList = new ArrayList<>();
        // Two spans per row; InvioFragmentAdapter sizes each cell to half the screen width to
        // match.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置滑动方向为垂直
        xrvInvioHome.setLayoutManager(gridLayoutManager);
        // The adapter receives the same invioList that getData later clears and fills.
        invioFragmentAdapter = new InvioFragmentAdapter(context, invioList);
        xrvInvioHome.setAdapter(invioFragmentAdapter);
    }

    //设置事件
    private void setListener() {
        // XRecyclerView's own pull-refresh and load-more are turned off, so RefreshLayout is the
        // only source of paging requests.
        xrvInvioHome.setPullRefreshEnabled(false);
        xrvInvioHome.setLoadingMoreEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(false);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        // A refresh asks for page 0; page itself goes back to 0 only when the refresh succeeds,
        // so a failed refresh leaves load-more on the page after the rows still shown.
        Logger.i("invio request list page = " + (isRefresh ? 0 : page));
        InvioRequest.getInstance().getInvioRightList(isRefresh ? 0 : page, new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception
                    e, int id) {
                // On failure page is untouched, so a retry asks for the same page again.
                loadFinish(refreshLayout, isRefresh, false);
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                // loadFinish runs with false on every success before parsing, so the refresh or
                // load-more state is closed even when the body doesn't parse or reports failure;
                // the second call below follows only when data is non-null.
                loadFinish(refreshLayout, isRefresh, false);
                ListBaseBean<InvioBean> result = GsonUtils.jsonToBean(responseString,
                        new TypeToken<ListBaseBean<InvioBean>>() {
                        });
                // A null parse result changes nothing. A refresh empties the list even when its data
                // list is null or empty, and tells the adapter at once.
                if (result != null) {
                    if (result.isSuccess()) {
                        if (isRefresh) {
                            invioList.clear();
                            invioFragmentAdapter.resetData(invioList);
                            page = 0;
                        }
                        List<InvioBean> rdata = result.data;
                        if (rdata != null) {
                            // Only a non-empty page advances the counter. A refresh returning 10
                            // items sets page to 1, the next load-more asks for page 1, and if it
                            // returns 5, page moves to 2; an empty reply leaves page at 2.
                            if (rdata.size() > 0) {
                                invioList.addAll(result.data);
                                invioFragmentAdapter.resetData(invioList);
                                page++;
                            }
                            // The third argument is true only when the returned list is empty.
                            loadFinish(refreshLayout, isRefresh, rdata.size() <= 0 ? true : false);
                        }
                    } else {
                        // A result that is not successful only shows its msg; the list and page
                        // stay as they were.
                        showToastLegal(result.msg);
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread because startRequest touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.IFIdeChangeEvent ifIdeChangeEvent) {
        startRequest();
    }
}
