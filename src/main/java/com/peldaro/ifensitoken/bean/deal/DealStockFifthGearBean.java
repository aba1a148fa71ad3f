/*
 * Order-book snapshot for a stock: a buy list and a sell list, each entry a price and a share
 * count kept as strings.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 模型：股权报价-5档（买方、卖方）
 */

public class DealStockFifthGearBean extends BaseBean implements Serializable {

    /**
     * Entries stay in the order they were set; nothing here sorts, trims or caps either list at
     * five.
     */
    private List<DealStockFifthGearBuyBean> buy;
    private List<DealStockFifthGearSellBean> sell;

    public List<DealStockFifthGearBuyBean> getBuy() {
        return buy;
    }

    public void setBuy(List<DealStockFifthGearBuyBean> buy) {
        this.buy = buy;
    }

    public List<DealStockFifthGearSellBean> getSell() {
        return sell;
    }

    public void setSell(List<DealStockFifthGearSellBean> sell) {
        this.sell = sell;
    }
}
