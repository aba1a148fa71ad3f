/*
 * Binds each holding in the user's position list to a row with its name, market value, held and
 * transferable counts, current and cost prices, and the change amount and rate. The entry's gains
 * type then sets the text color of the two change fields. Types 0 and 1 give both fields one
 * shared color each, and type 2 gives them two different neutral colors.
 */
package com.peldaro.ifensitoken.ui.my.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyPositionDataInfo;

import java.util.ArrayList;

public class MyPositionListAdapter extends ITBaseAdapter<MyPositionDataInfo.MyPositionData.MyPositionInfo> {

    private Context context;

    private final Resources resources;

    public MyPositionListAdapter(Context mContext, ArrayList<MyPositionDataInfo.MyPositionData.MyPositionInfo> positionInfos) {
        super(mContext, positionInfos, R.layout.a_my_position_list_item);
        this.context = mContext;
        this.resources = context.getResources();
    }

    public void setData(ArrayList<MyPositionDataInfo.MyPositionData.MyPositionInfo> positionInfos) {
        resetData(positionInfos);
    }

    @Override
    public void convert(ITViewHolder holder, MyPositionDataInfo.MyPositionData.MyPositionInfo t) {

        String stockName = t.stock_name;
        String market_value = t.market_price;
        String holds = t.holds;
        String transfeable = t.transfeable;
        String current_price = t.current;
        String cost_price = t.cost;
        String upDownPrice = t.getUpDownPrice();
        String up_down_rate = t.getUp_down_rate();

        // The gains type is read once and used only to color the change amount and the change
        // rate.
        int stockGainsType = t.getStockGainsType();

        holder.setText(R.id.tv_name, stockName)
                .setText(R.id.tv_market_value, market_value)
                .setText(R.id.tv_hold_count, holds)
                .setText(R.id.tv_tansfeable_count, transfeable)
                .setText(R.id.tv_current_price, current_price)
                .setAutofitText(R.id.tv_cost_price, cost_price)
                .setAutofitText(R.id.tv_up_down_price, upDownPrice)
                .setText(R.id.tv_up_down_rate, up_down_rate);

        // Only 0, 1 and 2 set colors; any other value leaves both change fields in whatever color
        // the view already had, which may come from an earlier entry.
        switch (stockGainsType) {
            case 0: // 绿
                holder.setTextColorRes(R.id.tv_up_down_price, R.color.green30A431);
                holder.setTextColorRes(R.id.tv_up_down_rate, R.color.green30A431);
                break;
            case 1: // 红
                holder.setTextColorRes(R.id.tv_up_down_price, R.color.redff2d41);
                holder.setTextColorRes(R.id.tv_up_down_rate, R.color.redff2d41);
                break;
            // Type 2 colors the two fields differently: black333333 for the amount and grey666666
            // for the rate.
            case 2: // 无盈
                holder.setTextColorRes(R.id.tv_up_down_price, R.color.black333333);
                holder.setTextColorRes(R.id.tv_up_down_rate, R.color.grey666666);
                break;
        }

    }
}
