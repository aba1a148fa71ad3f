/*
 * Detail of an underwritten stock offering: issue data like DealIntroBean plus small and large
 * share tiers, lottery and circulation times, a fee string and an open status. Most values are
 * kept as strings, the two tier prices are floats and status is an int. Two extra getters parse
 * price and the large-tier count on demand.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.CommonKeyValueBean;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 包销股权详情
 */

public class DealPurchaseDetailBean extends BaseBean implements Serializable {

    private String id; //ID
    private String name; //股权名称
    private String price; //预计发行价格(每股)
    private String stock_count; //设定的股份数目
    private String start_time; //股权发行开始时间
    private String end_time; //股权发行结束时间
    private String issue_status; //发行股份状态
    private String limit_count; //限购数量
    private String introduced; //股权说明
    private List<CommonPicAndVideoBean> pics; // 图片列表
    private List<CommonKeyValueBean> info_json; // 股权信息：友情链接
    /**
     * Tier counts are strings while the matching prices just below are floats, so the two halves
     * of a tier arrive in different types.
     */
    private String purchase_small_num;//小额分享数量
    /**
     * A float left unset reads 0.0, so an absent small-tier price looks the same as a zero price.
     */
    private float purchase_small_price;//小额分享价格
    private String purchase_big_num;//大额分享数量
    private float purchase_big_price;//大额分享价格
    private String lottery_time;//抽奖时间
    private String circulation_time;//流通时间
    private String poundage;
    /**
     * An unset value reads 0, the not-yet-opened case by the listed codes.
     */
    private int status;//状态 0为未开盘 1为已开盘

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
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

    /**
     * Parses price on each call through the inherited convertStringToDouble with 0 as the second
     * argument, so "12.50" yields 12.5; getPrice still returns the original text.
     */
    public double getPriceDouble() {
        return convertStringToDouble(price, 0);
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
     * Returns the stored list itself rather than a copy.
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

    /**
     * No numeric variant exists for the small-tier count; only the large-tier count has one.
     */
    public String getPurchase_small_num() {
        return purchase_small_num;
    }

    public void setPurchase_small_num(String purchase_small_num) {
        this.purchase_small_num = purchase_small_num;
    }

    /**
     * Parses purchase_big_num through convertStringToLong with 1, not 0, as the second argument,
     * unlike getPriceDouble; "500" yields 500, and getPurchase_big_num keeps returning the raw
     * text.
     */
    public long getPurchase_big_numLong() {
        return convertStringToLong(purchase_big_num,1);
    }

    public String getPurchase_big_num() {
        return purchase_big_num;
    }

    public void setPurchase_big_num(String purchase_big_num) {
        this.purchase_big_num = purchase_big_num;
    }

    /**
     * Stored and returned as a float, which holds values such as 0.1 only approximately.
     */
    public float getPurchase_small_price() {
        return purchase_small_price;
    }

    public void setPurchase_small_price(float purchase_small_price) {
        this.purchase_small_price = purchase_small_price;
    }

    public float getPurchase_big_price() {
        return purchase_big_price;
    }

    public void setPurchase_big_price(float purchase_big_price) {
        this.purchase_big_price = purchase_big_price;
    }

    public String getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(String lottery_time) {
        this.lottery_time = lottery_time;
    }

    public String getCirculation_time() {
        return circulation_time;
    }

    public void setCirculation_time(String circulation_time) {
        this.circulation_time = circulation_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
