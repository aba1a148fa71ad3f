/*
 * Holds one row of the rights list as parsed from the server. Every field, the required share
 * count included, is kept as text and returned unchanged by its getter.
 */
package com.peldaro.ifensitoken.bean.invio;

import com.peldaro.ifensitoken.bean.BaseBean;

/**
 * 享权列表项
 */
public class InvioBean extends BaseBean {

    private String id; //享权ID
    private String right_name; //享权名称
    private String stock_count; //所需股数
    private String cover; //封面图
    private String stock_status; //股权状态
    private String stock_name; //股权名称

    public String getId() {
        return id;
    }

    public String getRight_name() {
        return right_name;
    }

    public String getStock_count() {
        return stock_count;
    }

    public String getCover() {
        return cover;
    }

    public String getStock_status() {
        return stock_status;
    }

    public String getStock_name() {
        return stock_name;
    }
}
