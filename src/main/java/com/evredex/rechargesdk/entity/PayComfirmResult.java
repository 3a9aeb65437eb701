/*
 * Extends CommonResult with one more text field, the disburse state.
 */
package com.evredex.rechargesdk.entity;

public class PayComfirmResult extends CommonResult {
	private String disburseState;

	public String getDisburseState() {
		return disburseState;
	}

	public void setDisburseState(String disburseState) {
		this.disburseState = disburseState;
	}

}
