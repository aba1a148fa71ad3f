/*
 * Holds the user center reply. Balances stay strings, and the getters parse them with 0 as the
 * fallback.
 */
package com.peldaro.ifensitoken.bean;

import android.text.TextUtils;

public class MyUserCenterInfo extends BaseBean {
    public UserCenterData data;

    public class UserCenterData extends BaseBean {
        /**
         * data
         * id 				: 78		// 主键id
         * phone 			: 			// 注册手机号
         * nick_name 		: 			// 昵称
         * is_star_sign 		: 0					// 是否是明星签约账户	（0：否  1：是）
         * total_assets 		: 0.00000000			// 注册用户总资产
         * freeze_count		: 0,					// 注册用户冻结资金
         */

        public String fancoin, freeze_count, id, phone, nick_name;
        public String total_assets, gross_profit;
        private String is_star_sign; // 0否1是

        public String market_price;

        public float getFreeze() {
            return convertStringToFloat(freeze_count, 0);
        }

        public float getAvailable() {
            // A float keeps about seven significant digits, so a long balance string can lose
            // digits here. getAvailableDouble parses the same field as a double.
            return convertStringToFloat(fancoin, 0);
        }

        public double getAvailableDouble() {
            return convertStringToDouble(fancoin, 0);
        }

        public boolean isStar() {
            // Only the exact string "1" counts, so null, "0" or anything else gives false.
            return TextUtils.equals("1", is_star_sign);
        }
    }
}
