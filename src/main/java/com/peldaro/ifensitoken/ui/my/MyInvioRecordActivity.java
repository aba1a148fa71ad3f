/*
 * Shows a paged list of records in a RecyclerView with pull-to-refresh and load-more. The first
 * load comes from startRequest and later loads come from the refresh layout's listener; all of
 * them go through getData, which calls MyRequestEngine.requestMyRightRecord. A successful response
 * is parsed with GsonUtils and the page bookkeeping is updated. Its rows go into the one
 * recordItems list that the adapter also holds, and setAdapter then refreshes the adapter and
 * shows or hides the empty-state layout. Tapping tv_find returns to MainActivity and closes this
 * screen.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyInvioRecordItem;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.adapter.MyInvioRecordAdapter;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 权益记录
 */

public class MyInvioRecordActivity extends ITBaseActivity {

    private SmartRefreshLayout srlRecord;
    private RecyclerView rvRecord;
    private RelativeLayout rl_no_data;
    private MyInvioRecordAdapter recordAdapter;
    /**
     * This one list instance is handed to the adapter and later to resetData. A refresh clears it
     * in place and each later page is appended to it.
     */
    private ArrayList<MyInvioRecordItem.InvioRecordData> recordItems = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It is reset to 0 on a successful refresh and
     * advanced only after a non-empty page, so an empty page is asked for again on the next
     * load-more.
     */
    private int page = 0;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.invio_right_record);
        srlRecord = (SmartRefreshLayout) findViewById(R.id.srl_invio_record);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        // The empty hint text is set only here; noDataView afterwards changes only the visibility
        // of rl_no_data.
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_intvio_record_no_data_hint));
        initRecyclerView();
        setListener();
    }

    private void setListener() {

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_find).setOnClickListener(this);

        // One listener serves both gestures: load-more passes false so the stored page is
        // requested, and refresh passes true so page 0 is requested.
        srlRecord.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true);
            }
        });
    }

    private void initRecyclerView() {

        rvRecord = (RecyclerView) findViewById(R.id.rv_invio_record);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here with the shared list, so setAdapter normally takes its
        // resetData branch rather than building a new adapter.
        recordAdapter = new MyInvioRecordAdapter(this, recordItems);
        rvRecord.setAdapter(recordAdapter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_my_invio_record;
    }

    @Override
    protected void onWidgetClick(View view) {

        switch (view.getId()) {
            case R.id.tv_find:
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                // MainActivity receives INTENT_BEAN with the value 1. FLAG_ACTIVITY_CLEAR_TOP
                // removes activities above an existing MainActivity instance, and finish then
                // drops this screen as well.
                intent.putExtra("INTENT_BEAN", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

        }
    }

    @Override
    protected void startRequest() {
        // The loading indicator is shown only for the first load; both callbacks dismiss it.
        showLoading();
        getData(true);
    }

    private void getData(final boolean isRefresh) {

        // A refresh asks for page 0; page itself goes back to 0 only when the refresh succeeds,
        // so a failed refresh leaves load-more on the page after the rows still shown.
        MyRequestEngine.newInstance().requestMyRightRecord(isRefresh ? 0 : page, new ResponseCallBack(MyInvioRecordActivity.this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {

                // A failure ends the refresh or load-more animation with a false third argument
                // and then shows the reload view. recordItems and page stay as they were.
                loadFinish(srlRecord, isRefresh, false);
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {

                dismissLoading();
                // The layout is finished here with false before parsing. The successful-data path
                // calls loadFinish again with the real emptiness flag, while the early returns
                // below keep only this first call.
                loadFinish(srlRecord, isRefresh, false);
                MyInvioRecordItem invioRecordItem = GsonUtils.jsonToBean(responseString, MyInvioRecordItem.class);

                // An unparseable body leaves the list and the empty view untouched and offers a
                // reload.
                if (invioRecordItem == null) {
                    Logger.e("invioRecordItem is null return");
                    showReload();
                    return;
                }

                if (invioRecordItem.isSuccess()) {

                    ArrayList<MyInvioRecordItem.InvioRecordData> recordDatas = invioRecordItem.data;
                    // A null data array returns before setAdapter, so neither the rows nor the
                    // empty-state view change.
                    if (recordDatas == null) {
                        Logger.e("invioRecordItem recordDatas is null return");
                        return;
                    }

                    // Rows are cleared only once a refresh has succeeded, so the old rows stay
                    // visible while the request is in flight.
                    if (isRefresh) {
                        recordItems.clear();
                        page = 0;
                    }

                    // For example, a refresh returning 10 rows sets page to 0 and then to 1, so
                    // the next load-more asks for page 1. If that page is empty, page stays 1 and
                    // the next call passes true as the emptiness flag.
                    if (recordDatas.size() > 0) {
                        page++;
                    }

                    loadFinish(srlRecord, isRefresh, recordDatas.size() <= 0);
                    // New rows are appended after the page bookkeeping, with no check for
                    // duplicates against rows already held.
                    recordItems.addAll(recordDatas);
                } else {
                    // When the response is not a success, the server message is shown and
                    // setAdapter below still redraws the unchanged list.
                    showToastLegal(invioRecordItem.msg);
                }

                setAdapter(recordItems);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and the only caller passes that field. The
     * adapter is built only if it is null and is otherwise reset with the list.
     */
    private void setAdapter(List<MyInvioRecordItem.InvioRecordData> recordItems) {
        if (recordAdapter == null) {
            recordAdapter = new MyInvioRecordAdapter(MyInvioRecordActivity.this, recordItems);
            rvRecord.setAdapter(recordAdapter);
        } else {
            recordAdapter.resetData(recordItems);
        }

        noDataView();
    }

    private void noDataView() {

        // recordItems is initialised at declaration, so in practice the size check alone decides
        // whether the empty-state layout is shown.
        if (recordItems != null && recordItems.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }
}
