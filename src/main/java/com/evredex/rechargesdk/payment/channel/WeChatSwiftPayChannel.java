/*
 * Starts a WeChat payment through PayPlugin instead of a PayReq. The WeChat API object is used
 * only for the version check, which fails with the same toast, event log and EventBus false as
 * WeChatPayChannel. It then builds a RequestMsg from the order's token_id and appid with the WX
 * app trade type and calls unifiedAppPay. The callback parameter is not used here.
 */
package com.evredex.rechargesdk.payment.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.callback.PayCallback;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 微信APP实现
 */
public final class WeChatSwiftPayChannel implements PayLauncher {

    private IWXAPI api;


    @Override
    public final void launch(Activity activity, String orderInfo, PayCallback callback) {

        RechargeActivity rechargeActivity = (RechargeActivity) activity;
        try {
            api = WXAPIFactory.createWXAPI(activity, null, false);
            if (!api.isWXAppSupportAPI()) {
                Toast.makeText(activity, "您的微信版本太低，请升级为新版本或使用其他付款方式", Toast.LENGTH_LONG).show();
                rechargeActivity.logEvent("Wechat-APP-old-version", orderInfo);
                EventBus.getDefault().post(false);
                return;
            }

            rechargeActivity.logEvent("WXPay", orderInfo);
            Log.i("pufa", "start to pay of wechat");
            CommonUtils.log(Log.DEBUG, "pufa-weixin:" + orderInfo);
            RequestMsg requestMsg = new RequestMsg();
            JSONObject jsonObject = new JSONObject(orderInfo);
            // optString returns "" for a missing key, so unlike the other channels an absent field
            // does not throw here.
            requestMsg.setTokenId(jsonObject.optString("token_id"));
            requestMsg.setAppId(jsonObject.optString("appid"));
            requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
            PayPlugin.unifiedAppPay(activity, requestMsg);
        } catch (Exception e) {
            CommonUtils.log(Log.ERROR, e.toString());
        }
    }

}
