/*
 * Holds the detail of one right: its names and statuses, the shares needed, held and remaining,
 * the HTML description, and the picture and video list. Every field is text as sent. Only
 * rights_type also has an int form, which separates the question-and-answer kind (2) from the
 * plain kind.
 */
package com.peldaro.ifensitoken.bean.invio;

import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;

import java.util.List;

/**
 * 享权详情
 */
public class InvioDetailBean extends BaseBean {

    private String stock_name; //股权名称
    private String right_name; //享权名称
    private String right_status; //享权状态
    private String rights_type; //享权类型：2问答，其余为普通
    private String stock_status; //股权状态
    private String stock_status_msg; //股权状态提示
    private String ask_order_id; //问答单ID
    /**
     * price holds the number of shares the right requires, not a money amount.
     */
    private String price; //所需股数
    private String hold; //持有数量
    private String remainder; //剩余数量
    private String introduced; //享权说明(HTML)
    private List<CommonPicAndVideoBean> pics; //图片、视频列表

    public String getStock_name() {
        return stock_name;
    }

    public String getRight_name() {
        return right_name;
    }

    public String getRight_status() {
        return right_status;
    }

    /**
     * Passes rights_type and 0 to BaseBean's convertStringToInteger. A result of 2 marks a
     * question-and-answer right; any other value marks a plain one.
     */
    public int getRights_typeInt() {
        return convertStringToInteger(rights_type, 0);
    }

    public String getStock_status() {
        return stock_status;
    }

    public String getStock_status_msg() {
        return stock_status_msg;
    }

    public String getAsk_order_id() {
        return ask_order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getHold() {
        return hold;
    }

    public String getRemainder() {
        return remainder;
    }

    public String getIntroduced() {
        return introduced;
    }

    public List<CommonPicAndVideoBean> getPics() {
        return pics;
    }
}
