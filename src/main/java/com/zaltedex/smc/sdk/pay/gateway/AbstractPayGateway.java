/*
 * Shared base for the gateways that builds the failure result they hand to callbacks: an empty
 * orderNo, transStatus "02" and the given message, as a JSONObject or as its string.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import com.zaltedex.smc.sdk.utils.LogUtil;

import org.json.JSONObject;

public class AbstractPayGateway {
	
	protected String errorCallBackMsg(String message){
		return this.errorCallBackJson(message).toString();
	}

	protected JSONObject errorCallBackJson(String message){

		try {
			JSONObject j = new JSONObject();
			j.put("orderNo", "");
			j.put("transStatus", "02");
			j.put("msg", message);
			return j;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("errorCallBackJson", e);
		}

		return new JSONObject();
	}
	


}
