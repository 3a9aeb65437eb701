package com.evredex.rechargesdk.entity;

/**
 * Result handed back to the caller: a code (0 is success) and its message.
 */
public class Result {
	/**
	 * An int, unlike CommonResult's String code. 0 means success.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// E.g. {code=0;msg=null} when no message was set.
		return "{code=" + code + ";msg=" + msg + "}";
	}
}
