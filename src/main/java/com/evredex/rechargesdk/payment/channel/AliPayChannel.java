/*
 * Starts an Alipay payment. launch parses the JSON order into ZFBOrderData, flattens its fields
 * into a key="value"&... string and gives that to an AlipayTask on a new thread. The task calls
 * the SDK and posts the result map to this channel's handler, which maps the status to a
 * PayCallback method. The callback field is shared with AlipayResultHandler, and launch sets it
 * before starting the task.
 */
package com.evredex.rechargesdk.payment.channel;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.ZFBOrderData;
import com.evredex.rechargesdk.callback.PayCallback;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay实现
 */
public final class AliPayChannel implements PayLauncher {
    /**
     * Set only by the byte constructor; it decides whether specified_channel is written.
     */
    private boolean creditPay = false;
    /**
     * Handler's no-argument constructor binds it to the Looper of the thread that builds this
     * channel, so results are delivered on that thread.
     */
    Handler handler = new AlipayResultHandler(this);
    /**
     * Read by AlipayResultHandler when the result arrives, which is why it is package-private.
     */
    PayCallback callback;

    public AliPayChannel() {
    }

    /**
     * 构造器，开启信用支付
     *
     * @param b 未使用
     */
    public AliPayChannel(byte b) {
        creditPay = true;
    }

    @Override
    public final void launch(Activity context, String param, PayCallback callback) {
        CommonUtils.log(Log.INFO, param);
        ((RechargeActivity) context).logEvent("ALIPay", param);

        // Stored before the task starts, so the handler finds it when the result message arrives.
        this.callback = callback;
        StringBuilder payParam = new StringBuilder();
        try {
            JSONObject jsonParam = new JSONObject(param);
            ZFBOrderData zfb = new ZFBOrderData();
            zfb.parse(jsonParam);
            // Each field is written as key="value" in a fixed order, with sign appended last.
            //app_id
            payParam.append("app_id=");
            payParam.append("\"");
            payParam.append(zfb.getApp_id());
            payParam.append("\"");
            //biz_content
            payParam.append("&biz_content=");
            payParam.append("\"");
            payParam.append(zfb.getBiz_content());
            payParam.append("\"");
            //charset
            payParam.append("&charset=");
            payParam.append("\"");
            payParam.append(zfb.getCharset());
            payParam.append("\"");
            //format
            payParam.append("&format=");
            payParam.append("\"");
            payParam.append(zfb.getFormat());
            payParam.append("\"");
            //method
            payParam.append("&method=");
            payParam.append("\"");
            payParam.append(zfb.getMethod());
            payParam.append("\"");
            //notify_url
            payParam.append("&notify_url=");
            payParam.append("\"");
            payParam.append(zfb.getNotify_url());
            payParam.append("\"");
            //sign_type
            payParam.append("&sign_type=");
            payParam.append("\"");
            payParam.append(zfb.getSign_type());
            payParam.append("\"");
            //timestamp
            payParam.append("&timestamp=");
            payParam.append("\"");
            payParam.append(zfb.getTimestamp());
            payParam.append("\"");
            //version
            payParam.append("&version=");
            payParam.append("\"");
            payParam.append(zfb.getVersion());
            payParam.append("\"");
            // Both conditions are needed: credit mode without a specified channel value adds
            // nothing.
            if (creditPay && !TextUtils.isEmpty(zfb.getSpecifiedChannel())) {
                //specified_channel
                payParam.append("&specified_channel=");
                payParam.append("\"");
                payParam.append(zfb.getSpecifiedChannel());
                payParam.append("\"");
            }
            //sign
            payParam.append("&sign=");
            payParam.append("\"");
            payParam.append(zfb.getSign());
            payParam.append("\"");
            CommonUtils.log(Log.INFO, new String(payParam));
        } catch (JSONException e) {
            CommonUtils.log(Log.ERROR, e.toString());
            // A parse failure ends the launch without starting the task and without calling the
            // callback.
            return;
        }
        AlipayTask task = new AlipayTask(this, context, payParam);
        // payV2 blocks, so it runs on a new thread rather than the caller's.
        new Thread(task).start();
    }

}
