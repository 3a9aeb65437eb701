/*
 * Starts a payment. A non-null stage replaces the target stage in Constant, then the order's
 * payType picks the gateway that receives the whole order JSON.
 */
package com.zaltedex.smc.sdk.pay;

import android.content.Context;

import com.zaltedex.smc.sdk.callback.IDispatcherCallback;
import com.zaltedex.smc.sdk.common.Constant;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.gateway.IPayGateway;
import com.zaltedex.smc.sdk.pay.gateway.PayGatewayFactory;

import org.json.JSONObject;

public class SMCPaymentClient {
	
	public static void performPay(Context context, IDispatcherCallback callback
			, JSONObject orderJson, Stage stage) {
		if(null != stage){
			Constant.setTargetStage(stage);
		}
		
		// A missing payType reads as an empty string, which selects the SMC gateway.
		IPayGateway gateway = PayGatewayFactory.getPayGateway(context, callback, orderJson.optString("payType"));
		gateway.performPay(orderJson);

	}
	
}
