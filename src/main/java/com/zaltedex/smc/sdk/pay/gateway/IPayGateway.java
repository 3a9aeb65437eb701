package com.zaltedex.smc.sdk.pay.gateway;

import org.json.JSONObject;

/**
 * A way to pay an order; the result reaches the callback given to the gateway.
 */
public interface IPayGateway {

	/**
	 * Returns nothing; the outcome arrives later through the callback that the gateway was given.
	 */
	void performPay(JSONObject orderJson);
}
