/*
 * Shows the details of one right, fetched by the id from the launching intent, and routes the user
 * to exchange it. getHttpData loads the detail, and on success resetData stores price, holding,
 * remainder, type and status in fields and sets the exchange button's text, colour and enabled
 * state. A button click runs judgeRemain, then judgePrice, then judgeInvioType, each reading those
 * fields, and opens either InvioExchangeActivity or InvioQaSubmitActivity. The first onResume is
 * skipped and each later one refetches, so returning from those screens shows the updated state.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.bean.TBaseBean;
import com.peldaro.ifensitoken.bean.invio.InvioDetailBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.invio.InvioRequest;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.CustomSnapHelper;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 享权详情页
 */

public class InvioDetailActivity extends ITBaseActivity {

	/**
	 * Wraps all detail content; it is hidden together with the button whenever loading fails.
	 */
	private ScrollView svContentIn;

	private RecyclerView rvInvioDetail;    //普通图片列表
	private InvioCommonPicAdapter invioCommonPicAdapter;
	private List<CommonPicAndVideoBean> invioDataList;

	private TextView tvInvioDetailName, tvInvioDetailAbstract ,     //名称、简介
			tvInvioDetailPrice, tvInvioDetailChange; //价格、兑换按钮

	private TextView tvInvioDetailHold, tvInvioDetailRemainder;     //持有数量、剩余数量

	/**
	 * Numeric values stay as server strings and are only parsed when the button is clicked.
	 * rightStatus starts at "1" so that before any data arrives judgeInvioType matches no branch.
	 */
	private String price, rightId, askOrderId, rightStatus = "1", remaind, hold, stockStatus;


	private int rightType;      //享权类型：2问答，其余为普通

	private int width, height;

	@Override
	protected void startRequest() {
		showLoading();
		getHttpData();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Hiding the button here needs tvInvioDetailChange already bound by initView. resetData
		// later overwrites stockStatus with the server value.
		stockStatus = intent.getStringExtra("stockStatus");
		rightId = intent.getStringExtra("id");
		setTitle(intent.getStringExtra("stockName"));
		isSellOut();
	}

	@Override
	protected void initView() {
		svContentIn = (ScrollView) findViewById(R.id.sv_content_in);

		rvInvioDetail = (RecyclerView) findViewById(R.id.rv_invio_detail);

		tvInvioDetailName = (TextView) findViewById(R.id.tv_invio_detail_name);
		tvInvioDetailPrice = (TextView) findViewById(R.id.tv_invio_detail_price);
		tvInvioDetailHold = (TextView) findViewById(R.id.tv_invio_detail_hold);
		tvInvioDetailRemainder = (TextView) findViewById(R.id.tv_invio_detail_remainder);
		tvInvioDetailAbstract = (TextView) findViewById(R.id.tv_invio_detail_abstract);
		tvInvioDetailChange = (TextView) findViewById(R.id.tv_invio_detail_change);

		processView();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_invio_detail;
	}

	@Override
	protected void onWidgetClick(View view) {
		switch (view.getId()) {
			case R.id.tv_invio_detail_change:
				// Only logged-in users reach the remainder, price and type checks.
				if (isLogin()) {
					judgeRemain();
				}
				break;
		}
	}

	/**
	 * 判断余量
	 */
	private void judgeRemain() {
		// Parses the remainder string from the last successful load, so "0" stops here with a
		// toast.
		if (Integer.valueOf(remaind) > 0) {
			judgePrice();
		} else {
			showToast(getStringById(R.string.toast_invio_detail_lack_hold));
		}
	}

	/**
	 * 判断价格
	 */
	private void judgePrice() {
		// Compares holding and price as doubles: hold "5" with price "3.5" gives 5.0 >= 3.5 and
		// proceeds, while hold "3" shows the same toast as an empty remainder.
		if (Double.valueOf(hold) >= Double.valueOf(price)) {
			judgeInvioType();
		} else {
			showToast(getStringById(R.string.toast_invio_detail_lack_hold));
		}
	}

