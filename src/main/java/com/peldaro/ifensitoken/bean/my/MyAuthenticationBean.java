/*
 * Holds the real-name verification state and, in the nested AuthenticationInfo, the name and card
 * number that were submitted. All values are text, returned as parsed.
 */
package com.peldaro.ifensitoken.bean.my;

import com.peldaro.ifensitoken.bean.BaseBean;

/**
 * 实名认证信息
 */
public class MyAuthenticationBean extends BaseBean {

    private String authentication_type; //认证状态
    private AuthenticationInfo authentication_info; //认证资料

    public String getAuthentication_type() {
        return authentication_type;
    }

    public AuthenticationInfo getAuthentication_info() {
        return authentication_info;
    }

    public static class AuthenticationInfo extends BaseBean {
        private String name; //姓名
        private String cardno; //证件号

        public String getName() {
            return name;
        }

        public String getCardno() {
            return cardno;
        }
    }
}
