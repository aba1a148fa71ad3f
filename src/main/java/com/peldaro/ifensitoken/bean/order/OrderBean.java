/*
 * Holds one order as parsed from the server: its number, kinds and states, its times in seconds,
 * and the placed and filled amounts and prices. Most fields are text; trade_type alone is an int.
 * The numeric getters pass trade_count, price and trade_price with 0 to BaseBean's conversion
 * helpers, so callers get numbers without parsing.
 */
package com.peldaro.ifensitoken.bean.order;

import com.peldaro.ifensitoken.bean.BaseBean;

/**
 * 订单
 */
public class OrderBean extends BaseBean {

    private String order_no; //订单号
    private String type; //列表类型
    private String order_type; //订单类型
    private int trade_type; //交易状态
    private String is_delete; //撤单状态
    private String stock_name; //股权名称
    /**
     * Times are seconds, so multiply by 1000 before building a millisecond date.
     */
    private String create_time; //创建时间(秒)
    private String update_time; //更新时间(秒)
    private String stock_count; //委托数量
    private String trade_count; //成交数量
    private String price; //委托价格
    private String trade_price; //成交价格

    public String getOrder_no() {
        return order_no;
    }

    public String getType() {
        return type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getStock_count() {
        return stock_count;
    }

    public String getTrade_count() {
        return trade_count;
    }

    public int getTrade_countInt() {
        return convertStringToInteger(trade_count, 0);
    }

    public double getPriceDouble() {
        return convertStringToDouble(price, 0);
    }

    public double getTrade_priceDouble() {
        return convertStringToDouble(trade_price, 0);
    }
}
