/*
 * Binds each InvioBean in the rights grid to an item that shows its stock count followed by a unit
 * string, its right name and its cover image. The whole item is clickable and opens
 * InvioDetailActivity. convert stores the bean as the item view's tag and registers the adapter
 * itself as the listener, so onClick reads the bean back from the tag instead of looking it up by
 * position.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.invio.InvioBean;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.utils.GlideUtils;

import java.util.List;

public class DealSubscribeRightFragmentAdapter extends ITBaseRecyclerAdapter<InvioBean> implements View.OnClickListener {


    private final Resources resources;

    public DealSubscribeRightFragmentAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas, R.layout.item_deal_subscribe_right_list);
        // Resources are kept so each bind can append the unit string without another lookup.
        this.resources = mContext.getResources();
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, InvioBean invioBean, int position) {
        // The tag is rewritten on every bind, so a recycled item view always carries the bean it
        // currently shows.
        holder.setTag(R.id.ll_item_right, invioBean)
                .setOnClickListener(R.id.ll_item_right, this)
                .setText(R.id.tv_right_list_price, invioBean.getStock_count() + resources.getString(R.string.common_unit_seconds))
                .setText(R.id.tv_right_list_name, invioBean.getRight_name());
        ImageView imageView = (ImageView) holder.get(R.id.iv_right_list_icon);
        // Passes the cover URL and a drawable resource to GlideUtils for the icon view.
        GlideUtils.loadImage(invioBean.getCover(), R.drawable.zhanweitu, imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_right:
                // The bean comes from the tag set in convert, not from the adapter's data list.
                InvioBean invio = (InvioBean) v.getTag();
                Intent intent = new Intent(mContext, InvioDetailActivity.class);
                // The detail screen receives status, right name, stock name and id under these
                // string keys.
                intent.putExtra("stockStatus", invio.getStock_status());
                intent.putExtra("rightName", invio.getRight_name());
                intent.putExtra("stockName", invio.getStock_name());
                intent.putExtra("id", invio.getId());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
