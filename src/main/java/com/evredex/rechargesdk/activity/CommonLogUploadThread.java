/*
 * Builds a common-type log record from an event name and detail text and passes it to the
 * RechargeManager singleton's uploadLog on its own thread, so the caller does not wait for the
 * upload.
 */
package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.LogType;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.utils.TimeFormatUtils;

final class CommonLogUploadThread extends Thread {

    final RechargeActivity activity;

    final String event;

    final String detail;

    CommonLogUploadThread(RechargeActivity rechargeActivity, String event, String detail) {
        this.activity = rechargeActivity;
        this.event = event;
        this.detail = detail;
    }

    @Override
    public final void run() {
        LogRequest logRequest = new LogRequest();
        // The type code is one-based: the LogType ordinal plus one, sent as a string.
        logRequest.setLogType(String.valueOf(LogType.COMMON.ordinal() + 1));
        logRequest.setContent(RechargeActivity.buildLogContent(this.event, this.detail));
        logRequest.setTime(TimeFormatUtils.getTimestamp());
        logRequest.setDesc("compatibility for server");
        RechargeManager.getInstance().uploadLog(logRequest);
    }
}
