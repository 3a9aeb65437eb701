/*
 * Stand-in for WeChat's SDK (billing, not to be had here). A pay request answers unpaid (-2, the
 * user cancelled) unless a test's own call makes it pay (0); one that lacks a field fails (-1).
 * The answer comes back, as from the real app, through the app's .wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.evredex.stubs.Billing;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppSupportAPI() {
                return Billing.installed(context, WECHAT);
            }

            @Override
            public boolean registerApp(String appId) {
                return appId != null && !appId.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || !isWXAppSupportAPI()) {
                    return false;
                }
                PayReq pay = (PayReq) req;
                boolean complete = true;
                for (String field : new String[] {pay.appId, pay.partnerId, pay.prepayId, pay.packageValue,
                        pay.nonceStr, pay.timeStamp, pay.sign}) {
                    // A request missing a field is answered -1 here; WeChat's SDK checks the
                    // fields first and sendReq returns false.
                    complete &= field != null && !field.isEmpty();
                }
                Billing.deliverWeChatResult(context, !complete ? -1 : Billing.paid() ? 0 : -2);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
