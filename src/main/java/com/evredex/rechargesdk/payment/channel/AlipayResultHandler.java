package com.evredex.rechargesdk.payment.channel;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evredex.rechargesdk.payment.result.AlipayResult;

import java.util.Map;

/**
 * Turns the result map posted by AlipayTask into one PayCallback call on the handler's thread,
 * choosing the method by the resultStatus string.
 */
final class AlipayResultHandler extends Handler {
    final AliPayChannel channel;

    AlipayResultHandler(AliPayChannel channel) {
        this.channel = channel;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj is the map returned by payV2; this cast is unchecked.
        AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);

        String resultStatus = result.getResultStatus();
        // "9000" calls onSuccess, "8000" calls onError and "6001" calls onFailure; any other
        // status, null included, calls onCancel.
        if (TextUtils.equals(resultStatus, "9000")) {
            channel.callback.onSuccess();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            channel.callback.onError();

        } else if (TextUtils.equals(resultStatus, "6001")) {
            channel.callback.onFailure();

        } else {
            channel.callback.onCancel();
        }
    }
}
