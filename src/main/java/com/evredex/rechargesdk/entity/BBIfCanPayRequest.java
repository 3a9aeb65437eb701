/*
 * Request bean for the query_is_can_pay service: the constructor presets partner to
 * Constants.PARTNER_CP and the service field starts as that name, while the caller fills in key,
 * time, user name and sign.
 */
package com.evredex.rechargesdk.entity;

import com.evredex.rechargesdk.utils.Constants;

public class BBIfCanPayRequest {

	private String md5_key;
	private int partner;
	/**
	 * This is a default only; setService can replace it, and the bean then carries the new service
	 * name.
	 */
	private String service = "query_is_can_pay";
	private String sign;
	private String time;
	private String userName;

	public BBIfCanPayRequest() {
		partner = Constants.PARTNER_CP;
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

	public String getUserName() {
		return userName;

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

	public void setUserName(String userName) {
		this.userName = userName;

	}
}
