/* Stand-in for the QQ wallet SDK (billing, not to be had here): an answer of the QQ app. */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    /** 0 paid, -1 cancelled by the user, other values errors. */
    public int retCode;
    public String retMsg;
}
