/*
 * One entrust order held as seven strings; only the price is private, and its getter reformats it
 * through CommonUtil.DeciFormat on each call.
 */
package com.peldaro.ifensitoken.bean.deal;

import com.peldaro.ifensitoken.utils.CommonUtil;

import java.io.Serializable;

/**
 * 描述：委托单数据
 */
public class EntrustOrder implements Serializable{

	public String ON;//编号
	private String OP;//价格
	public String OQ;//数量
	public String SQ;//状态
	public String BI;//委托单id
	public String BN;//买家姓名
	public String OT;//日期

	/**
	 * Arguments bind to the fields of the same name, in the same order.
	 */
	public EntrustOrder(String ON, String OP, String OQ, String SQ, String BI, String BN, String OT){
		this.ON = ON;
		this.OP = OP;
		this.OQ = OQ;
		this.SQ = SQ;
		this.BI = BI;
		this.BN = BN;
		this.OT = OT;
	}

	/**
	 * 获取 委托价格
	 */
	public String getOP() {
		return CommonUtil.DeciFormat(OP);
	}

}
