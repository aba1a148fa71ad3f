/*
 * Binds buy-side order levels into the shared tendency row layout. Each row shows the level's
 * price, a rank counted from 1 out of the holder position, a green background on the rank, and the
 * stock count. The constructor converts fixed dp sizes to pixels and stores two colours, the index
 * and the isBuy flag for the adapter's use.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBuyBean;
import com.peldaro.ifensitoken.utils.CommonUtil;

import java.util.List;

/**
 * 五档买盘列表
 */
public class DealStockDealBuyAdapter extends ITBaseAdapter<DealStockFifthGearBuyBean> {
    int dp2;

    int dp8;

    int dp5;

    int dp20;

    int index;

    int blackColor;

    int greyColor;

    private int dp23;

    private boolean isBuy;

    public DealStockDealBuyAdapter(Context context, List<DealStockFifthGearBuyBean> datas, int index, boolean isBuy) {
        super(context, datas, R.layout.item_stock_tendency_deal);
        dp2 = CommonUtil.dip2px(context, 2);
        dp8 = CommonUtil.dip2px(context, 8);
        dp5 = CommonUtil.dip2px(context, 5);
        dp20 = CommonUtil.dip2px(context, 20);
        dp23 = CommonUtil.dip2px(context, 23);
        this.index = index;
        blackColor = getResColor(R.color.black333333);
        greyColor = getResColor(R.color.grey666666);
        this.isBuy = isBuy;
    }

    /**
     * 绑定数据
     *
     * @param holder
     * @param datas  数据实体类
     */
    @Override
    public void convert(ITViewHolder holder, DealStockFifthGearBuyBean datas) {
        // The rank comes from the holder position plus one, so the first row shows "1"; rows are
        // numbered in list order whatever their price.
        holder.setText(R.id.item_tv_stock_price, datas.getPrice())
                .setText(R.id.item_tv_stock_no,
                        Integer.toString(holder.getPosition() + 1))
                .setBackgroundRes(R.id.item_tv_stock_no,
                        R.drawable.item_stock_tendency_deal_green_bg).setText(
                R.id.item_tv_stock_num, datas.getStock_count());
    }
}
