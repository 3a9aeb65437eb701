/*
 * Sends a WeChat app payment request. launch creates the API object and checks that the installed
 * WeChat supports it; if not, it logs an event, shows a toast, posts false on the default EventBus
 * and stops. Otherwise it copies the order JSON fields into a PayReq, registers the order's app id
 * and sends the request. Exceptions, including missing JSON keys, are only logged.
 */
package com.evredex.rechargesdk.payment.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.callback.PayCallback;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 微信APP实现
 */
public final class WeChatPayChannel implements PayLauncher {

    private IWXAPI api;
    private PayCallback callback;

    @Override
    public final void launch(Activity activity, String orderInfo, PayCallback callback) {
        this.callback = callback;
        RechargeActivity rechargeActivity = (RechargeActivity) activity;
        try {
            // Created without an app id. The id from the order is registered below, before the
            // request is sent.
            api = WXAPIFactory.createWXAPI(activity, null, false);
            if (!api.isWXAppSupportAPI()) {
                rechargeActivity.logEvent("Wechat-APP-old-version", orderInfo);
                Toast.makeText(activity, "您的微信版本太低，请升级为新版本或使用其他付款方式", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(false);
                return;
            }

            rechargeActivity.logEvent("WXPay", orderInfo);
            CommonUtils.log(Log.DEBUG, "wallet-weixin:" + orderInfo);
            PayReq payReq = new PayReq();
            JSONObject jsonObject = new JSONObject(orderInfo);
            // The JSON keys are all lowercase (appid, partnerid, prepayid), unlike the PayReq
            // field names.
            payReq.appId = jsonObject.getString("appid");
            payReq.partnerId = jsonObject.getString("partnerid");
            payReq.prepayId = jsonObject.getString("prepayid");
            payReq.packageValue = jsonObject.getString("package");
            payReq.nonceStr = jsonObject.getString("noncestr");
            // The timestamp is read and passed as a string, unchanged.
            payReq.timeStamp = jsonObject.getString("timestamp");
            payReq.sign = jsonObject.getString("sign");
            // Must follow reading appId and come before sendReq.
            api.registerApp(payReq.appId);
            api.sendReq(payReq);
        } catch (Exception e) {
            CommonUtils.log(Log.ERROR, e.toString());
        }
    }

}
