/*
 * Lists the user's withdrawal addresses in swipeable rows. The entry marked as default is
 * highlighted with a colored background and a visible check image. Taps on the row body and on the
 * swipe menu's delete button are reported, as the row position, to the OnItemClickSelectListener
 * given at construction. The adapter changes no data itself, so any change to the list has to come
 * back through setData.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.TakeCashPickAddressItem;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

public class TakeCashPickAddressListAdapter extends ITBaseAdapter<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> {

    /**
     * The listener may be null; both click handlers check it before calling.
     */
    private OnItemClickSelectListener selectListener;

    private final Resources resources;

    private String pickAddress;

    public TakeCashPickAddressListAdapter(Context mContext, ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> addressItems, OnItemClickSelectListener selectListener) {
        super(mContext, addressItems, R.layout.take_cash_pick_address_list_item);
        this.selectListener = selectListener;
        this.resources = mContext.getResources();
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public void setData(ArrayList<TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress> addressItems) {
        resetData(addressItems);
    }

    /**
     * Both callbacks receive the position that was captured when the row was bound.
     */
    public interface OnItemClickSelectListener {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    @Override
    public void convert(final ITViewHolder holder, TakeCashPickAddressItem.TakeCashPickAddressData.TakeCashPickAddress t) {

        // The position is read once at bind time and captured in both handlers, so it refers to
        // the entry this row showed when it was last bound.
        final int position = holder.getPosition();

        String eth_address = t.eth_address;
        boolean isDefault = t.isDefault();

        // A null or empty address is shown as blank text.
        eth_address = TextUtils.isEmpty(eth_address) ? "" : eth_address;

        holder.setText(R.id.tv_pick_address, eth_address);

        RelativeLayout rl_view = (RelativeLayout) holder.getView(R.id.rl_view);
        ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);

        // Both branches set the background and the image visibility, so a view bound earlier to
        // the default entry does not keep its highlight.
        if (isDefault) {
            rl_view.setBackgroundColor(resources.getColor(R.color.green41d2bb));
            iv_select.setVisibility(View.VISIBLE);
        } else {
            rl_view.setBackgroundColor(resources.getColor(R.color.white));
            iv_select.setVisibility(View.INVISIBLE);
        }

        holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                if (selectListener != null) {
                    selectListener.onItemDelete(position);
                }
            }
        });

        holder.setOnClickListener(R.id.rl_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the row body reports the position as a selection rather than a
                // deletion.
                if (selectListener != null) {
                    selectListener.onItemClick(position);
                }
            }
        });

    }
}
