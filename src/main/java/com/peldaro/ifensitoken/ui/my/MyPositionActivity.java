/*
 * Loads the user's holdings with MyRequestEngine.requestPosition. It shows two amounts at the top
 * and lists the individual positions in a ListView through MyPositionListAdapter. The list and the
 * adapter share dataInfos, which is replaced wholesale on each successful load. noDataView then
 * swaps the list for the empty-state layout whenever dataInfos is empty.
 */
package com.peldaro.ifensitoken.ui.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyPositionDataInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.my.adapter.MyPositionListAdapter;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * 我的头寸
 */

public class MyPositionActivity extends ITBaseActivity {
    private LinearLayout ll_no_data;
    private ListView lv_position;
    private AutofitTextView tv_balance;//账户余额
    private AutofitTextView tv_market_value;//持仓市值
    private MyPositionListAdapter positionListAdapter;
    /**
     * This list is shared with the adapter; each successful response replaces its contents rather
     * than appending to them.
     */
    private ArrayList<MyPositionDataInfo.MyPositionData.MyPositionInfo> dataInfos = new ArrayList<>();

    @Override
    protected void startRequest() {
        // Both callbacks dismiss this loading indicator before handling the result.
        showLoading();
        MyRequestEngine.newInstance().requestPosition(new ResponseCallBack(this) {

            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();

                MyPositionDataInfo positionDataInfo = GsonUtils.jsonToBean(responseString, MyPositionDataInfo.class);
                // A body that cannot be parsed shows the reload view and leaves the list as it
                // was.
                if (positionDataInfo == null) {
                    showReload();
                    Logger.e("positionDataInfo is null return");
                    return;
                }
                if (positionDataInfo.isSuccess()) {
                    MyPositionDataInfo.MyPositionData data = positionDataInfo.data;
                    // This return and the next two skip setAdapter, so the empty-state view is not
                    // updated on these paths.
                    if (data == null) {
                        Logger.e("positionDataInfo data is null return");
                        return;
                    }

                    MyPositionDataInfo.MyPositionData.MyPosition myPosition = data.position;
                    if (myPosition == null) {
                        Logger.e("positionDataInfo data myPosition is null return");
                        return;
                    }

                    String fancoin = myPosition.fancoin;
                    String market_price = myPosition.market_price;
                    // A null or empty amount is shown as "0" rather than as blank text.
                    tv_balance.setText(TextUtils.isEmpty(fancoin) ? "0" : fancoin);
                    tv_market_value.setText(TextUtils.isEmpty(market_price) ? "0" : market_price);

                    ArrayList<MyPositionDataInfo.MyPositionData.MyPositionInfo> myPositionInfos = data.info;
                    // By this point the two header amounts have already been updated, even though
                    // the list itself is left unchanged.
                    if (myPositionInfos == null) {
                        Logger.e("positionDataInfo data myPositionInfos is null return");
                        return;
                    }

                    // The list is cleared and refilled in place, so the adapter's reference to the
                    // same list stays valid.
                    dataInfos.clear();
                    dataInfos.addAll(myPositionInfos);

                } else {
                    showToastLegal(positionDataInfo.msg);
                }

                // This also runs after an unsuccessful response, redrawing the previous list and
                // re-evaluating the empty view.
                setAdapter();
            }
        });
    }

    /**
     * The adapter is created on the first call with the shared list; every later call passes that
     * list to setData.
     */
    private void setAdapter() {

        if (positionListAdapter == null) {
            positionListAdapter = new MyPositionListAdapter(this, dataInfos);
            lv_position.setAdapter(positionListAdapter);
        } else {
            positionListAdapter.setData(dataInfos);
        }

        noDataView();

    }

    private void noDataView() {

        // Exactly one of the two views is visible at a time: the empty-state layout when there are
        // no positions, and the ListView otherwise.
        if (dataInfos != null && dataInfos.size() > 0) {

            ll_no_data.setVisibility(View.GONE);
            lv_position.setVisibility(View.VISIBLE);
        } else {

            ll_no_data.setVisibility(View.VISIBLE);
            lv_position.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_position);
        lv_position = (ListView) findViewById(R.id.lv_position);
        tv_balance = (AutofitTextView) findViewById(R.id.tv_balance);
        tv_market_value = (AutofitTextView) findViewById(R.id.tv_market_value);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        TextView tv_empty = (TextView) findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_position_empty_hint));
        findViewById(R.id.iv_back).setOnClickListener(this);
        CommonUtil.setTextBlod(tv_balance);
        CommonUtil.setTextBlod(tv_market_value);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_my_position;
    }

    @Override
    protected void onWidgetClick(View view) {

    }
}
