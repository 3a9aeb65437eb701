/*
 * Handles the activity's messages and picks a branch by the what code. Code 1 carries a pay mode
 * query result, 2 and 3 concern order creation, 4 and 10 to 12 pass payment outcomes to
 * payCallback, and 9 shows a plain status text. Branches 9 to 12 dismiss the loading view and
 * restore controls before they report. Any other code is ignored.
 */
package com.evredex.rechargesdk.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.utils.CommonUtils;

final class RechargeHandler extends Handler {

    final RechargeActivity activity;

    RechargeHandler(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void handleMessage(Message message) {
        String state;
        PaywayResult paywayResult;
        switch (message.what) {
            case 1:
                this.activity.dismissLoading();
                paywayResult = (PaywayResult) message.obj;
                // The code arrives as a string, so a non-numeric value makes parseInt throw
                // NumberFormatException out of handleMessage.
                int code = Integer.parseInt(paywayResult.getCode());
                if (code == 0) {
                    this.activity.logEvent("QueryPayMode-SUCCESS", paywayResult.toString());
                    // The pay window shows only when a pay mode was selected; the return is the
                    // same on both paths.
                    if (this.activity.selectPayMode(null)) {
                        // The result is stored on the activity before showPayWindow gets it, so
                        // later code can read hasAlipayCredit.
                        this.activity.hasAlipayCredit = RechargeActivity.findAlipayCreditItem(this.activity);
                        RechargeActivity.showPayWindow(this.activity, this.activity.hasAlipayCredit);
                        return;
                    }
                    return;
                } else if (code == -100) {
                    // -100 signals a network failure
                    CommonUtils.log(Log.ERROR, "网络问题");
                    Toast.makeText(this.activity, "连接失败!网络问题", Toast.LENGTH_SHORT).show();
                    this.activity.dismissLoading();
                    // Stores 4096 as the channel in RechargeManager before closing;
                    // RechargeResultListener sets the same field for payment outcomes.
                    RechargeManager.getInstance().setChannel(4096);
                    this.activity.closeWithResult();
                    return;
                } else {
                    // Any code other than 0 or -100 shows the returned message in a toast, logs
                    // the code and message, and closes the activity.
                    Toast.makeText(this.activity, "调用失败!" + paywayResult.getMsg(), Toast.LENGTH_SHORT).show();
                    CommonUtils.log(Log.ERROR, "errorCode=" + code + "; message=" + paywayResult.getMsg());
                    this.activity.closeWithResult();
                    return;
                }
            // Case 2 expects an OrderResult in obj.
            case 2:
                OrderResult orderResult = (OrderResult) message.obj;
                // A missing result or an empty body restores controls and shows an error toast;
                // only a non-empty body reaches startPay.
                if (orderResult == null || TextUtils.isEmpty(orderResult.getBody())) {
                    RechargeActivity.restoreControls(this.activity);
                    Toast.makeText(this.activity, "接入方返回的第三方参数不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.activity.startPay(orderResult.getBody());
                return;
            // Case 3 does not read obj; it restores controls and shows a fixed error toast.
            case 3:
                RechargeActivity.restoreControls(this.activity);
                Toast.makeText(this.activity, "订单创建返回结果数据异常", Toast.LENGTH_SHORT).show();
                return;
            // Unlike case 10, this branch only calls onSuccess, without dismissing loading,
            // restoring controls or showing a toast.
            case 4:
                this.activity.payCallback.onSuccess();
                return;
            // For cases 9 to 12, obj must be a String: case 9 shows it as the whole toast, and 10
            // to 12 append it after state=.
            case 9:
                this.activity.dismissLoading();
                RechargeActivity.restoreControls(this.activity);
                state = (String) message.obj;
                Toast.makeText(this.activity, state, Toast.LENGTH_SHORT).show();
                return;
            case 10:
                this.activity.dismissLoading();
                RechargeActivity.restoreControls(this.activity);
                this.activity.payCallback.onSuccess();
                state = (String) message.obj;
                Toast.makeText(this.activity, "支付成功，state=" + state, Toast.LENGTH_SHORT).show();
                return;
            case 11:
                this.activity.dismissLoading();
                RechargeActivity.restoreControls(this.activity);
                this.activity.payCallback.onError();
                state = (String) message.obj;
                Toast.makeText(this.activity, "支付正在处理中，state=" + state, Toast.LENGTH_SHORT).show();
                return;
            case 12:
                this.activity.dismissLoading();
                RechargeActivity.restoreControls(this.activity);
                this.activity.payCallback.onFailure();
                state = (String) message.obj;
                Toast.makeText(this.activity, "支付错误，state=" + state, Toast.LENGTH_SHORT).show();
                return;
            // Codes 5 to 8 and any other value fall through to here and do nothing.
            default:
                return;
        }
    }
}
