/* Stand-in for the QQ wallet SDK (billing, not to be had here): a pay request. */
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String serialNumber;
    public String callbackScheme;
    public long timeStamp;

    public boolean checkParams() {
        for (String field : new String[] {appId, tokenId, nonce, bargainorId, sig, sigType, callbackScheme}) {
            if (field == null || field.isEmpty()) return false;
        }
        return timeStamp > 0;
    }
}
