/*
 * Wraps a list of rights claim records. Status, type, count and time stay raw strings, and the
 * getters convert them with 0 as the fallback for bad numbers.
 */
package com.peldaro.ifensitoken.bean;

import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.ArrayList;

public class MyIntvioDataInfo extends BaseBean {
    public ArrayList<IntvioData> data;

    public class IntvioData extends BaseBean {
        /**
         * {"id":"ID","ask_id":"用户所提问题","rights_type":"0:互动权，1：抽签权 ","rights_name":"权益名称","address_id":"地址id","notice":"消息","create_time":"	创建时间","order_status":"是否领取(0：已领取，1：待抽签，2：待开奖，3：为中奖，4：已中奖)","user_id":"用户id","stock_count":"股权数量","rights_id":"权益id"}
         */
        public String id, ask_id, rights_name, address_id, user_id, rights_id;
        private String create_time, order_status, rights_type, stock_count;

        public int getOrderStatus() {
            // A missing or unparsable status reads as 0, the same as a real status of 0.
            return convertStringToInteger(order_status, 0);
        }

        public int getRightsType() {
            return convertStringToInteger(rights_type, 0);
        }

        public String getStockCount() {
            // String concatenation turns a missing count into "nulls".
            return stock_count + "s";
        }

        public String getTime() {
            // create_time is in seconds and is multiplied by 1000 before formatting, and a bad
            // value becomes 0 ms.
            long timeLong = convertStringToLong(create_time, 0) * 1000;
            return DateUtils.millisToString(timeLong, "yyyy.MM.dd HH:mm:ss");
        }
    }
}
