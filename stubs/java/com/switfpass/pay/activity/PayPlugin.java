/*
 * Stand-in for SwiftPass's SDK (billing, not to be had here). It pays through WeChat, so its
 * answer comes back through the app's .wxapi.WXPayEntryActivity: unpaid (-2) unless a test's own
 * call makes it pay (0); a request without a token or without WeChat installed fails (-1).
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.evredex.stubs.Billing;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        boolean valid = msg.getTokenId() != null && !msg.getTokenId().isEmpty()
                && MainApplication.WX_APP_TYPE.equals(msg.getTradeType())
                && Billing.installed(activity, "com.tencent.mm");
        Billing.deliverWeChatResult(activity, !valid ? -1 : Billing.paid() ? 0 : -2);
    }
}
