/*
 * Holds the fields of one upload_log request. service is fixed at its initializer and partner is
 * set from Constants.PARTNER_LOG in the constructor; neither has a setter, so every instance sends
 * those values. The caller fills the other fields through setters, and any field left unset reads
 * back as null.
 */
package com.evredex.rechargesdk.entity;

import com.evredex.rechargesdk.utils.Constants;

/**
 * Request for the upload_log service, with partner PARTNER_LOG. Fields are read by the signing
 * and sorting helpers, so their names are part of the request format.
 */
public class LogRequest {

	private String content;
	private String desc;
	private String logType;
	private String md5_key;
	/**
	 * An int with no setter, so the constructor is the only place it is assigned.
	 */
	private int partner;
	private String payNo;
	private String sdkVersion;
	/**
	 * With no setter, this value never changes for any instance.
	 */
	private String service = "upload_log";
	/**
	 * Stays null until the caller sets it; nothing in this class computes it.
	 */
	private String sign;
	private String time;
	private String userName;

	public LogRequest() {
		partner = Constants.PARTNER_LOG;
	}

	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public String getLogType() {
		return logType;
	}

	public String getMd5_key() {
		return md5_key;
	}

	public int getPartner() {
		return partner;
	}

	public String getPayNo() {
		return payNo;
	}

	public String getSdkVersion() {
		return sdkVersion;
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public void setMd5_key(String md5_key) {
		this.md5_key = md5_key;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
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
