package com.evredex.rechargesdk.payment.channel;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.evredex.rechargesdk.utils.SWLog;

import java.util.Map;

/**
 * Runs the SDK's blocking payV2 call with the prepared order string, then forwards the returned
 * map to the channel's handler, which moves the result back to the handler's thread.
 */
final class AlipayTask implements Runnable {
    final Activity activity;
    final AliPayChannel channel;
    final StringBuilder params;

    AlipayTask(AliPayChannel channel, Activity activity, StringBuilder params) {
        this.channel = channel;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        final PayTask task = new PayTask(activity);
        SWLog.info("alipay-param:" + new String(params));
        final Map<String, String> result = task.payV2(new String(params), true);
        final Message message = new Message();
        message.obj = result;
        // Sending through the handler keeps callback work off this worker thread.
        channel.handler.sendMessage(message);
    }
}
