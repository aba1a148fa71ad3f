/*
 * Shows the account details list with pull-to-refresh and load-more paging. startRequest and
 * pull-to-refresh call getData(true), which resets page to 0 and replaces the rows; load-more
 * calls getData(false), which appends. Each successful reply with data advances page by one and
 * adds to detailsInfos, the one list handed to the adapter. The empty-state view follows that
 * list's size.
 */
package com.peldaro.ifensitoken.ui.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyAccountDetailsInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.my.adapter.MyAccountListAdapter;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyAccountDetailsActivity extends ITBaseActivity {
    private ListView lv_details;
    private SmartRefreshLayout refreshLayout;
    /**
     * Index of the next page to request: 0 before the first load, then 1, 2 and so on as pages
     * arrive.
     */
    private int page = 0;
    private LinearLayout ll_no_data;
    private MyAccountListAdapter accountListAdapter;
    /**
     * Holds every loaded page; it is cleared only when a refresh reply succeeds with data, so a
     * failed refresh keeps the old rows.
     */
    private ArrayList<MyAccountDetailsInfo.AccountDetailsData> detailsInfos = new ArrayList<>();


    @Override
    protected void startRequest() {
        showLoading();
        getData(true);
    }

    /**
     * isRefresh is final because both callbacks use it to tell loadFinish which kind of load
     * ended.
     */
    private void getData(final boolean isRefresh) {
    	// 分页
        if (isRefresh) {
            page = 0;
        }
        //获取账户明细
        MyRequestEngine.newInstance().requestAccountDetails(page, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // page is left unchanged here, so the next load-more asks for the same page again.
                loadFinish(refreshLayout, isRefresh, false);
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                // Called with false first; it is called again below with whether the page came
                // back empty.
                loadFinish(refreshLayout, isRefresh, false);
                MyAccountDetailsInfo accountDetailsInfo = GsonUtils.jsonToBean(responseString, MyAccountDetailsInfo.class);
                if (accountDetailsInfo == null) {
                    showReload();
                    Logger.e("accountDetailsInfo is null return");
                } else {
                    if (accountDetailsInfo.isSuccess()) {
                        ArrayList<MyAccountDetailsInfo.AccountDetailsData> dataInfos = accountDetailsInfo.data;

                        if (dataInfos == null) {
                            Logger.e("accountDetailsInfo dataInfos is null return");
                            // Returns before setAdapter, so a success without data leaves the rows
                            // and the empty view as they were.
                            return;
                        }
                        if (isRefresh) {
                            // Clearing only once the refresh reply arrives keeps the old rows
                            // visible while the refresh is running.
                            detailsInfos.clear();
                        }
                        // Example: once page 0 arrives page becomes 1, so the next load-more
                        // requests page 1.
                        page += 1;

                        detailsInfos.addAll(dataInfos);
                        loadFinish(refreshLayout, isRefresh, dataInfos.size() <= 0);
                    } else {
                        // A failed server reply still falls through to setAdapter, so the current
                        // rows and the empty view are drawn again.
                        showToastLegal(accountDetailsInfo.msg);
                    }
                    //数据整合之后  设置适配器
                    setAdapter(detailsInfos);
                }
            }
        });
    }

    /**
     * Builds the adapter on first use and afterwards hands it the same list through setData, then
     * updates the empty view.
     */
    private void setAdapter(ArrayList<MyAccountDetailsInfo.AccountDetailsData> detailsList) {
        if (accountListAdapter == null) {
            accountListAdapter = new MyAccountListAdapter(this, detailsList);
            lv_details.setAdapter(accountListAdapter);
        } else {
            accountListAdapter.setData(detailsList);
        }
        noDataView();
    }

    private void noDataView() {
        // detailsInfos is created with the field, so in practice the size check alone decides
        // whether the empty view shows.
        if (detailsInfos == null || detailsInfos.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_account_details);
        lv_details = (ListView) findViewById(R.id.lv_details);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //暂无数据视图
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_account_details_empty_hint));
        setListerer();
    }

    /**
     * Pull-to-refresh restarts from page 0, while load-more requests whatever page currently
     * holds.
     */
    private void setListerer() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_account_details;
    }

    @Override
    protected void onWidgetClick(View v) {

    }
}
