/* Stand-in for WeChat's SDK (billing, not to be had here): an answer of the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 paid, -1 error, -2 cancelled by the user. */
    public int errCode;
}
