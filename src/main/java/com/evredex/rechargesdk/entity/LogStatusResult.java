package com.evredex.rechargesdk.entity;

/**
 * Answer of query_log_open_status: the common result plus the switch's status.
 */
public class LogStatusResult extends CommonResult {
	/**
	 * Stays null until setStatus is called.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
