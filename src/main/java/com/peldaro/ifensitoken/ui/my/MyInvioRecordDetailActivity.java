/*
 * Shows the detail of one record whose id arrives as the INVIO_RECORD_ID string extra. initData
 * stores the id, initView binds the text views and the phone and address rows, and startRequest
 * passes the id to MyRequestEngine.requestRightDetail. On success, the parsed RightDetailInfo
 * fields are written into the views and the numeric order type is mapped to a label. Type 2 also
 * hides the phone and address rows.
 */
package com.peldaro.ifensitoken.ui.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.RightDetailInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * 权益记录详情
 */

public class MyInvioRecordDetailActivity extends ITBaseActivity {

    private TextView tvStarName;
    private TextView tvConsume;
    private TextView tvTitle;
    private TextView tvInvioTime;
    private TextView tvType;
    private TextView tvUName;
    private TextView tvUPhone;
    private TextView tvUEmail;
    private TextView tvAddress;
    private TextView tvCreateTime;
    private TextView tvNumber;
    /**
     * Holds the value of the INVIO_RECORD_ID extra. It is null if the extra is absent and is
     * passed to the request unchanged.
     */
    private String invio_record_no;
    private RelativeLayout rlPhone;
    private RelativeLayout rlAddress;

    @Override
    protected void initData() {
        // startRequest sends this value, so it has to be read before that request is made.
        invio_record_no = getIntent().getStringExtra("INVIO_RECORD_ID");
    }

    @Override
    protected void initView() {

        setTitle(R.string.detail);
        tvStarName = (TextView) findViewById(R.id.tv_invio_record_detail_star_name);
        tvConsume = (TextView) findViewById(R.id.tv_invio_record_detail_consume);
        tvTitle = (TextView) findViewById(R.id.tv_invio_record_detail_title);
        tvInvioTime = (TextView) findViewById(R.id.tv_invio_record_detail_time);
        tvType = (TextView) findViewById(R.id.tv_invio_record_detail_type);
        tvUName = (TextView) findViewById(R.id.tv_invio_record_detail_uname);
        tvUPhone = (TextView) findViewById(R.id.tv_invio_record_detail_phone);
        tvUEmail = (TextView) findViewById(R.id.tv_invio_record_detail_email);
        tvAddress = (TextView) findViewById(R.id.tv_invio_record_detail_address);
        tvCreateTime = (TextView) findViewById(R.id.tv_invio_record_detail_createtime);
        tvNumber = (TextView) findViewById(R.id.tv_invio_record_detail_number);

        // These rows wrap the phone and address values and are hidden only when the order type is
        // 2.
        rlPhone = (RelativeLayout) findViewById(R.id.rl_invio_record_detail_phone);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_invio_record_detail_address);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_invio_record_detail;
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    protected void startRequest() {

        // Both callbacks below dismiss this loading indicator before doing anything else.
        showLoading();

        MyRequestEngine.newInstance().requestRightDetail(invio_record_no, new ResponseCallBack(MyInvioRecordDetailActivity.this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {

                dismissLoading();
                // On a network failure no field is filled in; only the reload view is offered.
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {

                dismissLoading();
                RightDetailInfo rightDetailInfo = GsonUtils.jsonToBean(responseString, RightDetailInfo.class);

                // A body that cannot be parsed is treated like a failure and shows the reload
                // view.
                if (rightDetailInfo == null) {

                    Logger.e("rightDetailInfo is null return");
                    showReload();
                    return;
                }

                if (rightDetailInfo.isSuccess()) {

                    RightDetailInfo.RightDetailData rightDetailData = rightDetailInfo.data;
                    // A null data object returns silently with no reload and no toast, so the
                    // views keep whatever text the layout gives them.
                    if (rightDetailData == null) {
                        Logger.e("rightDetailInfo rightDetailData is null return");
                        return;
                    }

                    String star = rightDetailData.star;
                    // stockCount, createTime, rightTime and the order type come from getters,
                    // while the remaining values are read straight from public fields.
                    String stockCount = rightDetailData.getStockCount();
                    String createTime = rightDetailData.getCreateTime();
                    String rightTime = rightDetailData.getRightTime();
                    String title = rightDetailData.title;
                    String phone = rightDetailData.phone;
                    String email = rightDetailData.email;
                    String address = rightDetailData.address;
                    String order_no = rightDetailData.order_no;
                    String user_name = rightDetailData.user_name;

                    int right_type = rightDetailData.getOrderType();

                    // Each value is written as received, with no placeholder substituted for a
                    // missing field.
                    tvStarName.setText(star);
                    tvConsume.setText(stockCount);
                    tvTitle.setText(title);
                    tvInvioTime.setText(rightTime);
                    tvUName.setText(user_name);
                    tvUPhone.setText(phone);
                    tvUEmail.setText(email);
                    tvCreateTime.setText(createTime);
                    tvNumber.setText(order_no);
                    tvAddress.setText(address);

                    // typeName starts empty, so an order type outside 1 to 4 leaves the type label
                    // blank.
                    String typeName = "";
                    switch (right_type) {
                        case 1:
                            typeName = getStringById(R.string.peripherals);
                            break;
                        case 2:
                            // No branch in this class makes these rows visible again, so for type
                            // 2 they stay hidden for the life of the screen.
                            rlPhone.setVisibility(View.GONE);
                            rlAddress.setVisibility(View.GONE);
                            typeName = getStringById(R.string.question);
                            break;
                        case 3:
                            typeName = getStringById(R.string.entertainment);
                            break;
                        case 4:
                            typeName = getStringById(R.string.privacy);
                            break;

                    }

                    tvType.setText(typeName);

                } else {
                    // When the response is not a success, its msg is shown and the views stay
                    // unfilled.
                    showToastLegal(rightDetailInfo.msg);
                }
            }
        });
    }
}
