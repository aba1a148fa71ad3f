/*
 * Holds the response for one rights-confirmation order. Its data field is a nested RightDetailData
 * whose fields keep the server strings. Its methods turn those strings into an int code, a count
 * label or a formatted date-time when asked, and nothing is cached, so each call parses again.
 */
package com.peldaro.ifensitoken.bean;

import com.peldaro.ifensitoken.utils.DateUtils;

/**
 * 确权详情数据bean
 */
public class RightDetailInfo extends BaseBean {

    public RightDetailData data;

    public class RightDetailData extends BaseBean {

        public String star;// 用户评分
        public String user_name;// 上传者名称
        public String phone;// 上传者手机号
        public String email;// 上传者邮箱
        public String address;// 地址
        private String rights_type;// 确权类型
        private String rights_type_id;// 确权证书id
        public String order_id;// 订单编号
        public String order_no;// 确权单号，数字编号
        private String order_create_time;// 订单生成时间日期时间戳
        public String status;// 订单状态
        public String title;// 标题
        public String stock_count;// 股份数
        private String create_time;// 确权时间

        /**
         * 获取订单状态码
         */
        public int getOrderStatus() {
            // Parsed through the inherited convertStringToInteger with 1 as the second argument,
            // so a status of "3" reads as 3.
            return convertStringToInteger(status, 1);
        }

        /**
         * 获取 确权证书id
         */
        public int getRightType() {
            return convertStringToInteger(rights_type_id, 1);
        }

        /**
         * 获取订单类型
         */
        public int getOrderType() {
            return convertStringToInteger(rights_type, 1);
        }

        /**
         * 获取股份数
         */
        public String getStockCount() {
            // Appends a literal "s", so "120" gives "120s"; a null count gives "nulls" through
            // string concatenation.
            return stock_count + "s";
        }

        /**
         * 获取确权时间
         */
        public String getRightTime() {
            long createTime = convertStringToLong(create_time, 0);
            // The stored value is treated as seconds and scaled to milliseconds, so "1500000000"
            // becomes 1500000000000 before formatting; getCreateTime does the same for the order
            // time.
            return DateUtils.millisToString(createTime * 1000, "yyyy.MM.dd HH:mm:ss");
        }

        /**
         * 获取订单时间
         */
        public String getCreateTime() {
            long createTime = convertStringToLong(order_create_time, 0);
            return DateUtils.millisToString(createTime * 1000, "yyyy.MM.dd HH:mm:ss");
        }
    }

}
