/*
 * Runs RechargeManager's checkLogOpenStatus on its own thread, so the caller does not wait for it.
 */
package com.evredex.rechargesdk.activity;

import com.evredex.rechargesdk.manager.RechargeManager;

final class LogStatusCheckThread extends Thread {

    final RechargeActivity activity;

    LogStatusCheckThread(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        RechargeManager.getInstance().checkLogOpenStatus();
    }
}
