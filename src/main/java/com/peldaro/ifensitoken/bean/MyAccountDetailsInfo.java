/*
 * Wraps a list of account change records. Each record keeps its type, amount and time as raw
 * strings and converts them only in its getters, with fallbacks for bad values.
 */
package com.peldaro.ifensitoken.bean;

import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.ArrayList;

public class MyAccountDetailsInfo extends BaseBean {
    public ArrayList<AccountDetailsData> data;

    public class AccountDetailsData extends BaseBean {
        /**
         *    "id" : ""          //主键id
         *    "change_type"		: ""		// (0：转入1：转出2：提币3：提币失败退回4：充值)
         *	  "cost" : ""			// 金额
         *   "stock_name" :     //     股票名称
         *	  "create_time"	：	// 添加时间
         *	  "eth_address"     // 提币地址
         *	  "order_id"(没用)
         *	  "star_name"		//股票代码
         *   "stock_id" (没用)
         *    "stock_count": (没用)
         * */
        public String id, user_id, order_no, eth_address,
                star_name, stock_name;
        private String change_type, cost, create_time; //用到的时候转换

        public int getChangeType() {
            return convertStringToInteger(change_type, 0);
        }

        public String getPrice() {
            // cost is parsed to a double, 0 when missing or unparsable, and then formatted by
            // CommonUtil.DeciFormatFour.
            return CommonUtil.DeciFormatFour(convertStringToDouble(cost, 0));
        }

        public String getTime() {
            // create_time holds seconds, so "60" becomes 60000 ms before being formatted as
            // year.month.day hour:minute:second.
            long timeLong = convertStringToLong(create_time, 0) * 1000;
            return DateUtils.millisToString(timeLong, "yyyy.MM.dd HH:mm:ss");
        }
    }
}
