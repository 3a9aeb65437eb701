/*
 * Returns a new gateway on each call. Only payType "PT052" goes to YouniPayGateway, and any other
 * value, null included, goes to SMCPayGateway.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import android.content.Context;

import com.zaltedex.smc.sdk.callback.IDispatcherCallback;

public class PayGatewayFactory {
	
	public static IPayGateway getPayGateway(Context context,IDispatcherCallback callback, String payType){
		if ("PT052".equals(payType)) {
			return YouniPayGateway.getInstance(context, callback);
		} else {
			return SMCPayGateway.getInstance(context, callback);
		}
	}

}
