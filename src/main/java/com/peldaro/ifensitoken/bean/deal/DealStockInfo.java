/*
 * Real-time quote for one stock: name, status, prices, turnover and rates as strings, a
 * subscription flag as an int, and three refresh intervals. The interval getters parse their
 * strings to long with a per-field second argument, while every other getter returns its value as
 * stored.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;

import java.io.Serializable;

/**
 * 股权实时信息
 */

public class DealStockInfo extends BaseBean implements Serializable {

    private String stock_name; //股票名称 / 股权名称
    private String stock_status; //股票状态
    private String stock_status_msg; //股票状态信息
    private String turnover; //成交额(单位：元)
    private String now; //当前价格
    private String highest; //最高价
    private String lowest; //最低价
    private String open; //开盘价
    private String to_rate; //换手率
    private String deal; //近期成交
    private String times; //成交次数
    private String inc_rate; //涨跌幅  ---- 带 % 符号
    private String inc_num; //涨跌价格(正负)
    /**
     * An int left unset reads 0, the not-subscribed case.
     */
    private int is_sub; // 0-未订阅 1-已订阅
    /**
     * The three interval fields have no setters, and their getters return long, not String, so
     * they are read only through parsing.
     */
    private String minutes_interval; //日内的周期
    private String kline_interval; //k线的周期
    private String detail_interval; //明细的周期

    public long getMinutes_interval() {
        // Parsed on each call via convertStringToLong with 60 as the second argument, so "30"
        // yields 30; getKline_interval also uses 60.
        return convertStringToLong(minutes_interval,60);
    }

    public long getKline_interval() {
        return convertStringToLong(kline_interval,60);
    }

    public long getDetail_interval() {

        // Uses 10 as the second argument rather than 60; "5" yields 5.
        return convertStringToLong(detail_interval,10);
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getStock_status_msg() {
        return stock_status_msg;
    }

    public void setStock_status_msg(String stock_status_msg) {
        this.stock_status_msg = stock_status_msg;
    }

    public String getStock_name() {
        return stock_name;
    }

    public void setStock_name(String stock_name) {
        this.stock_name = stock_name;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public String getLowest() {
        return lowest;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getTo_rate() {
        return to_rate;
    }

    public void setTo_rate(String to_rate) {
        this.to_rate = to_rate;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Returned with its percent sign, for example "2.5%", so it cannot be passed to a numeric
     * parser unchanged.
     */
    public String getInc_rate() {
        return inc_rate;
    }

    public void setInc_rate(String inc_rate) {
        this.inc_rate = inc_rate;
    }

    public String getInc_num() {
        return inc_num;
    }

    public void setInc_num(String inc_num) {
        this.inc_num = inc_num;
    }

    /**
     * Any int other than 0 or 1 passes through unchanged; callers compare it against the two
     * listed codes.
     */
    public int getIs_sub() {
        return is_sub;
    }

    public void setIs_sub(int is_sub) {
        this.is_sub = is_sub;
    }
}
