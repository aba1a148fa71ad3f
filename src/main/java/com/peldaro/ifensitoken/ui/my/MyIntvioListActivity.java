/*
 * Shows the user's intvio records as a paged list with pull-to-refresh and load-more. startRequest
 * posts the first refresh. Each response from getData is parsed and appended to dataInfos, the
 * single list that setAdapter hands to the adapter, and noDataView then shows the empty hint when
 * that list has no rows. The title bar's right text opens the record screen, and the find button
 * returns to MainActivity.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyIntvioDataInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.adapter.MyIntvioListAdapter;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyIntvioListActivity extends ITBaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView lv_intvio;

    /**
     * Accumulates every page loaded since the last successful refresh; the adapter is built on
     * this same list.
     */
    private ArrayList<MyIntvioDataInfo.IntvioData> dataInfos = new ArrayList<>();
    private MyIntvioListAdapter intvioListAdapter;
    /**
     * Page index sent to the server. It is reset to 0 on a successful refresh and advanced only
     * when a non-empty page arrives, so an empty page is asked for again on the next load-more.
     */
    private int page = 0;
    private RelativeLayout rl_no_data;

    @Override
    protected void initView() {
        setTitle(getStringById(R.string.my_home_my_intvio));
        lv_intvio = (ListView) findViewById(R.id.lv_intvio);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        setTopRightText(R.string.invio_right_record);

        TextView tv_empty = (TextView) findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_intvio_record_no_data_hint));

        setListerer();
    }

    @Override
    protected void initData() {

    }

    private void setListerer() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_find).setOnClickListener(this);
        // Pulling down reloads from page 0; pulling up asks for the next page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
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
        return R.layout.a_my_intvio_list;
    }

    @Override
    protected void onWidgetClick(View view) {

        switch (view.getId()) {
            case R.id.tv_find:
                // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and closes the
                // screens above it; INTENT_BEAN 1 is passed along, and this screen finishes.
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.putExtra("INTENT_BEAN", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, MyInvioRecordActivity.class));
                break;
        }

    }

    @Override
    protected void startRequest() {
        // The first load goes through the refresh path, so page is reset once rows arrive.
        showLoading();
        getData(true);

    }

    private void getData(final boolean isRefresh) {
        // A refresh asks for page 0; page itself goes back to 0 only when the refresh succeeds,
        // so a failed refresh leaves load-more on the page after the rows still shown.
        MyRequestEngine.newInstance().requestMyRight(isRefresh ? 0 : page, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // A failed request ends the spinner and shows the reload view; the rows already
                // listed stay as they were.
                loadFinish(refreshLayout, isRefresh, false);
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                loadFinish(refreshLayout, isRefresh, false);
                MyIntvioDataInfo intvioDataInfo = GsonUtils.jsonToBean(responseString, MyIntvioDataInfo.class);
                if (intvioDataInfo == null) {
                    Logger.e("intvioDataInfo is null return");
                    showReload();
                    return;
                }
                if (intvioDataInfo.isSuccess()) {
                    ArrayList<MyIntvioDataInfo.IntvioData> intvioDatas = intvioDataInfo.data;
                    // A success without a data list returns before setAdapter, so the list and the
                    // empty hint keep their previous state.
                    if (intvioDatas == null) {
                        Logger.e("accountDetailsInfo intvioDatas is null return");
                        return;
                    }

                    if (isRefresh) {
                        dataInfos.clear();
                        page = 0;
                    }

                    // Example: a refresh with 10 rows sets page to 1; load-more then asks for page
                    // 1 and, with 10 more rows, moves page to 2; an empty reply leaves page at 2
                    // and passes true as loadFinish's last argument.
                    if (intvioDatas.size() > 0) {
                        page++;
                    }
                    loadFinish(refreshLayout, isRefresh, intvioDatas.size() <= 0 ? true : false);
                    dataInfos.addAll(intvioDatas);
                } else {
                    // On a server-side failure only the message is shown; setAdapter still runs
                    // with the rows already held.
                    showToastLegal(intvioDataInfo.msg);
                }

                setAdapter(dataInfos);
            }
        });
    }

    private void setAdapter(ArrayList<MyIntvioDataInfo.IntvioData> detailsInfos) {
        // The adapter is created once on dataInfos; later calls hand it the same list through
        // setData.
        if (intvioListAdapter == null) {
            intvioListAdapter = new MyIntvioListAdapter(this, detailsInfos);
            lv_intvio.setAdapter(intvioListAdapter);
        } else {
            intvioListAdapter.setData(dataInfos);
        }

        noDataView();
    }

    /**
     * The empty hint shows whenever no rows are held, including after a refresh that returned
     * none.
     */
    private void noDataView() {
        if (dataInfos != null && dataInfos.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }
}
