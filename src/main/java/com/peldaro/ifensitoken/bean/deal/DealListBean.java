/*
 * One row in a stock list, with display text and prices as strings and state codes as ints. An
 * isEmpty flag marks a placeholder row, and the getters and setters only store and return values.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;

/**
 * 股权列表项
 */

public class DealListBean extends BaseBean {

    private String id;
    private String name; //股权名称
    private String code_no; //股权code
    private String cover; //图片
    private String issue_status; //股权是否已发行 -- 2-发行中 4-流通中 0-待发行 10-待收购
    private String price; //发行价格
    private String now_price; //当前价格
    private String amp; //涨跌幅
    /**
     * An int left unset reads 0, which by the listed codes means a recently unopened stock rather
     * than -1, hide.
     */
    private int show_type; //-1-不用显示，0-最近未开盘的,1-开盘中,2-收购中
    /**
     * An unset value also reads 0, the not-halted case.
     */
    private int stock_status; //是否停牌(0-未停牌, 1-停牌) -- 1-锁定中 0-正常

    /**
     * Defaults to false, so a row counts as a placeholder only after setEmpty(true) or an explicit
     * value.
     */
    private boolean isEmpty; //是否是空数据，用来占位（没有更多项）

    /**
     * An unset value reads 0, which matches none of the listed types 1, 2 or 3.
     */
    private int stock_type; //股权类型：1-普通 2-风向标 3-闪电股

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * isEmpty and setEmpty pair up as the bean property empty, while the field itself is named
     * isEmpty.
     */
    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getStock_status() {
        return stock_status;
    }

    public void setStock_status(int stock_status) {
        this.stock_status = stock_status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode_no() {
        return code_no;
    }

    public void setCode_no(String code_no) {
        this.code_no = code_no;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIssue_status() {
        return issue_status;
    }

    public void setIssue_status(String issue_status) {
        this.issue_status = issue_status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmp() {
        return amp;
    }

    public void setAmp(String amp) {
        this.amp = amp;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public int getStock_type() {
        return stock_type;
    }

    public void setStock_type(int stock_type) {
        this.stock_type = stock_type;
    }
}