	/**
	 * 判断享权类型、状态
	 */
	private void judgeInvioType() {
		Intent intent = new Intent();
		// Both modes read the id and the type from these extras. The rejected Q&A branch below
		// replaces the id with askOrderId.
		intent.putExtra("INTENT_BEAN", rightId);
		intent.putExtra("INTENT_FROM_TYPE", rightType);
		if (rightType == 2) {  //问答
			if (TextUtils.equals(rightStatus, "2")) { //状态：享权问答提交状态
				intent.setClass(this, InvioExchangeActivity.class);
				// The Q&A path starts without a result, so onActivityResult's dialog only follows
				// the normal exchange.
				startActivity(intent);
			} else if (TextUtils.equals(rightStatus, "5")) {//状态：问答被驳回状态
				intent.setClass(this, InvioQaSubmitActivity.class);
				intent.putExtra("INTENT_BEAN", askOrderId);
				intent.putExtra("INTENT_FROM_TYPE", InvioQaSubmitActivity.ACTION_MODIFY);
				startActivity(intent);
			}
		} else {                    //普通
			if (TextUtils.equals(rightStatus, "2")) { //状态：未享权状态
				intent.setClass(this, InvioExchangeActivity.class);
				// InvioExchangeActivity returns RESULT_OK after a successful exchange, which
				// onActivityResult turns into the tips dialog.
				startActivityForResult(intent, 10);
			}
		}
	}

	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the first resume; every later resume calls startRequest again to reload the page.
		if (isFirst) {
			isFirst = false;
		} else {
			startRequest();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode alone, so any child returning RESULT_OK shows the dialog whatever
		// the request code. The dialog's click listener does nothing beyond closing.
		switch (resultCode){
			case RESULT_OK:
				DialogUtil.getInstance().showCommonTitleButtonDialog(this, true,
						R.string.dialog_intvio_detail_tips, 0, 0,
						R.string.VideoView_error_button, R.string.dialog_intvio_detail_exercised,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				break;
			default:
				break;
		}
	}

	private void processView() {

		// The item size is passed to the adapter, which sizes each picture from it.
		width = getDimensSize(R.dimen.dp226);
		height = getDimensSize(R.dimen.dp346);

		invioDataList = new ArrayList<>();

		// A horizontal list with a snap helper, so pictures page sideways and settle on one item.
		rvInvioDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The adapter starts on the empty list and is given the server pictures later in
		// resetData.
		invioCommonPicAdapter = new InvioCommonPicAdapter(this, invioDataList, width, height);
		rvInvioDetail.setAdapter(invioCommonPicAdapter);

		CustomSnapHelper mMySnapHelper = new CustomSnapHelper();
		mMySnapHelper.attachToRecyclerView(rvInvioDetail);

		tvInvioDetailChange.setOnClickListener(this);

	}

	private void getHttpData() {
		InvioRequest.getInstance().getInvioRightInfo(rightId, new ResponseCallBack(this) {
			@Override
			public void onFailure(int statusCode, String responseString, Exception e, int id) {
				// A failed request hides the content and the button and offers a reload in their
				// place.
				tvInvioDetailChange.setVisibility(View.GONE);
				svContentIn.setVisibility(View.GONE);
				dismissLoading();
				showReload();
			}

			@Override
			public void onSuccess(int statusCode, String responseString, int id) {
				dismissLoading();
				TBaseBean<InvioDetailBean> result = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<InvioDetailBean>>() {
				});
				// Content is shown only when the body parses, reports success and carries data;
				// anything else is treated like a network failure.
				if (result != null && result.isSuccess() && result.data != null) {
					// The button is made visible before resetData, which may hide it again
					// according to status or stock state.
					tvInvioDetailChange.setVisibility(View.VISIBLE);
					svContentIn.setVisibility(View.VISIBLE);
					resetData(result.data);
				} else {
					tvInvioDetailChange.setVisibility(View.GONE);
					svContentIn.setVisibility(View.GONE);
					showReload();
				}
			}
		});

	}


