package com.evredex.rechargesdk.interfaces;

import com.evredex.rechargesdk.entity.OrderResult;

/**
 * 回调
 * 
 */
public interface SWCallbackListener {
	/**
	 * 获得支付方式的回调
	 * 
	 * @param payModes
	 *            支付方式
	 * @return OrderResult
	 */
	public OrderResult onPayModeBack(String payModes);

}
