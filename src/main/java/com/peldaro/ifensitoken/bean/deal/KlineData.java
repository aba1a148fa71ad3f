/*
 * Holds one K-line series: a cycle name and a list of KLineInfoData candles. Each candle keeps
 * server strings behind String setters and exposes them three ways. Numeric getters parse to
 * float, a getter pair gives the time as raw text or a parsed long, and ForKDesc getters return
 * text with null turned into an empty string.
 */
package com.peldaro.ifensitoken.bean.deal;

import android.text.TextUtils;

import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.List;

/**
 * K线图相关
 */

public class KlineData extends BaseBean {

    public String cycle; //周期（day、week、month）
    public List<KLineInfoData> item;

    /**
     * A non-static inner class, so each instance is tied to an enclosing KlineData object.
     */
    public class KLineInfoData extends BaseBean {

        private String time; //时间戳
        private String open; //开盘价
        private String close; //收盘价
        private String high; //最高价
        private String low; //最低价
        private String volume; //成交量
        private String amp; //振幅
        private String turnover; //成交额
        private String order_quantity; //股份买卖委托数量
        private String total_volume; //总成交量
        private String total_turnover; //总成交额

        public void setTime(String time) {
            this.time = time;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public void setHigh(String high) {
            this.high = high;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setAmp(String amp) {
            this.amp = amp;
        }

        public void setTurnover(String turnover) {
            this.turnover = turnover;
        }

        public void setOrder_quantity(String order_quantity) {
            this.order_quantity = order_quantity;
        }

        public void setTotal_volume(String total_volume) {
            this.total_volume = total_volume;
        }

        public void setTotal_turnover(String total_turnover) {
            this.total_turnover = total_turnover;
        }

        /**
         * Returns the raw time text, while getTime below turns the same string into a long through
         * DateUtils.parseDate.
         */
        public String getDate() {
            return time;
        }

        public long getTime() {
            return DateUtils.parseDate(time);
        }

        /**
         * Setters take strings but the matching getters return float, parsed on every call with 0
         * as the second argument, so "10.25" yields 10.25f.
         */
        public float getOpen() {
            return convertStringToFloat(open,0);
        }

        public float getClose() {
            return convertStringToFloat(close,0);
        }

        public float getHigh() {
            return convertStringToFloat(high,0);
        }

        public float getLow() {
            return convertStringToFloat(low,0);
        }

        public float getVolume() {
            return convertStringToFloat(volume,0);
        }

        public float getTurnover() {
            return convertStringToFloat(turnover,0);
        }

        public float getOrder_quantity() {
            return convertStringToFloat(order_quantity,0);
        }

        public float getTotal_volume() {
            return convertStringToFloat(total_volume,0);
        }

        public float getTotal_turnover() {
            return convertStringToFloat(total_turnover,0);
        }

        /**
         * 获取涨跌参数
         * @return 正数带 + 前缀的格式化振幅，无数据时为 -
         */
        public String getUpDownPrice() {
            String upDownPrice  = "-";
            // TextUtils.isEmpty covers null, and a literal "-" is treated as no data, so both keep
            // the "-" result.
            if(!TextUtils.isEmpty(amp) && !amp.equals("-")){
                double amt = convertStringToDouble(amp,0);
                // The plus sign comes from the parsed double and appears only for values above
                // zero: "1.5" gives "+" followed by DeciFormat of "1.5", while "0" gets no prefix.
                upDownPrice = (amt > 0 ? "+" : "") +  CommonUtil.DeciFormat(amp);
            }
            return upDownPrice;
        }

        /**
         * k线显示时使用
         */
        public String getAmpForKDesc() {
            // Returns the raw text unformatted, with null or empty giving ""; unlike
            // getUpDownPrice, there is no sign prefix or "-" placeholder.
            return TextUtils.isEmpty(amp) ? "" : amp;
        }
        /**
         * Text twin of getVolume: the string as stored rather than a float, with null becoming "".
         */
        public String getVolumeForKDesc() {
            return TextUtils.isEmpty(volume) ? "" : volume;
        }
        public String getHighForKDesc() {
            return TextUtils.isEmpty(high) ? "" : high;
        }
        public String getLowForKDesc() {
            return TextUtils.isEmpty(low) ? "" : low;
        }
        public String getOpenForKDesc() {
            return TextUtils.isEmpty(open) ? "" : open;
        }
        public String getCloseForKDesc() {
            return TextUtils.isEmpty(close) ? "" : close;
        }
    }
}