	private void resetData(InvioDetailBean detailBean) {
		setTitle(detailBean.getStock_name());
		// These fields feed the click-time checks, so they must be set before the button is
		// enabled.
		rightStatus = detailBean.getRight_status();
		rightType = detailBean.getRights_typeInt();
		stockStatus = detailBean.getStock_status();
		askOrderId = detailBean.getAsk_order_id();
		price = detailBean.getPrice();
		hold = detailBean.getHold();
		remaind = detailBean.getRemainder();
		tvInvioDetailName.setText(detailBean.getRight_name());
		tvInvioDetailPrice.setText(price + getStringById(R.string.common_unit_second));
		tvInvioDetailHold.setText(hold + getStringById(R.string.common_unit_second));
		tvInvioDetailRemainder.setText(remaind);
		tvInvioDetailAbstract.setText(Html.fromHtml(detailBean.getIntroduced()));

		// Statuses not matched below leave the button's earlier text and enabled state unchanged.
		if (rightType == 2) {  //问答
			if (TextUtils.equals(rightStatus, "2")) { //享权问答提交状态
				tvInvioDetailChange.setText(getStringById(R.string.invio_exchange));
				tvInvioDetailChange.setEnabled(true);
				tvInvioDetailChange.setBackgroundResource(R.color.yellowDDC58B);
				isRemainder(detailBean.getRemainder());      //判断剩余量
			} else if (TextUtils.equals(rightStatus, "4")) {//问答待审核状态
				tvInvioDetailChange.setText(getStringById(R.string.invio_detail_status_checking));
				tvInvioDetailChange.setEnabled(false);
				tvInvioDetailChange.setBackgroundResource(R.color.greyd2d2d2);
			} else if (TextUtils.equals(rightStatus, "5")) {//问答被驳回状态
				tvInvioDetailChange.setEnabled(true);
				tvInvioDetailChange.setBackgroundResource(R.color.yellowDDC58B);
				tvInvioDetailChange.setText(getStringById(R.string.invio_detail_status_revise));
			} else if (TextUtils.equals(rightStatus, "6")) {//问答完成状态
				tvInvioDetailChange.setVisibility(View.GONE);
			}
		} else {                    //普通
			if (TextUtils.equals(rightStatus, "2")) {//未享权状态
				tvInvioDetailChange.setEnabled(true);
				tvInvioDetailChange.setText(getStringById(R.string.invio_exchange));
				tvInvioDetailChange.setBackgroundResource(R.color.yellowDDC58B);
				isRemainder(detailBean.getRemainder());    //判断剩余量
			} else if (TextUtils.equals(rightStatus, "3")) {//已享权状态
				tvInvioDetailChange.setEnabled(false);
				tvInvioDetailChange.setText(getStringById(R.string.invio_exchanged));
				tvInvioDetailChange.setBackgroundResource(R.color.greyd2d2d2);
			}
		}

		// Status "1" hides the button whatever the right's type.
		if (TextUtils.equals(rightStatus, "1")) {
			tvInvioDetailChange.setVisibility(View.GONE);
		}

		// Runs after the status branches so that a stock status of "2" always hides the button
		// last.
		isSellOut();

		// An empty or missing picture list keeps whatever pictures are already shown.
		if (detailBean.getPics() != null && detailBean.getPics().size() > 0) {
			invioDataList = detailBean.getPics();
			invioCommonPicAdapter.resetData(invioDataList);
		}

		// For stock status "3" a dialog shows the server message, and its button closes this page.
		if (TextUtils.equals(stockStatus, "3")) {
			DialogUtil.getInstance().showStockPauseDialog(this,
					getStringById(R.string.dialog_intvio_detail_tips), R.string.cancel,
					detailBean.getStock_status_msg(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 根据余量判断是否可以享权
	 */

	private void isRemainder(String remaind) {
		// Only the exact string "0" greys out the button; the numeric check in judgeRemain still
		// guards clicks.
		if (TextUtils.equals(remaind, "0")) {
			tvInvioDetailChange.setEnabled(false);
			tvInvioDetailChange.setBackgroundResource(R.color.greyd2d2d2);
		}
	}

	/**
	 * 根据是否售完标志隐藏享权按钮
	 */
	private void isSellOut() {
		if (TextUtils.equals(stockStatus, "2")) {
			tvInvioDetailChange.setVisibility(View.GONE);
		}
	}

}
