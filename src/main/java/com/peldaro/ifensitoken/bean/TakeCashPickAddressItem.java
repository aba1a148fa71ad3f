/*
 * Holds the list of withdrawal addresses and two flags decoded from strings; isAllowAdd and
 * isDefault return true only when the raw value is exactly "1".
 */
package com.peldaro.ifensitoken.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 提现方式选定
 */

public class TakeCashPickAddressItem extends BaseBean {

    public TakeCashPickAddressData data;

    public class TakeCashPickAddressData extends BaseBean {
        public ArrayList<TakeCashPickAddress> list;

        /**
         * 是否是可添加动作
         */
        public boolean isAllowAdd() {
            // TextUtils.equals accepts null, so a missing allow_add gives false rather than an
            // exception; "true" or " 1" also give false.
            return TextUtils.equals(allow_add, "1");
        }

        private String allow_add;

        public class TakeCashPickAddress extends BaseBean {
            public String id;
            public String eth_address;
            private String show_default;
            public String note;

            /**
             * 是否默认地址
             */
            public boolean isDefault() {
                return TextUtils.equals(show_default, "1");
            }
        }
    }
}
