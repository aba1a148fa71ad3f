package com.peldaro.ifensitoken.bean;

public class LoginAreaItem extends BaseBean {
    /**
     * country    // (国家名称)
     * phone_code // (国家码)
     */
    public String country, phone_code;
}
