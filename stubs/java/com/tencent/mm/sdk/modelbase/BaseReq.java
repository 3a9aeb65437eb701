/* Stand-in for WeChat's SDK (billing, not to be had here): a request to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
