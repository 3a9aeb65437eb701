/*
 * Builds a pay-type log record for one payment number, with the SDK version, device details from
 * the activity, the user name and a timestamp, then uploads it through RechargeManager on a
 * background thread.
 */
package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.entity.LogRequest;
import com.evredex.rechargesdk.entity.LogType;
import com.evredex.rechargesdk.manager.RechargeManager;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.DeviceInfo;
import com.evredex.rechargesdk.utils.TimeFormatUtils;

final class PayLogUploadThread extends Thread {

    final RechargeActivity activity;

    final String payNo;

    PayLogUploadThread(RechargeActivity rechargeActivity, String payNo) {
        this.activity = rechargeActivity;
        this.payNo = payNo;
    }

    @Override
    public final void run() {
        LogRequest logRequest = new LogRequest();
        // The same one-based type code as the common log: the LogType ordinal plus one.
        logRequest.setLogType(String.valueOf(LogType.PAY.ordinal() + 1));
        logRequest.setPayNo(this.payNo);
        // The SDK version string is fixed and does not come from build settings.
        logRequest.setSdkVersion(Constants.SW_APP_VERSION);
        // In this record the desc field carries the device details, where the common log puts
        // fixed text.
        logRequest.setDesc(DeviceInfo.getDeviceInfo(this.activity));
        logRequest.setUserName(Constants.userName);
        logRequest.setTime(TimeFormatUtils.getTimestamp());
        RechargeManager.getInstance().uploadLog(logRequest);
    }
}
