package com.evredex.rechargesdk.entity;

/**
 * Common part of the gateway's answers: the code attribute (kept as sent) and the message.
 */
public class CommonResult {
	/**
	 * Kept as a String, so callers compare it as text, e.g. "0" for success.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
