/*
 * Holds the deposit page reply: the deposit count, the receiving image and code, and the otc
 * switch and link, all as raw strings.
 */
package com.peldaro.ifensitoken.bean;

public class MyWalltedInfo extends BaseBean {
    public WalltedData data;

    public class WalltedData extends BaseBean {
        /**
         * ifs_count 			: 	//冲进ifs数量
         * recharge_wallte_img : 二维码				//冲币ifs地图
         * recharge_wallte_code : 	//充币地址
         */
        public String ifs_count, recharge_wallte_img, recharge_wallte_code;
        public String otc_open; // 是否开启otc（0：关闭）（1：开启）
        public String otc_url;
    }
}
