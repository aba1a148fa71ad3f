/*
 * Shows the user's address list in a RecyclerView and either returns one picked address to the
 * caller, as the "INTENT_BEAN" extra with RESULT_OK, or lets the user manage addresses by setting
 * a default, deleting, editing or adding. The launch mode comes from the "INTENT_FROM_TYPE" extra
 * and defaults to pick. In a pick launch, the right-hand title button switches the adapter into
 * manage mode, and back press switches it back before it would finish. startRequest loads the list
 * from MyRequestEngine. The adapter's row buttons call changeDefaultAddress and delUAddress on
 * this activity. The add and edit screens report success through onActivityResult, which fetches
 * the whole list again.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.ListBaseBean;
import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends ITBaseActivity {
    private MyAddressAdapter addressAdapter;
    private RecyclerView rvAddress;
    private TextView tvAdd, tvEmpty;
    private View emptyView;
    /**
     * Request code shared by the add button here and the adapter's edit button, so any successful
     * add or edit leads to the same reload.
     */
    public static final int REQUEST_ADD = 1;
    /**
     * Mode the screen was launched in. Unlike the adapter's current action it never changes, so
     * backPress and delete-to-empty can restore it.
     */
    private int action;
    /**
     * Rows the adapter shows. Positions the adapter passes back index into this list, and it is
     * replaced by each successful load.
     */
    private List<MyAddressItem> addressItems = new ArrayList<>();
    private TextView tvRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPress();
            }
        });
    }

    /**
     * In a pick launch that has been switched into manage mode, back press undoes the switch and
     * restores the pick title and the manage button. In every other state it closes the screen.
     */
    private void backPress() {
        if (action == MyAddressAdapter.ACTION_PICK && addressAdapter != null && addressAdapter.getCurrentAction() == MyAddressAdapter.ACTION_MANAGE) {
            addressAdapter.changeAction(action);
            setTitle(R.string.address);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    @Override
    protected void startRequest() {
        showLoading();
        // On failure, or when the response cannot be parsed, the reload view is shown. On a
        // non-success result only the server message is toasted and the current rows stay.
        MyRequestEngine.newInstance().getUAddressList(new ResponseCallBack(MyAddressActivity.this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
                showReload();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                ListBaseBean<MyAddressItem> listBaseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ListBaseBean<MyAddressItem>>() {
                });
                if (listBaseBean == null) showReload();
                else if (listBaseBean.isSuccess()) {
                    // The data can be null, and the empty view is shown for both a null and an
                    // empty list.
                    addressItems = listBaseBean.data;
                    if (addressItems == null || addressItems.isEmpty())
                        emptyView.setVisibility(View.VISIBLE);
                    else emptyView.setVisibility(View.GONE);
                    addressAdapter.resetData(addressItems);
                } else showToastLegal(listBaseBean.msg);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.ll_empty);
        rvAddress = (RecyclerView) findViewById(R.id.rv_address);
        tvEmpty = (TextView) findViewById(R.id.tv_empty_hint);
        tvEmpty.setText(R.string.address_empty_hint);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        // When the caller gives no mode, the screen opens in pick mode.
        action = getIntent().getIntExtra("INTENT_FROM_TYPE", MyAddressAdapter.ACTION_PICK);
        addressAdapter = new MyAddressAdapter(this, addressItems, action);
        addressAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks return a result only in pick mode. In manage mode the row's own
                // buttons act instead.
                if (addressAdapter.getCurrentAction() == MyAddressAdapter.ACTION_PICK) {
                    MyAddressItem item = addressItems.get(position);
                    addressAdapter.notifyDataSetChanged();
                    Intent data = new Intent();
                    data.putExtra("INTENT_BEAN", item);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        rvAddress.setAdapter(addressAdapter);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvAdd = (TextView) findViewById(R.id.tv_address_add);
        tvAdd.setOnClickListener(this);
        // A manage launch has no pick mode to switch from, so the manage button stays hidden.
        if (action == MyAddressAdapter.ACTION_MANAGE) {
            tvRight.setVisibility(View.GONE);
            setTitle(R.string.address_manage);
        } else {
            tvRight.setText(R.string.manage);
            tvRight.setVisibility(View.VISIBLE);
            setTitle(R.string.address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both new and edited addresses come back under REQUEST_ADD. The list is fetched again
        // rather than patched locally.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            showLoading();
            startRequest();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_my_address_list;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_add:
                startActivityForResult(new Intent(MyAddressActivity.this, MyAddressEditActivity.class), REQUEST_ADD);
                break;
            case R.id.tv_right:
                // Switching to manage needs at least one address. Once in manage mode the button
                // is hidden until backPress or deleting the last address brings it back.
                if (addressItems != null && !addressItems.isEmpty() && addressAdapter.getCurrentAction() != MyAddressAdapter.ACTION_MANAGE) {
                    addressAdapter.changeAction(MyAddressAdapter.ACTION_MANAGE);
                    tvRight.setVisibility(View.GONE);
                    setTitle(R.string.address_manage);
                }
                break;
        }
    }

    /**
     * 设置默认地址
     */
    public void changeDefaultAddress(int position) {
        // The position is the tag the adapter set when it bound the row. Tapping an address that
        // is already the default sends no request.
        final MyAddressItem item = addressItems.get(position);
        if (!item.isDefault()) {
            showOperationLoadingDialog();
            MyRequestEngine.newInstance().setUDefaultAddress(item.id, new ResponseCallBack(this){
                @Override
                public void onFailure(int statusCode, String responseString, Exception e, int id) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(int statusCode, String responseString, int id) {
                    dismissLoading();
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString,BaseBean.class);
                    if(baseBean != null){
                        showToastLegal(baseBean.msg);
                        if(baseBean.isSuccess()){
                            // On success the flags are updated locally without a reload: every
                            // item is cleared to "0" and the chosen one set to "1", so it becomes
                            // the only default shown.
                            for(MyAddressItem myAddressItem :addressItems){
                                myAddressItem.show_default = "0";
                            }
                            item.show_default = "1";
                            addressAdapter.resetData(addressItems);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除地址
     */
    public void delUAddress(final int position){
        showOperationLoadingDialog();
        // The id is read now, but the row is removed by the same position only when the response
        // arrives.
        MyRequestEngine.newInstance().delUAddress(addressItems.get(position).id, new ResponseCallBack(this){
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString,BaseBean.class);
                if(baseBean != null){
                    showToastLegal(baseBean.msg);
                    if(baseBean.isSuccess()){
                        addressItems.remove(position);
                        addressAdapter.resetData(addressItems);
                        // After the last address is deleted, the adapter returns to the launch
                        // mode. In a pick launch the title and manage button also come back, since
                        // that button was hidden while managing.
                        if(addressItems.isEmpty()){
                            addressAdapter.changeAction(action);
                            if (action != MyAddressAdapter.ACTION_MANAGE) {
                                setTitle(R.string.address);
                                tvRight.setVisibility(View.VISIBLE);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

}
