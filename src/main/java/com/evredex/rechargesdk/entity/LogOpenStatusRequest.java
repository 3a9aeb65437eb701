/*
 * Request bean for the log upload switch query; RechargeManager.checkLogOpenStatus fills in key
 * and time, signs it and sends it. Unlike the other request beans, it has no user name field.
 */
package com.evredex.rechargesdk.entity;

import com.evredex.rechargesdk.utils.Constants;

/**
 * 日志上传开关状态查询 <br/>
 */
public class LogOpenStatusRequest {

	/** 签名验证码 */
	private String md5_key;

	/** 平台号 */
	private int partner;

	/** 服务名：query_log_open_status，日志上传开关状态查询 */
	private String service = "query_log_open_status";
	/** 签名 */
	private String sign;

	/** 请求时间 */
	private String time;

	/**
	 * Partner comes from Constants.PARTNER_LOG here, not the PARTNER_CP used by the payment
	 * requests.
	 */
	public LogOpenStatusRequest() {
		partner = Constants.PARTNER_LOG;
	}

	public String getMd5_key() {
		return md5_key;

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
