/*
 * Holds the startup reply, with the welcome image path, the trade password duration and the fee
 * strings, all kept raw.
 */
package com.peldaro.ifensitoken.bean;

public class HomeWelcomeImg extends BaseBean {
    /**
     * poundage           //提币手续费
     * Android_img          //欢迎页图片地址
     * duration_time        //交易密码持续时间
     */
    public String Android_img;
    public String duration_time;
    public String poundage;
    public String trade_poundage;
}
