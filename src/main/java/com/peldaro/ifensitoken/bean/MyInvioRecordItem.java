/*
 * Wraps a list of rights claim records whose raw string fields the getters convert. Unlike the
 * similar beans, its status and type fall back to 1.
 */
package com.peldaro.ifensitoken.bean;

import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.ArrayList;

public class MyInvioRecordItem extends BaseBean {
    public ArrayList<InvioRecordData> data;

    public class InvioRecordData extends BaseBean {
        /**
         * id: 	//领取id
         * stock_count : 	//股权数量
         * rights_type : 	//权益类型（0：互动权，1：抽签权）
         * order_status : 	//是否领取（0：已领取,1：待抽签，2：待开奖，3：未中奖）
         * address_id : 	//领取地址id
         * rights_id : 	//权益id
         * rights_name : 	//权益名字
         * order_no : 	//订单编号
         * create_time : 	//添加时间
         * user_id : 	//用户id
         */
        public String id, address_id, rights_id, rights_name, user_id;
        private String order_status, rights_type, stock_count, create_time, order_no;

        public int getOrderStatus() {
            // A missing or unparsable status reads as 1, not 0, so a blank value is never taken as
            // status 0.
            return convertStringToInteger(order_status, 1);
        }

        public int getRightType() {
            // rights_type likewise falls back to 1 instead of 0.
            return convertStringToInteger(rights_type, 1);
        }

        public String getStockCount() {
            return stock_count + "s";
        }

        public String getTime() {
            // create_time is in seconds, so "60" becomes 60000 ms before formatting.
            long timeLong = convertStringToLong(create_time, 0) * 1000;
            return DateUtils.millisToString(timeLong, "yyyy.MM.dd HH:mm:ss");
        }

        public String getOrderNo() {
            return order_no;
        }
    }
}
