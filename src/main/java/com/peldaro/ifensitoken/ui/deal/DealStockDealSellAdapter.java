/*
 * Binds sell-side order levels into the same tendency row layout used for buys. Each row shows the
 * price, a rank counted from 1 out of the holder position, and the stock count. Unlike the buy
 * list, no background is set on the rank, so it keeps the layout's own look. The constructor
 * converts fixed dp sizes to pixels and stores two colours, the index and the isBuy flag.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Context;

import com.peldaro.ifensitoken.ITBaseAdapter;
import com.peldaro.ifensitoken.ITViewHolder;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearSellBean;
import com.peldaro.ifensitoken.utils.CommonUtil;

import java.util.List;

/**
 * 五档卖盘列表
 */
public class DealStockDealSellAdapter extends ITBaseAdapter<DealStockFifthGearSellBean> {
    int dp2;

    int dp8;

    int dp5;

    int dp20;

    private int dp23;

    int index;

    int blackColor;

    int greyColor;

    private boolean isBuy;

    public DealStockDealSellAdapter(Context context, List<DealStockFifthGearSellBean> datas, int index, boolean isBuy) {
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
    public void convert(ITViewHolder holder, DealStockFifthGearSellBean datas) {
        // For example, position 4 shows rank "5"; numbering follows list order, so the order of
        // the supplied data decides which price gets rank 1.
        holder.setText(R.id.item_tv_stock_price, datas.getPrice())
                .setText(R.id.item_tv_stock_no,
                        Integer.toString(holder.getPosition() + 1))
                .setText(R.id.item_tv_stock_num, datas.getStock_count());
    }
}
