/*
 * Polls the gateway for one order from a background thread until the screen is closed or
 * finishing, or until the gateway gives a final answer. Each round builds a signed
 * PayResultRequest, sends it with NetworkManager and parses the reply into a PayComfirmResult. The
 * thread reads RechargeActivity's closed flag and isFinishing on each round. It reaches the
 * activity only through the activity's uiHandler, and it sends at most one message before it ends.
 */
package com.evredex.rechargesdk.activity;

import android.os.Message;
import android.util.Log;

import com.evredex.rechargesdk.entity.PayComfirmResult;
import com.evredex.rechargesdk.entity.PayResultRequest;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.NetworkManager;
import com.evredex.rechargesdk.utils.PullParser;
import com.evredex.rechargesdk.utils.TimeFormatUtils;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the gateway for the order's state while the screen is open. A paid, failed or
 * still-processing state goes to the UI handler as 10, 12 or 11, and a refused query's message as
 * 9. Until the order reaches a state nothing is reported, so the pay channel's own result comes
 * first.
 */
final class OrderCheckThread extends Thread {

    static final String STATE_PAID = "1";
    static final String STATE_FAILED = "2";
    static final String STATE_PROCESSING = "3";
    /**
     * Milliseconds slept before each query, the first one included, so the earliest report comes
     * about 3 s after start.
     */
    static final long INTERVAL = 3000;

    final RechargeActivity activity;

    final String disburseNo;

    OrderCheckThread(RechargeActivity rechargeActivity, String disburseNo) {
        this.activity = rechargeActivity;
        this.disburseNo = disburseNo;
    }

    @Override
    public final void run() {
        // closed and isFinishing are checked before each sleep, and closed is checked again after
        // the query, so a reply that arrives once closed is set is dropped.
        while (!activity.closed && !activity.isFinishing()) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends polling and sends no message.
                return;
            }
            PayComfirmResult result = query();
            // A null result, from no stream or a parse failure, is retried on the next round; only
            // the screen's state bounds the number of rounds.
            if (result == null || activity.closed) {
                continue;
            }
            // Any code other than "0" stops polling and sends what 9 with the gateway's msg.
            if (!"0".equals(result.getCode())) {
                send(9, result.getMsg());
                return;
            }
            String state = result.getDisburseState();
            if (STATE_PAID.equals(state)) {
                send(10, state);
                return;
            } else if (STATE_FAILED.equals(state)) {
                send(12, state);
                return;
            } else if (STATE_PROCESSING.equals(state)) {
                send(11, state);
                return;
            }
        }
    }

    private void send(int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        activity.uiHandler.sendMessage(message);
    }

    private PayComfirmResult query() {
        PayResultRequest request = new PayResultRequest();
        request.setMd5_key(Constants.MD5_CP);
        request.setOrderNo(disburseNo);
        request.setTime(TimeFormatUtils.getTimestamp());
        // The MD5 is taken over the string that sortParamForSign builds from the request as it
        // stands here, so a field set after this line would not be in the digest.
        request.setSign(MD5Util.encryptMD5(CommonUtils.sortParamForSign(request, false)));
        // A null stream counts as a failed round and is retried.
        InputStream inputStream = new NetworkManager().sendRequest(Constants.URL_GATEWAY, CommonUtils.sortParam(request));
        if (inputStream == null) {
            return null;
        }
        try {
            return new PullParser().parseToPayResult(inputStream);
        } catch (Exception e) {
            CommonUtils.log(Log.ERROR, "支付结果查询失败:" + e.getMessage());
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
