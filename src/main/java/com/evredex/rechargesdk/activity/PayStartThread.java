/*
 * Runs the activity's loadPayWay on a new thread instead of the caller's.
 */
package com.evredex.rechargesdk.activity;

final class PayStartThread extends Thread {

    final RechargeActivity activity;

    PayStartThread(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public final void run() {
        this.activity.loadPayWay();
    }
}
