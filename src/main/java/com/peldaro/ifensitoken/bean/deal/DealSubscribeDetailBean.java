/*
 * Holds the subscription detail as parsed from the server. Every number and the start time are
 * kept as text exactly as sent. The pictures and the info_json key-value rows are lists that the
 * getters return as stored, with nothing converted or defaulted.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;

import java.util.List;

/**
 * 认购详情
 */
public class DealSubscribeDetailBean extends BaseBean {

    private String name; //股权名称
    private String price; //认购价格(每股)
    private String stock_count; //总量
    private String start_time; //开始时间(秒)
    /**
     * The text "0" means no personal limit, so the value can't be used directly as a cap.
     */
    private String limit_count; //个人限量，0为不限量
    private String introduced; //股权说明
    private List<CommonPicAndVideoBean> pics; //图片列表
    private List<CommonKeyValueBean> info_json; //股权信息

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getStock_count() {
        return stock_count;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getLimit_count() {
        return limit_count;
    }

    public String getIntroduced() {
        return introduced;
    }

    public List<CommonPicAndVideoBean> getPics() {
        return pics;
    }

    public List<CommonKeyValueBean> getInfo_json() {
        return info_json;
    }
}
