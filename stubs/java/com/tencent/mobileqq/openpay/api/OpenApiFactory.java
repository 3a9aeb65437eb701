/*
 * Stand-in for the QQ wallet SDK (billing, not to be had here). A pay request answers unpaid (-1,
 * the user cancelled) unless a test's own call makes it pay (0). As the real QQ app does, it
 * answers by opening the request's callback scheme, which the app's CallbackActivity receives.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evredex.stubs.Billing;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static final String QQ = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return Billing.installed(context, QQ);
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!isMobileQQInstalled() || !api.checkParams()) {
                    return false;
                }
                int retCode = Billing.paid() ? 0 : -1;
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(api.callbackScheme + "://pay?retCode=" + retCode))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri data = intent == null ? null : intent.getData();
                if (data == null || data.getScheme() == null || !data.getScheme().startsWith("qwallet")) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = Integer.parseInt(data.getQueryParameter("retCode"));
                response.retMsg = response.isSuccess() ? "" : "用户取消";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
