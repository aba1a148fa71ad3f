package com.peldaro.ifensitoken.bean;

public class InvioQaItem extends BaseBean {
    /**
     * nick_name 	: 测试
     * email  	 : 	//邮箱
     * headface  	 : 	//头像
     * content   	 : 	//问题
     * rights_status : 	//问题状态（0：待回复，1：已回复）
     * name          : 	//联系人
     * reply         : 测试	//回复
     * rights_name   : 权益名字 //权益名字
     * id            : 6	//主键id
     * rights_id     : 1	//权益id
     */

    public String nick_name;
    public String email;
    public String headface;
    public String content;
    public String rights_status;
    public String name;
    public String reply;
    public String rights_name;
    public String id;
    public String rights_id;
    public String star_name;


    public int getRightsStatus() {
        return convertStringToInteger(rights_status, 0);
    }
}
