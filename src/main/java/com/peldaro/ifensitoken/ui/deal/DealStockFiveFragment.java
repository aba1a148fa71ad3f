/*
 * Shows a stock's five-level order book as two lists, buy and sell. initView fills the buy side
 * with five placeholder rows and sets up the two adapters. initData registers with the default
 * EventBus, and each ITStockFifthGearEvent then replaces both adapters' data on the main thread.
 * onDestroy unregisters.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.view.View;
import android.widget.ListView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBean;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBuyBean;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearSellBean;
import com.peldaro.ifensitoken.event.ITEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票五档交易的fragment
 */

public class DealStockFiveFragment extends ITBaseFragment {
    private ListView lvBuy;
    private ListView lvSell;
    /**
     * The default 1 is replaced by the "screenState" argument in initView and passed to both
     * adapters.
     */
    private int screenState = 1;

    public DealStockDealBuyAdapter adapterBuy;
    public DealStockDealSellAdapter adapterSell;
    public List<DealStockFifthGearBuyBean>  buyData  = new ArrayList<>();
    public List<DealStockFifthGearSellBean> sellData = new ArrayList<>();

    @Override
    public void initView() {
        lvSell = (ListView) view.findViewById(R.id.lv_sell);
        lvBuy = (ListView) view.findViewById(R.id.lv_buy);
        // The fragment must be created with an arguments bundle, or this call throws.
        screenState = getArguments().getInt("screenState");
        lvBuy.setVisibility(View.VISIBLE);

        // 五档买盘占位数据 (added once; a rebuilt view keeps them)
        for (int i = buyData.size(); i < 5; i++) {
            DealStockFifthGearBuyBean buyBean = new DealStockFifthGearBuyBean();
            buyBean.setStock_count("0000");
            buyBean.setPrice("1.000");
            buyData.add(buyBean);
        }
        // An adapter that already exists is kept rather than recreated, and set on the list views
        // of this view.
        if (adapterBuy == null) {
            adapterBuy = new DealStockDealBuyAdapter(context, buyData, screenState, true);
        }
        lvBuy.setAdapter(adapterBuy);
        lvBuy.setFocusable(false);
        if (adapterSell == null) {
            // The sell side gets no placeholder rows and stays empty until the first event
            // arrives.
            adapterSell = new DealStockDealSellAdapter(context, sellData, screenState, false);
        }
        lvSell.setAdapter(adapterSell);
        lvSell.setFocusable(false);
    }

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, and initData may run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_five_layout;
    }

    @Override
    protected void onWidgetClick(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockFifthGearEvent event) {
        DealStockFifthGearBean dealStockFifthGearBean = event.getData();
        // The adapters are created in initView, so this handler relies on initView having run
        // before the first event arrives.
        adapterBuy.resetData(dealStockFifthGearBean.getBuy());
        adapterSell.resetData(dealStockFifthGearBean.getSell());
    }
}
