/*
 * Holds the data for an intraday minute chart: the previous close, the price and rate range, the
 * largest volume, and one MinutesData per minute in item. The range fields and maxvol arrive
 * alongside item rather than being computed from it here. item is public and has no getter; the
 * other fields are read through getters.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.bean.BaseBean;

import java.util.List;

/**
 * 分时图数据
 */
public class MinuteInfoData extends BaseBean {

    private float closprice; //昨收价
    private float minval; //最低价
    private float maxval; //最高价
    /**
     * Rates are fractions, e.g. 0.05 for a five percent rise and -0.02 for a two percent fall.
     */
    private float minRate; //最低涨跌幅(小数)
    private float maxRate; //最高涨跌幅(小数)
    private float maxvol; //最大成交量
    public List<MinutesData> item; //每分钟数据

    public float getClosprice() {
        return closprice;
    }

    public float getMinval() {
        return minval;
    }

    public float getMaxval() {
        return maxval;
    }

    public float getMinRate() {
        return minRate;
    }

    public float getMaxRate() {
        return maxRate;
    }

    public float getMaxvol() {
        return maxvol;
    }

    public static class MinutesData extends BaseBean {
        private String time; //时间
        private float cjprice; //成交价
        private float avprice; //均价
        private float cjnum; //成交量

        public String getTime() {
            return time;
        }

        public float getCjprice() {
            return cjprice;
        }

        public float getAvprice() {
            return avprice;
        }

        public float getCjnum() {
            return cjnum;
        }
    }
}
