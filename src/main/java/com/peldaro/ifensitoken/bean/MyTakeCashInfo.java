/*
 * Holds the withdrawal page reply, with the user's balances and fee in TakeCashUser and the saved
 * withdrawal address in TakeCashAddress.
 */
package com.peldaro.ifensitoken.bean;

public class MyTakeCashInfo extends BaseBean {
    public TakeCashData data;

    public class TakeCashData extends BaseBean {
        public TakeCashUser user_info;
        public TakeCashAddress address;

        public class TakeCashUser extends BaseBean {
            /**
             * fancoin : 10.12344/IFS可用
             * total_assets : 10.12344/总资产
             * under_withdrawal_price : 1.4243	//提币手续费
             * poundage          //提币手续费
             */
            public String fancoin, total_assets, poundage;
            public String under_withdrawal_price;

            public double getUnderPrice() {
                // Returns the fee as a double, or 0 when the field is missing or unparsable.
                return convertStringToDouble(under_withdrawal_price, 0);
            }
        }

        public class TakeCashAddress extends BaseBean {
            /**
             * id  		: 1		// 主键id
             * eth_address : 	//提币地址
             */
            public String id, eth_address;
        }
    }
}
