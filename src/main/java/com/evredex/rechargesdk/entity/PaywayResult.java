package com.evredex.rechargesdk.entity;

import java.util.List;

/**
 * 返回获取支付方式对象
 * 
 */
public class PaywayResult {
	/** code 接口返回结果码 */
	private String code="-100";
	/** msg 说明 */
	private String msg;
	/** payways 支付列表 */
	private List<ItemInfo> payways;
	
	
	/**
	 * getCode 获取接口返回结果码
	 * @return
	 */
	public String getCode() {
		// code starts as "-100" rather than null, so a result that was never filled in still has a
		// code to compare.
		return code;
	}

	/**
	 * getMsg 获取说明
	 * @return
	 */
	public String getMsg() {
		return msg;
	}
	/**
	 * getPayways 获取支付方式的列表
	 * @return
	 */
	public List<ItemInfo> getPayways() {
		return payways;
	}
	
	/**
	 * code 接口返回结果码
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * msg 说明
	 * @param msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * payways 支付列表
	 * @param payways
	 */
	public void setPayways(List<ItemInfo> payways) {
		this.payways = payways;
	}
	
	/**
	 * Payway items are listed only for a non-empty list and are joined with no separator; code
	 * "0", msg "ok" and no payways give "{code=0;msg=ok}".
	 */
	@Override
	public String toString() {
		final StringBuilder sb=new StringBuilder();
		sb.append("{code=").append(code).append(";msg=").append(msg);
		if(payways!=null&&payways.size()>0){
			sb.append(";payways:[");
			for(ItemInfo vInfo:payways){
				sb.append(vInfo.toString());
			}
			sb.append("]");
		}
		sb.append("}");
		return sb.toString();
	}
}
