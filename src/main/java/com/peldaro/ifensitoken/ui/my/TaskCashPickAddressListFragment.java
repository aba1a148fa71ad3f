/*
 * Shows the withdrawal addresses bound to the user and lets them pick one, delete one or go on to
 * add a new one. startRequest loads the list from the server into pickAddressItems, which is the
 * single list backing the adapter and is changed in place on reload and delete. Picking an address
 * returns it and its id to the caller through the host activity's result. Deleting asks for
 * confirmation first and removes the row only after the server agrees. The add entry, which
 * switches the host to the add fragment, appears only when the server allows it.
 */
package com.peldaro.ifensitoken.ui.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.TakeCashPickAddressItem;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.my.adapter.TakeCashPickAddressListAdapter;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.ArrayList;

/**
 * 我的--提现--地址绑定列表(新)
 */
public class TaskCashPickAddressListFragment extends ITBaseFragment implements TakeCashPickAddressListAdapter.OnItemClickSelectListener {

    private ListView lv_address;

    private TakeCashPickAddressListAdapter addressListAdapter;
    private LinearLayout ll_no_data;
    private MyTakeCashAddPickAddressActivity cashAddPickAddressActivity;
    /**
     * Taken from the fragment arguments (default "") and handed to the adapter on every setAdapter
     * call.
     */
    private String pickAddress;
    private LinearLayout ll_add_pick_address;
    /**
     * One list instance for the fragment's lifetime; the adapter receives this same object, and
     * positions from its callbacks index into it.
     */
    private ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> pickAddressItems = new ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress>();
    /**
     * Kept in a field so the confirm listener created with it can dismiss it.
     */
    private Dialog dialog;


    public static TaskCashPickAddressListFragment newInstance(){
        TaskCashPickAddressListFragment fragment = new TaskCashPickAddressListFragment();
        return fragment;
    }

    @Override
    public void initView() {
        cashAddPickAddressActivity = (MyTakeCashAddPickAddressActivity) getActivity();

        lv_address = (ListView) view.findViewById(R.id.lv_address);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty_hint);
        tv_empty.setText(getStringById(R.string.my_take_cash_list_empty_hint));

