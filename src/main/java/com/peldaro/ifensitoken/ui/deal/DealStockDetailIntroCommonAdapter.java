/*
 * Shows a list of key/value rows, one row per CommonKeyValueBean. The base adapter holds the data
 * list and layout and calls convert for each position to fill that row's two text views.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;
import android.view.View;

import com.peldaro.ifensitoken.ITBaseRecyclerAdapter;
import com.peldaro.ifensitoken.ITRecyclerViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;

import java.util.List;

/**
 * Description: 项目介绍列表 Adapter<br>
 */
public class DealStockDetailIntroCommonAdapter extends ITBaseRecyclerAdapter<CommonKeyValueBean>
        implements View.OnClickListener {

    public DealStockDetailIntroCommonAdapter(Context context, List<CommonKeyValueBean> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    public void convert(ITRecyclerViewHolder holder, CommonKeyValueBean bean, int pos) {
        // The key goes to tv_key and the value to tv_values; setText returns the holder, which
        // lets both calls chain.
        holder.setText(R.id.tv_key, bean.getKey())
                .setText(R.id.tv_values, bean.getValue());
    }

    @Override
    public void onClick(View v) {
        // Every view id falls to the default branch, so a click here changes nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
