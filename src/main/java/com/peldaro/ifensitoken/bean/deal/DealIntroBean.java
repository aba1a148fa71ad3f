/*
 * Describes one stock issue: price, share count, issue window, purchase limit and text, plus a
 * picture list and a key-value link list. All numbers and times are kept as strings and returned
 * as stored, so any parsing or formatting is left to callers.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;

import java.util.List;

/**
 * 股权详情
 */

public class DealIntroBean extends BaseBean {

    private String id; //ID
    /**
     * Kept as text; unlike DealPurchaseDetailBean, this class has no numeric getter for price.
     */
    private String price; //预计发行价格(每股)
    private String stock_count; //设定的股份数目
    /**
     * start_time and end_time are raw strings with no parsing here, so their format is whatever
     * was set.
     */
    private String start_time; //股权发行开始时间
    private String end_time; //股权发行结束时间
    private String issue_status; //发行股份状态
    /**
     * limit_count is a string with no bounds check against stock_count.
     */
    private String limit_count; //限购数量
    private String introduced; //股权说明
    private List<CommonPicAndVideoBean> pics; // 图片列表
    private List<CommonKeyValueBean> info_json; // 股权信息：友情链接

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIssue_status() {
        return issue_status;
    }

    public void setIssue_status(String issue_status) {
        this.issue_status = issue_status;
    }

    public String getLimit_count() {
        return limit_count;
    }

    public void setLimit_count(String limit_count) {
        this.limit_count = limit_count;
    }

    public String getIntroduced() {
        return introduced;
    }

    public void setIntroduced(String introduced) {
        this.introduced = introduced;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this bean's
     * pics.
     */
    public List<CommonPicAndVideoBean> getPics() {
        return pics;
    }

    public void setPics(List<CommonPicAndVideoBean> pics) {
        this.pics = pics;
    }

    public List<CommonKeyValueBean> getInfo_json() {
        return info_json;
    }

    public void setInfo_json(List<CommonKeyValueBean> info_json) {
        this.info_json = info_json;
    }
}
