/*
 * Sends a QQ wallet payment request through the mobile QQ open API. launch checks the installed QQ
 * for "pay" support, logs the order, copies the JSON fields into a PayApi and executes it if
 * checkParams passes. When QQ is too old, it shows a toast, posts false on the default EventBus
 * and stops. Any exception is only logged, and the stored callback is not called here.
 */
package com.evredex.rechargesdk.payment.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.callback.PayCallback;
import com.evredex.rechargesdk.callback.PayLauncher;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class QQPayChannel implements PayLauncher {
    /**
     * Not read in launch; the request's appId comes from the order JSON.
     */
    final String appId = "YOUR_QQ_APP_ID";

    private PayCallback callback;
    private IOpenApi api;

    @Override
    public final void launch(Activity activity, String orderInfo, PayCallback callback) {
        this.callback = callback;
        RechargeActivity rechargeActivity = (RechargeActivity) activity;
        try {
            api = OpenApiFactory.getInstance(activity, "examplepay");

            // The warning appears only when QQ is installed but lacks pay support; if QQ is not
            // installed, launch goes on to build and execute the request.
            if (api.isMobileQQInstalled() && !api.isMobileQQSupportApi("pay")) {
                Toast.makeText(activity, "您的手Q版本太低，请升级为新版本或使用其他付款方式", Toast.LENGTH_LONG).show();
                rechargeActivity.logEvent("QQ-APP-old-version", orderInfo);
                EventBus.getDefault().post(false);
                return;
            }

            rechargeActivity.logEvent("QQPay", orderInfo);
            CommonUtils.log(Log.DEBUG, orderInfo);
            PayApi qqPayParams = new PayApi();
            // getString throws JSONException for any missing key; the catch below logs it and
            // nothing is sent.
            JSONObject jsonObject = new JSONObject(orderInfo);
            qqPayParams.appId = jsonObject.getString("appId");
            qqPayParams.tokenId = jsonObject.getString("tokenId");
            qqPayParams.pubAcc = jsonObject.getString("pubAcc");
            qqPayParams.nonce = jsonObject.getString("nonce");
            qqPayParams.bargainorId = jsonObject.getString("bargainorId");
            qqPayParams.sig = jsonObject.getString("sig");
            qqPayParams.sigType = jsonObject.getString("sigType");
            qqPayParams.serialNumber = "1";
            // The scheme is "qwallet" followed by the order's appId: appId "123" gives
            // "qwallet123".
            qqPayParams.callbackScheme = "qwallet" + qqPayParams.appId;
            // Seconds since the epoch, from milliseconds divided by 1000.
            qqPayParams.timeStamp = System.currentTimeMillis() / 1000;
            // If checkParams fails, nothing is sent and nothing is reported.
            if (qqPayParams.checkParams()) {
                boolean isQQExeApiSuccess = api.execApi(qqPayParams);
                Log.i("MQQPayImpl", "isQQExeApiSuccess:" + isQQExeApiSuccess);
            }
        } catch (Exception e) {
            CommonUtils.log(Log.ERROR, e.toString());
        }
    }

}
