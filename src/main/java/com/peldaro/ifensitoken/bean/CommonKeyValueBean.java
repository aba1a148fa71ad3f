package com.peldaro.ifensitoken.bean;

/**
 * 键值对信息, e.g. one row of info_json.
 */
public class CommonKeyValueBean extends BaseBean {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
