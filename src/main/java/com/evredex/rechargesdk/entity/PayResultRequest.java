/*
 * Request bean for the disburse_order_result_query service, with partner preset to
 * Constants.PARTNER_CP; it differs from the other request beans by carrying the order number to
 * look up.
 */
package com.evredex.rechargesdk.entity;

import com.evredex.rechargesdk.utils.Constants;

//支付结果验证请求
public class PayResultRequest {

	private String md5_key;

	/**
	 * Null until setOrderNo; this is the only request bean here that names an order, and key, time
	 * and sign are left for the caller.
	 */
	private String orderNo;

	private int partner;

	private String service = "disburse_order_result_query";

	private String sign;

	private String time;

	public PayResultRequest() {
		partner = Constants.PARTNER_CP;
	}

	public String getMd5_key() {
		return md5_key;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getPartner() {
		return partner;
	}

	public String getService() {
		return service;
	}

	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPartner(int partner) {
		this.partner = partner;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
