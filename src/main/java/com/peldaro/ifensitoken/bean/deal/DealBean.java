/*
 * Groups the lists for the stock trading page: banners plus three DealListBean lists for trading,
 * not-yet-trading and the user's own holdings.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 股权交易页面
 */

public class DealBean extends BaseBean implements Serializable {

    private List<DealBannerBean> banner; //banner列表
    private List<DealListBean> stock; //股权列表
    private List<DealListBean> untrading; //未开始交易股权列表
    private List<DealListBean> my_stock; //我的投资列表

    /**
     * Each getter returns the stored list itself, not a copy, and returns null when the field was
     * never set, so callers must check before iterating.
     */
    public List<DealBannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<DealBannerBean> banner) {
        this.banner = banner;
    }

    public List<DealListBean> getStock() {
        return stock;
    }

    public void setStock(List<DealListBean> stock) {
        this.stock = stock;
    }

    public List<DealListBean> getUntrading() {
        return untrading;
    }

    public void setUntrading(List<DealListBean> untrading) {
        this.untrading = untrading;
    }

    public List<DealListBean> getMy_stock() {
        return my_stock;
    }

    public void setMy_stock(List<DealListBean> my_stock) {
        this.my_stock = my_stock;
    }
}
