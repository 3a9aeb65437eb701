/*
 * Handles the end of the countdown: it logs a Pay-TIMEOUT event with no detail, writes an info
 * line, and hands the activity to restoreControls.
 */
package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.interfaces.ActionCallback;
import com.evredex.rechargesdk.utils.SWLog;

final class CountdownTimeoutListener implements ActionCallback {

    final RechargeActivity activity;

    CountdownTimeoutListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        this.activity.logEvent("Pay-TIMEOUT", null);
        SWLog.info("countdown is finished");
        RechargeActivity.restoreControls(this.activity);
    }
}
