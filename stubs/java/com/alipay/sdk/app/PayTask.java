/*
 * Stand-in for Alipay's SDK (billing, not to be had here). payV2 answers unpaid ("6001", the user
 * left the payment) unless a test's own call makes it pay ("9000"); an order without app_id or
 * sign fails ("4000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.evredex.stubs.Billing;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Unlike Alipay's SDK, no payment screen opens; the activity and showPayLoading are ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                order.put(pair.substring(0, equals), pair.substring(equals + 1).replace("\"", ""));
            }
        }
        Map<String, String> result = new HashMap<>();
        if (isEmpty(order.get("app_id")) || isEmpty(order.get("sign"))) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else if (Billing.paid()) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