        ll_add_pick_address = (LinearLayout) view.findViewById(R.id.ll_add_pick_address);
        ll_add_pick_address.setOnClickListener(this);
    }

    @Override
    public void startRequest() {
        getData();
    }

    /**
     * Does nothing until initView has set the host activity. A network failure, an unparseable
     * body or missing data each end in showReload.
     */
    public void getData() {
        if (cashAddPickAddressActivity != null) {
            cashAddPickAddressActivity.showLoading();

            MyRequestEngine.newInstance().requestEthAddress(new ResponseCallBack(context){

                @Override
                public void onFailure(int statusCode, String responseString, Exception e, int id) {
                    cashAddPickAddressActivity.dismissLoading();
                    cashAddPickAddressActivity.showReload();
                }

                @Override
                public void onSuccess(int statusCode, String responseString, int id) {
                    cashAddPickAddressActivity.dismissLoading();

                    TakeCashPickAddressItem addressItem = GsonUtils.jsonToBean(responseString, TakeCashPickAddressItem.class);
                    if (addressItem == null) {
                        Logger.e("addressItem is null return");
                        cashAddPickAddressActivity.showReload();
                    }else {
                        TakeCashPickAddressItem.TakeCashPickAddressData addressData = addressItem.data;
                        if (addressData == null) {
                            Logger.e("addressData is null return");
                            cashAddPickAddressActivity.showReload();
                            return;
                        }

                        boolean allowAdd = addressData.isAllowAdd();
                        // The server's allow-add flag controls the add entry even when the
                        // response reports failure.
                        ll_add_pick_address.setVisibility(allowAdd ? View.VISIBLE : View.GONE);

                        ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> addressArrayList = addressData.list;

                        // On failure, the message, if any, is toasted and the current list is
                        // kept.
                        if (addressItem.isSuccess()) {
                            if (addressArrayList != null) {
                                // A missing list leaves pickAddressItems and the adapter as they
                                // were; an empty one empties them.
                                if (addressArrayList != null) {
                                    pickAddressItems.clear();
                                    pickAddressItems.addAll(addressArrayList);
                                    setAdapter(pickAddressItems);
                                }
                            }
                        }else{
                            String msg = addressItem.msg;
                            if(!TextUtils.isEmpty(msg)){
                                showToast(msg);
                            }
                        }
                        // Runs after either branch, so the empty view always matches
                        // pickAddressItems as it now stands.
                        noDataView();
                    }
                }
            });
        }
    }

    /**
     * The first call creates the adapter with this fragment as its click listener, and later calls
     * pass the list through setData. hasAddress on the activity becomes true exactly when the list
     * is non-empty.
     */
    private void setAdapter(ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> pickAddressItems) {
        if (addressListAdapter == null) {
            addressListAdapter = new TakeCashPickAddressListAdapter(cashAddPickAddressActivity, pickAddressItems, this);
            lv_address.setAdapter(addressListAdapter);
        }else{
            addressListAdapter.setData(pickAddressItems);
        }

        addressListAdapter.setPickAddress(pickAddress);

        cashAddPickAddressActivity.hasAddress = pickAddressItems.size() > 0;
    }

    private void noDataView() {
        // An empty list shows ll_no_data and hides the ListView; otherwise the reverse.
        if (pickAddressItems == null || pickAddressItems.size() <= 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            lv_address.setVisibility(View.GONE);
        } else{
            ll_no_data.setVisibility(View.GONE);
            lv_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Requires an arguments bundle; when the key is absent, pickAddress becomes "".
        pickAddress = getArguments().getString("HOME_TAKE_CASH_PICK_ADDRESS_DEFAULT", "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.take_cash_pick_address_list;
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_add_pick_address:
                cashAddPickAddressActivity.showFragment(MyTakeCashAddPickAddressActivity.PICK_ADDRESS_ADD);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position must be a valid index into pickAddressItems, otherwise get throws.
        TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress takeCashPickAddressItem = pickAddressItems.get(position);
        String pick = takeCashPickAddressItem.eth_address;
        String id = takeCashPickAddressItem.id;
        Logger.i("pick = " + pick + " , id = " + id);
        // An item with an empty eth_address is ignored, and the activity stays open.
        if (!TextUtils.isEmpty(pick)) {
            Intent intent = new Intent();
            intent.putExtra("HOME_TAKE_CASH_PICK_ADDRESS_KEY", pick);
            intent.putExtra("HOME_TAKE_CASH_PICK_ADDRESS_ID", id);

            // The caller receives the chosen address and its id.
            cashAddPickAddressActivity.setResult(Activity.RESULT_OK, intent);

            cashAddPickAddressActivity.finish();

        }
    }

    @Override
    public void onItemDelete(final int position) {
        final TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress takeCashPickAddressItem = pickAddressItems.get(position);
        if (takeCashPickAddressItem != null) {
            dialog = DialogUtil.getInstance().showCommonNoTitleDialog(cashAddPickAddressActivity, false, R.string.dialog_label_no,
                    R.string.dialog_label_yes, R.string.dialog_label_null, R.string.take_cash_delete_address_hint,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The index is looked up again at confirmation time, because the list can
                    // change while the dialog is open. When the item is no longer found, indexOf
                    // gives -1 and no request is sent.
                    int index = pickAddressItems.indexOf(takeCashPickAddressItem);
                    if (index != -1) {
                        removeAddress(index, takeCashPickAddressItem.id);
                    }
                }
            });
        }
    }

    /**
     * Shows loading and asks the server to delete addressId. Only a successful response removes
     * the row, and a network failure just hides the loading.
     */
    private void removeAddress(final int index, String addressId) {
        cashAddPickAddressActivity.showLoading();
        MyRequestEngine.newInstance().requestDelEthAddress(addressId, new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                cashAddPickAddressActivity.dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                cashAddPickAddressActivity.dismissLoading();

                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean == null) {
                    Logger.e("baseBean is null return");
                } else {
                    if (baseBean.isSuccess()) {
                        // Removes by the index captured at confirmation, then refreshes the
                        // adapter and the activity's hasAddress.
                        pickAddressItems.remove(index);
                        setAdapter(pickAddressItems);
                    }
                    String msg = baseBean.msg;
                    if(!TextUtils.isEmpty(msg)){
                        showToast(msg);
                    }
                    // Re-evaluated here so deleting the last address switches to the empty view.
                    noDataView();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
