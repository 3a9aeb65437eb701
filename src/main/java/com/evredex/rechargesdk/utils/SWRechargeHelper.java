/*
 * Entry point the host app calls to start a payment. It checks the order data and the callback
 * arguments, stores the merchant credentials and the user name in static fields of Constants, and
 * hands the order to the RechargeManager singleton. It then places the handler, the message code
 * and the listener in static fields of RechargeActivity and starts that activity with no
 * transition animation. If the launch throws, it reports failure through the handler instead.
 */
package com.evredex.rechargesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.manager.RechargeManager;

/**
 * SDK接入调用的工具类，调用SDK支付等接口
 */
public class SWRechargeHelper {

    /**
     * 调用该方法以支付
     *
     * @param rechargeData 支付订单数据
     * @param handler      回调handle
     * @param what         回调sendMessage的what参数
     * @param activity     activity对象
     * @param listener     回调监听
     * @return 支付请求是否发送
     */
    public boolean pay(final RechargeData rechargeData, final Handler handler, final int what, final Activity activity, SWCallbackListener listener) {
        // The checks run in a fixed order, and only the first failing one sets a message, so the
        // user sees one problem at a time.
        boolean isValidData = false;//数据是否合法
        String alertMsg = null;//提示信息
        // 判断数据是否合法
        if (activity != null && handler != null) {
            // With a null activity or a null handler, none of these checks run, alertMsg stays
            // null, and the method returns false without showing a toast.
            if (rechargeData == null) {
                alertMsg = "数据不能为空";
            } else if (rechargeData.getPartner() == null) {
                alertMsg = "partner不能为空";
            } else if (TextUtils.isEmpty(rechargeData.getMd5Key())) {
                alertMsg = "md5Key不能为空";
            } else if (Double.compare(rechargeData.getMoney(), 0) <= 0 || hasMoreThanTwoDecimals(rechargeData.getMoney())) {
                alertMsg = "money不合法";
            } else if (TextUtils.isEmpty(rechargeData.getUserName())) {
                alertMsg = "swUserName不能为空";
            } else if (TextUtils.isEmpty(rechargeData.getGoodName())) {
                alertMsg = "goodName不能为空";
            } else if (listener == null) {
                alertMsg = "SWCallbackListener不能为空";
            } else {
                isValidData = true;
            }
        }
        if (!isValidData) {//不合法，则提示
            if (alertMsg != null) {
                Toast.makeText(activity, alertMsg, Toast.LENGTH_LONG).show();
            }
            return false;
        }

        //合法则发送调用请求
        SWLog.info("receive handle:" + handler);
        // These static assignments are shared across the process, so each call overwrites the
        // credentials and user name left by the previous payment.
        Constants.MD5_CP = rechargeData.getMd5Key();
        Constants.PARTNER_CP = rechargeData.getPartner();
        Constants.userName = rechargeData.getUserName();
        RechargeManager.getInstance().setRechargeData(rechargeData);
        RechargeManager.getInstance().setChannel(4112);

        try {
            Intent intent = new Intent();
            intent.setClass(activity, RechargeActivity.class);
            // The callback fields are set before startActivity, so they are already in place when
            // the activity is created.
            RechargeActivity.callbackWhat = what;
            RechargeActivity.callbackListener = listener;
            RechargeActivity.callbackHandler = handler;
            activity.startActivity(intent);
            //去掉过渡的动画
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed launch is reported as a Message with what set to the caller's code and a
            // Result with code 4102; the method still returns true below.
            Result result = new Result();
            result.setCode(4102);
            result.setMsg("调用失败");
            Message msg = new Message();
            msg.what = what;
            msg.obj = result;
            SWLog.info("调用失败");
            SWLog.info("callback handle:" + handler);
            if (null != handler) handler.sendMessage(msg);
        }
        // True means the request passed validation and a launch was attempted, not that the
        // payment succeeded.
        return true;
    }

    // 金额最多只允许两位小数
    private static boolean hasMoreThanTwoDecimals(double money) {
        // The check works on the double's decimal string: 10.5 gives "10.5", with one fractional
        // digit, so it passes, while 10.125 gives "10.125", with three, so it fails.
        String[] parts = String.valueOf(money).split("\\.");
        return parts.length > 1 && parts[1].length() > 2;
    }

}
