package com.evredex.rechargesdk.payment.result;

import java.util.Map;

/**
 * The map that Alipay's payV2 returns; resultStatus is its outcome code, e.g. "9000" for paid.
 */
public class AlipayResult {
    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves resultStatus null instead of throwing, and so does a map without the
        // key.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
