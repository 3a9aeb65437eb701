/* Stand-in for the QQ wallet SDK (billing, not to be had here): receives the QQ app's answers. */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
