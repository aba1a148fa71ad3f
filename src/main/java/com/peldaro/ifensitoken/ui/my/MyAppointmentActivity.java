/*
 * Shows the user's appointments page by page in a ListView inside a SmartRefreshLayout.
 * Pull-to-refresh asks for page 0 and load-more asks for the stored next page. Every onResume
 * shows the loading view and refreshes, so the list reloads each time the screen returns to the
 * foreground. startRequest repeats that refresh only once a loading view exists.
 * getAppointmentData parses each response, adds rows to dataInfos and advances page; setAdapter
 * then builds the adapter once, passes it the list on later calls, and toggles the empty hint.
 */
package com.peldaro.ifensitoken.ui.my;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyAppointmentDataInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.my.adapter.MyAppointmentListAdapter;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyAppointmentActivity extends ITBaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView lv_intvio;
    /**
     * Holds the rows loaded so far across pages. Only a successful refresh that returns a data
     * list clears it.
     */
    private ArrayList<MyAppointmentDataInfo.AppointmentData> dataInfos = new ArrayList<>();//约聊数据
    /**
     * The next page to request. It starts at 0 and goes back to 0 on each successful refresh.
     */
    private int page = 0;
    private MyAppointmentListAdapter appointmentListAdapter;
    private RelativeLayout rl_no_data;//无订单

    @Override
    protected void initView() {
        setTitle(getStringById(R.string.my_home_my_appointment));
        lv_intvio = (ListView) findViewById(R.id.lv_intvio);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_appointment_no_order_hint));
        setListerer();
    }

    @Override
    protected void initData() {

    }

    private void setListerer() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh always asks for page 0.
                getAppointmentData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the stored next page, without clearing rows.
                getAppointmentData(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_appointment_list;
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    protected void startRequest() {
        // Reload only: onResume makes the first load and creates the loading view that offers
        // reload.
        if (loadingView != null) {
            showLoading();
            getAppointmentData(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        getAppointmentData(true);
    }

    /**
     * 获取我的订单
     */
    private void getAppointmentData(final boolean isRefresh) {
        // A refresh asks for page 0; page itself goes back to 0 only when the refresh succeeds,
        // so a failed refresh leaves load-more on the page after the rows still shown.
        MyRequestEngine.newInstance().requestMyOrder(isRefresh ? 0 : page, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // loadFinish is called on both paths. On success it is called again below with
                // whether the page came back empty.
                loadFinish(refreshLayout, isRefresh, false);
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                loadFinish(refreshLayout, isRefresh, false);
                MyAppointmentDataInfo appointmentDataInfo = GsonUtils.jsonToBean(responseString, MyAppointmentDataInfo.class);
                if (appointmentDataInfo == null) {
                    Logger.e("appointmentDataInfo is null return");
                    showReload();
                } else {
                    if (appointmentDataInfo.isSuccess()) {
                        ArrayList<MyAppointmentDataInfo.AppointmentData> appointmentDatas = appointmentDataInfo.data;
                        // A null data list returns before setAdapter, so rows, page and the empty
                        // hint all stay as they were.
                        if (appointmentDatas == null) {
                            Logger.e("appointmentDataInfo appointmentDatas is null return");
                            return;
                        }
                        if (isRefresh) {
                            dataInfos.clear();
                            // Example: after pages 0 and 1 have loaded, page is 2. A refresh that
                            // returns rows clears the list, sets page to 0 and then increments it
                            // to 1, so the next load-more asks for page 1.
                            page = 0;
                        }
                        // An empty page does not advance page, so a later load-more asks for that
                        // same page again.
                        if (appointmentDatas.size() > 0) {
                            page++;
                        }
                        loadFinish(refreshLayout, isRefresh, appointmentDatas.size() <= 0);
                        dataInfos.addAll(appointmentDatas);
                    } else {
                        showToastLegal(appointmentDataInfo.msg);
                    }
                    // Runs for non-success results too, so the empty hint reflects the rows still
                    // held.
                    setAdapter(dataInfos);
                }
            }
        });
    }

    /**
     * 设置适配器
     */
    private void setAdapter(ArrayList<MyAppointmentDataInfo.AppointmentData> detailsInfos) {
        if (appointmentListAdapter == null) {
            appointmentListAdapter = new MyAppointmentListAdapter(MyAppointmentActivity.this, detailsInfos);
            lv_intvio.setAdapter(appointmentListAdapter);
        } else {
            // The field is passed here, not the parameter; every caller passes that same field.
            appointmentListAdapter.setData(dataInfos);
        }
        noDataView();
    }

    /**
     * listview中无数据时提示
     */
    private void noDataView() {
        // The empty hint shows whenever no rows are held, including after the first load returns
        // none.
        if (dataInfos != null && dataInfos.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }
}
