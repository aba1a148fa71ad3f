/*
 * Provides the form for a new address, or for editing one passed in the "INTENT_BEAN" extra; when
 * that extra is present, isAdd becomes false and the fields are filled from it. initData writes
 * into views that initView looks up, so it relies on running after initView. One text watcher
 * copies all four fields into the string fields on every change and enables submit only when
 * address, name, phone and email are all non-empty. Submitting writes those strings and the
 * default checkbox into the item and sends it with addOrEditUDefaultAddress. On success the screen
 * finishes with RESULT_OK, which the list screen answers with a reload.
 */
package com.peldaro.ifensitoken.ui.my;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.KeyboardUtils;

public class MyAddressEditActivity extends ITBaseActivity implements TextWatcher {
    /**
     * Stays true unless initData finds an item to edit, and tells the request whether to add or
     * edit.
     */
    private boolean isAdd = true;
    private TextView tvRight;
    private EditText etAddress, etName, etPhone, etEmail;
    /**
     * Cached by afterTextChanged. Submit reads these values rather than the EditTexts.
     */
    private String address, name, phone, email;
    private CheckBox cbTurn;
    private MyAddressItem item;

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        item = (MyAddressItem) getIntent().getSerializableExtra("INTENT_BEAN");
        if (item != null) {
            isAdd = false;
            // Each setText here fires afterTextChanged, so an edited item whose four fields are
            // all filled enables submit at once.
            etAddress.setText(item.address);
            etPhone.setText(item.phone);
            etEmail.setText(item.email);
            etName.setText(item.name);
            cbTurn.setChecked(item.isDefault());
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void initView() {
        setTitle(R.string.address_new);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText(R.string.submit);
        tvRight.setTextColor(getResources().getColorStateList(R.drawable.common_enable_tv_selector));
        // Stays disabled until afterTextChanged sees all four fields filled. The checkbox has no
        // watcher and does not affect this.
        tvRight.setEnabled(false);
        etAddress = (EditText) findViewById(R.id.et_address_detail);
        etName = (EditText) findViewById(R.id.et_address_name);
        etPhone = (EditText) findViewById(R.id.et_address_phone);
        etEmail = (EditText) findViewById(R.id.et_address_email);
        cbTurn = (CheckBox) findViewById(R.id.cb_address_turn);
        etName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etEmail.addTextChangedListener(this);
        etAddress.addTextChangedListener(this);
        tvRight.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_address_edit;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                KeyboardUtils.hideSoftInput(view);
                // A new address starts from an empty item. An edited one keeps its other fields,
                // such as its id, and has the form values written over them.
                if (item == null) {
                    item = new MyAddressItem();
                }
                item.address = address;
                item.email = email;
                item.name = name;
                item.phone = phone;
                // Uses the same "1"/"0" default flag strings that the list screen writes.
                item.show_default = cbTurn.isChecked() ? "1" : "0";
                addOrEdit();
                break;
        }
    }

    private void addOrEdit() {
        showOperationLoadingDialog();
        MyRequestEngine.newInstance().addOrEditUDefaultAddress(isAdd, item, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    showToastLegal(baseBean.msg);
                    if (baseBean.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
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
        // All four fields are read, not only the one that changed, because one watcher serves
        // every field.
        address = etAddress.getText().toString();
        name = etName.getText().toString();
        phone = etPhone.getText().toString();
        email = etEmail.getText().toString();
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)) {
            tvRight.setEnabled(true);
        } else {
            tvRight.setEnabled(false);
        }
    }
}
