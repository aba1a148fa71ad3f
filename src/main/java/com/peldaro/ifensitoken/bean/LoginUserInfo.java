package com.peldaro.ifensitoken.bean;

public class LoginUserInfo {
    public String phone, token, nick_name;
    public String is_set_tradepassword; // 0/未设置，1/已设置
    public String authentication_type; //用户认证状态 0:未认证 1:已通过 2:审核中
    public String unique_id; // 用户id
}
