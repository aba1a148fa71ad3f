/*
 * Collects what is needed to exchange a right, in one of two modes chosen by INTENT_FROM_TYPE: 2
 * selects Q&A, and any other value or a missing one selects address mode. In address mode the
 * default address is loaded, another can be picked through MyAddressActivity, and Done sends
 * rightsId, addressId and remarks through doExchange; success sets RESULT_OK for the caller and
 * finishes. In Q&A mode Done passes the typed name and email on to InvioQaSubmitActivity. Done's
 * enabled state is recomputed from the agreement tick, the address shown and the field contents,
 * and a layout listener scrolls the form while the soft keyboard is open.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.invio.InvioRequest;
import com.peldaro.ifensitoken.ui.my.MyAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressAdapter;
import com.peldaro.ifensitoken.ui.widget.ITCheckedRelativelayout;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

public class InvioExchangeActivity extends ITBaseActivity implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Request code for the address picker, checked in onActivityResult.
	 */
	private static final int REQUEST_ADDRESS = 1;
	private TextView tvFillAddress, tvRight,
			tvAgreement,tvAddressName,tvAddressPhone,tvAddressDetail,tvAddressEmail;
	private ScrollView slExchange;
	private View infoView,addressView,addressResultView;
	private EditText etName,etEmail,etRemarks;
	private ITCheckedRelativelayout rlAgree;

	private String rightsId;//享权id
	private boolean isQaType;
	/**
	 * Stays null until a default or picked address arrives, and Done cannot be enabled in address
	 * mode before then.
	 */
	private String addressId;

	@Override
	protected void startRequest() {
		// Depends on isQaType set by initData. A failed default-address request leaves the
		// fill-address prompt showing.
		if(!isQaType){
			InvioRequest.getInstance().getDefaultAddress(new ResponseCallBack(this) {
				@Override
				public void onFailure(int statusCode, String responseString, Exception e, int id) {
				}

				@Override
				public void onSuccess(int statusCode, String responseString, int id) {
					ModelBaseBean<MyAddressItem> result = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<MyAddressItem>>(){});
					if (result != null && result.isSuccess()) {
						MyAddressItem addressItem = result.data;
						if(addressItem!=null){
							addressId = addressItem.id;
							// Done is enabled only if the agreement is already ticked; otherwise
							// ticking it later enables Done.
							tvRight.setEnabled(rlAgree.isSelected());
							tvFillAddress.setVisibility(View.GONE);
							addressResultView.setVisibility(View.VISIBLE);
							tvAddressName.setText(addressItem.name);
							tvAddressPhone.setText(addressItem.phone);
							tvAddressEmail.setText(addressItem.email);
							tvAddressDetail.setText(addressItem.address);
						}
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		rightsId = getIntent().getStringExtra("INTENT_BEAN");
		Logger.i("exchange rights id ="+rightsId);
		// A missing type defaults to 1, which falls into address mode.
		isQaType = getIntent().getIntExtra("INTENT_FROM_TYPE", 1) == 2;
		if(isQaType){
			addressView.setVisibility(View.GONE);
		}else {
			infoView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceType")
	@Override
	protected void initView() {
		((ImageView)findViewById(R.id.iv_back)).setImageResource(R.mipmap.invio_exchange_iv_close);
		slExchange = (ScrollView) findViewById(R.id.sl_exchange);
		// Removed again in onDestroy so no layout callbacks arrive after the activity is
		// destroyed.
		slExchange.getViewTreeObserver().addOnGlobalLayoutListener(this);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvAgreement = (TextView) findViewById(R.id.tv_invio_exchange_agreement);
		tvAgreement.setOnClickListener(this);
		tvFillAddress = (TextView) findViewById(R.id.tv_invio_exchange_fill_address);
		tvAddressName = (TextView) findViewById(R.id.tv_invio_exchange_name);
		tvAddressDetail = (TextView) findViewById(R.id.tv_invio_exchange_address);
		tvAddressEmail = (TextView) findViewById(R.id.tv_invio_exchange_email);
		tvAddressPhone = (TextView) findViewById(R.id.tv_invio_exchange_phone);
		infoView = findViewById(R.id.ll_invio_exchange_info);
		etName = (EditText) findViewById(R.id.et_invio_exchange_name);
		etEmail = (EditText) findViewById(R.id.et_invio_exchange_email);
		etRemarks = (EditText)findViewById(R.id.et_invio_exchange_remarks);
		addressView = findViewById(R.id.ll_invio_exchange_address);
		// Each edit in the name or email field re-runs justifyQaContentEnable.
		etName.addTextChangedListener(this);
		etEmail.addTextChangedListener(this);
		addressResultView = findViewById(R.id.rl_invio_exchange_address);
		rlAgree = (ITCheckedRelativelayout)findViewById(R.id.rl_invio_exchange_agreement);

		tvRight.setText(R.string.done);
		tvRight.setTextColor(getResources().getColorStateList(R.drawable.common_enable_tv_selector));
		// Done starts disabled. It is enabled by choosing an address with the agreement ticked in
		// address mode, or by agreement plus non-empty name and email in Q&A mode.
		tvRight.setEnabled(false);
		setTitle(R.string.invio_exchange);

		tvRight.setOnClickListener(this);
		addressResultView.setOnClickListener(this);
		tvFillAddress.setOnClickListener(this);

		rlAgree.setOnSelectChangeListener(new ITCheckedRelativelayout.OnSelectChangeListener() {
			@Override
			public void onSelectChange(boolean selected) {
				if(selected){
					if(isQaType){
						justifyQaContentEnable();
					}else {
						// Ticking the agreement in address mode enables Done only once an address
						// card is showing.
						if(addressResultView.getVisibility() == View.VISIBLE){
							tvRight.setEnabled(true);
						}
					}
				}else {
					tvRight.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current address in place. A picked item replaces the
		// default address, and Done follows the agreement tick.
		if(requestCode==REQUEST_ADDRESS&&resultCode==RESULT_OK){
			MyAddressItem item = (MyAddressItem) data.getSerializableExtra("INTENT_BEAN");
			if (item != null){
				addressId = item.id;
				tvFillAddress.setVisibility(View.GONE);
				addressResultView.setVisibility(View.VISIBLE);
				tvRight.setEnabled(rlAgree.isSelected());
				tvAddressPhone.setText(item.phone);
				tvAddressEmail.setText(item.email);
				tvAddressDetail.setText(item.address);
				tvAddressName.setText(item.name);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_invio_exchange;
	}

	@Override
	protected void onWidgetClick(View view) {
		switch (view.getId()) {
			case R.id.tv_invio_exchange_agreement:
				startWebViewActivity(getStringById(R.string.user_agreement), UrlClass.newInstance().webExerRules());
				break;
			case R.id.tv_right:
				if(isQaType){
					// finish() only schedules the close, so the submit screen still starts; going
					// back from it skips this form.
					finish();
					Intent intent = new Intent(this,InvioQaSubmitActivity.class);
					intent.putExtra("INTENT_FROM_TYPE", InvioQaSubmitActivity.ACTION_QUESTION);
					intent.putExtra("INVIO_EXCHANGE_NAME", etName.getText().toString());
					intent.putExtra("INVIO_EXCHANGE_EMAIL", etEmail.getText().toString());
					intent.putExtra("INTENT_BEAN", rightsId);
					startActivity(intent);
				}else {
					doExchange();
				}
				break;
			case R.id.tv_invio_exchange_fill_address:
			case R.id.rl_invio_exchange_address:
				Intent intent = new Intent(this,MyAddressActivity.class);
				intent.putExtra("INTENT_FROM_TYPE", MyAddressAdapter.ACTION_PICK);
				startActivityForResult(intent, REQUEST_ADDRESS);
				break;
		}
	}

	private void doExchange(){
		showOperationLoadingDialog();
		// addressId is null if no address has loaded, but Done stays disabled in that case.
		InvioRequest.getInstance().doExchange(rightsId,addressId,etRemarks.getText().toString(),new ResponseCallBack(this){

			@Override
			public void onFailure(int statusCode, String responseString, Exception e, int id) {
				dismissLoading();
			}

			@Override
			public void onSuccess(int statusCode, String responseString, int id) {
				dismissLoading();
				// An unparseable body only dismisses the loading dialog; a failed business result
				// shows the server message and keeps the form open.
				BaseBean baseBean = GsonUtils.jsonToBean(responseString,BaseBean.class);
				if(baseBean !=null){
					if(baseBean.isSuccess()){
						refreshUserCenter();	//刷新我的页面
						// InvioDetailActivity reads this RESULT_OK to show its dialog.
						setResult(RESULT_OK);
						finish();
					}else {
						showToastLegal(baseBean.msg);
					}
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		justifyQaContentEnable();
	}
	private void justifyQaContentEnable(){
		// Trimmed before checking, so a name of only spaces counts as empty and keeps Done
		// disabled.
		String name = etName.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		if(rlAgree.isSelected()&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(email)){
			tvRight.setEnabled(true);
		}else {
			tvRight.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		slExchange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		slExchange.getWindowVisibleDisplayFrame(rect);
		// Height of the root view hidden below the visible frame. For example, root 1920 with
		// rect.bottom 1100 gives 820, which counts as the keyboard being open.
		int rootInvisibleHeight = slExchange.getRootView().getHeight() - rect.bottom;
		if (rootInvisibleHeight > 100) {
			// ScrollView clamps the scroll position, so scrolling to the screen height lands at
			// the bottom of the form and keeps the lower fields above the keyboard.
			slExchange.scrollTo(0, AppContext.height);
		}
		else {
			// Once the keyboard closes the form returns to the top, and clearing focus stops the
			// fields holding a cursor.
			slExchange.scrollTo(0, 0);
			etName.clearFocus();
			etEmail.clearFocus();
			etRemarks.clearFocus();
		}
	}
}
