/*
 * Fills one row of the intro info list for each CommonKeyValueBean, putting the key into tv_key
 * and the value into tv_values, through the base recycler adapter with the
 * item_deal_subscribe_intro_info_list layout. The click handler reads the view id and does nothing
 * with it.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;

import java.util.List;

public class DealSubscribeIntroInfoFragmentAdapter extends ITBaseRecyclerAdapter<CommonKeyValueBean> implements View.OnClickListener{


    public DealSubscribeIntroInfoFragmentAdapter(Context context, List<CommonKeyValueBean> datas) {
        super(context, datas, R.layout.item_deal_subscribe_intro_info_list);
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, CommonKeyValueBean commonKeyValueBean, int position) {
        //设置position数据
        holder.setText(R.id.tv_key,commonKeyValueBean.getKey())
                .setText(R.id.tv_values,commonKeyValueBean.getValue());
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


}
