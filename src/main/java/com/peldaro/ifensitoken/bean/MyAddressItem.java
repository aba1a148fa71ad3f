package com.peldaro.ifensitoken.bean;

public class MyAddressItem extends BaseBean {

    /**
     * "name" : ""//联系人
     * "phone" : ""//联系电话
     * "address":""//	联系地址
     * "id":""//	主键id
     * "email"：""//	邮箱
     * "show_default":"" //是否默认（默认地址：1，非默认地址：0）
     */
    public String name, phone, address, id, email;
    public String show_default;

    public boolean isDefault() {
        return convertStringToInteger(show_default, 0) == 1;
    }
}
