/*
 * Binds each address row and sends its button taps back to MyAddressActivity, so the context given
 * to the constructor must be that activity, which it casts. The action field sets each row's look:
 * ACTION_MANAGE shows the set-default, edit and delete toolbar, and ACTION_PICK marks the default
 * address with a check icon and a selected background. The set-default and delete buttons carry
 * the row position as their tag, while the edit button carries the item itself.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyAddressItem;

import java.util.List;

public class MyAddressAdapter extends ITBaseRecyclerAdapter<MyAddressItem> implements View.OnClickListener {
    public static final int ACTION_PICK = 1, ACTION_MANAGE = 2;
    private int action;
    private MyAddressActivity activity;

    public MyAddressAdapter(Context context, List datas, int action) {
        super(context, datas, R.layout.item_my_address);
        activity = (MyAddressActivity) context;
        this.action = action;
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, MyAddressItem item, int position) {
        // Listeners and tags are set again on every bind because holders are reused, and onClick
        // relies on those tags to know which row was tapped.
        holder.setOnClickListener(R.id.tv_item_address_default, this)
                .setOnClickListener(R.id.tv_item_address_compile, this)
                .setOnClickListener(R.id.tv_item_address_delete, this)
                .setVisible(R.id.rl_item_address_tool, action == ACTION_MANAGE)
                .setVisible(R.id.iv_item_address_select, action == ACTION_PICK && item.isDefault())
                .setSelected(R.id.tv_item_address_default, item.isDefault())
                .setBackgroundRes(R.id.ll_item_address, action == ACTION_PICK && item.isDefault() ? R.drawable.item_my_address_bg_selected : 0)
                .setTag(R.id.tv_item_address_compile, item)
                .setTag(R.id.tv_item_address_default, position)
                .setTag(R.id.tv_item_address_delete, position)
                .setText(R.id.tv_item_address_email, item.email)
                .setText(R.id.tv_item_address_name, item.name)
                .setText(R.id.tv_item_address_phone, item.phone)
                .setText(R.id.tv_item_address_detail, item.address);
    }

    /**
     * Rebinds every row so the toolbar and highlight follow the new mode.
     */
    public void changeAction(int action) {
        this.action = action;
        notifyDataSetChanged();
    }

    public int getCurrentAction() {
        return action;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item_address_default:
                activity.changeDefaultAddress((Integer) v.getTag());
                break;
            case R.id.tv_item_address_delete:
                activity.delUAddress((Integer) v.getTag());
                break;
            case R.id.tv_item_address_compile: //编辑
                Intent intent = new Intent(mContext, MyAddressEditActivity.class);
                intent.putExtra("INTENT_BEAN", (MyAddressItem) v.getTag());
                // The edit screen is started from the activity so that its result reaches
                // MyAddressActivity.onActivityResult, which reloads the list on success.
                activity.startActivityForResult(intent, MyAddressActivity.REQUEST_ADD);
                break;
        }
    }
}
