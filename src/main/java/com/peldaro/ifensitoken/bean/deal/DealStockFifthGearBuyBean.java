/*
 * One buy-side quote level: a price and a share count, both stored and returned as strings with no
 * parsing.
 */
package com.peldaro.ifensitoken.bean.deal;

import java.io.Serializable;

/**
 * 模型：股权报价-5档-买方
 */

public class DealStockFifthGearBuyBean implements Serializable {

    private String price;
    private String stock_count;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock_count() {
        return stock_count;
    }

    public void setStock_count(String stock_count) {
        this.stock_count = stock_count;
    }
}
