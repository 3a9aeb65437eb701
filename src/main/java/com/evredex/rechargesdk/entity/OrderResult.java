/*
 * Reply bean with six text fields: a code and message plus body, pay number, disburse number and
 * server callback URL. It has only the default constructor, so every field stays null until set.
 */
package com.evredex.rechargesdk.entity;

public class OrderResult {
	private String body;
	/**
	 * Held as text; RechargeManager reads the codes of other replies with Integer.parseInt and
	 * treats 0 as success.
	 */
	private String code;
	private String disburseNo;
	private String msg;
	private String payNo;
	private String serverCallbackUrl;

	public String getBody() {
		return body;
	}

	public String getCode() {
		return code;
	}

	public String getDisburseNo() {
		return disburseNo;
	}

	public String getMsg() {
		return msg;
	}

	public String getPayNo() {
		return payNo;
	}

	public String getServerCallbackUrl() {
		return serverCallbackUrl;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDisburseNo(String disburseNo) {
		this.disburseNo = disburseNo;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public void setServerCallbackUrl(String serverCallbackUrl) {
		this.serverCallbackUrl = serverCallbackUrl;
	}
}
